/*
 * A ViewPager whose page swiping can be turned off: while noFocus is set, it neither intercepts
 * nor handles touch events, so they are left to its children.
 */
package com.sollevia.daclouddual.main.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MainViewPager extends ViewPager {

    private boolean noFocus = false;

    public MainViewPager(Context context) {
        super(context);
    }

    public MainViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noFocus) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(noFocus){
            return false;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Takes effect from the next touch event; pass false to restore normal paging.
     */
    public void setNoFocus(boolean noFocus) {
        this.noFocus = noFocus;
    }
}
