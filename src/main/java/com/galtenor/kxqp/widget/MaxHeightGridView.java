/*
 * Makes a GridView report the full height of all its rows instead of the height its parent offers,
 * so it can sit inside a scrolling container; only the height spec is replaced before normal
 * GridView measuring.
 */
package com.galtenor.kxqp.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 高度不受限的 GridView，测量时展开全部内容（可嵌套在滚动容器中使用）
 */
public class MaxHeightGridView extends GridView {

    public MaxHeightGridView(Context context) {
        this(context, null);
    }

    public MaxHeightGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // 重新计算控件的宽高：高度使用最大可用值，以显示全部条目
        int measureWidth = widthMeasureSpec;
        // Shifting right by two keeps the size within the 30 bits MeasureSpec leaves after its two
        // mode bits, and AT_MOST lets GridView grow to its rows' total up to that bound.
        int measureHeight = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(measureWidth , measureHeight);
    }
}
