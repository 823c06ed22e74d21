/*
 * A ViewPager whose swiping can be turned off, either per instance with setNoScroll or app-wide
 * whenever AppState.pagerLockState holds any value other than -1.
 */
package com.galtenor.kxqp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

import com.mibelor.masteraid.AppState;

/**
 * Description：禁止滑动的NoScrollViewPager
 */

public class NoScrollViewPager extends ViewPager {

    private boolean noScroll = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves touches to the page's children, and returning false from
        // onTouchEvent stops the pager from dragging. Page changes made through setCurrentItem
        // still work.
        if (noScroll || AppState.pagerLockState != -1) {
            return false;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll || AppState.pagerLockState != -1) {
            return false;
        }
        return super.onTouchEvent(ev);
    }


}
