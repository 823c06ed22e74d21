/*
 * A GridView that turns raw screen touch coordinates into window coordinates by subtracting the
 * window's screen offset, which updateWindowOffset stores and getDeltaX/getDeltaY use; onMeasure
 * also asks the adapter for its first item again when the width changes.
 */
package com.galtenor.kxqp.ui.minify.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListAdapter;

public class MoveGradleView extends GridView {
    private int offsetX;
    private int offsetY;
    int lastWidth = 0;

    public MoveGradleView(Context context) {
        super(context);
    }

    public MoveGradleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MoveGradleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ListAdapter listAdapter = getAdapter();
        // when the width changes, have the adapter build its first item again
        if (lastWidth != getMeasuredWidth() && listAdapter != null) {
            // getMeasuredWidth still holds the previous pass's width here, since super.onMeasure
            // runs after; the returned view is not kept.
            lastWidth = getMeasuredWidth();
            listAdapter.getView(0, null, this);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public int getDeltaX(MotionEvent ev) {
        return (int) (ev.getRawX() - offsetX);
    }

    public int getDeltaY(MotionEvent ev) {
        return (int) (ev.getRawY() - offsetY);
    }

    public void updateWindowOffset() {
        int[] locationInWindow = new int[2];
        getLocationInWindow(locationInWindow);
        int[] locationOnScreen = new int[2];
        getLocationOnScreen(locationOnScreen);
        // Screen minus window location: screen y 300 and window y 240 give offsetY 60, so a raw y
        // of 500 maps to 440; until this runs both offsets are 0.
        offsetX = locationOnScreen[0] - locationInWindow[0];
        offsetY = locationOnScreen[1] - locationInWindow[1];
    }
}
