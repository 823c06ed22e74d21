/*
 * GridView that measures itself to the height of all its rows instead of scrolling its own
 * content.
 */
package com.galtenor.kxqp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class CustomGridViewExt extends GridView {

    public CustomGridViewExt(Context context) {
        super(context);
    }

    public CustomGridViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGridViewExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold; with AT_MOST the grid
        // reports the full height of its content up to that limit.
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                View.MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
