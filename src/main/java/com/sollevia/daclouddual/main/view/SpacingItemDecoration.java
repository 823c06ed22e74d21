/*
 * Adds a gap of space pixels between RecyclerView items and paints those gaps with one colour, for
 * grid and linear layout managers. getItemOffsets runs during layout, reserves the gaps and tags
 * each child view with its adapter position. onDraw then reads those tags and the row and span
 * values stored by getItemOffsets to decide which strips to paint. The drawing methods unbox the
 * tag and use lastRowIndex and spanCount from getItemOffsets, so drawing relies on the offsets
 * having been computed for every visible child first. Other layout managers get neither gaps nor
 * strips.
 */
package com.sollevia.daclouddual.main.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;

/**
 * RecyclerView 分割线,可设置边距、分割线距背景颜色
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Span count copied from the GridLayoutManager in getItemOffsets and compared against span
     * sizes in drawGridDividers.
     */
    private int spanCount;
    private int space;
    private Paint paint;
    /**
     * Adapter positions, as strings, whose child gets no strip; the default skips position 0.
     */
    private String[] skipTags = new String[]{"0"};//不绘制分割线的位置
    /**
     * Row (span group) of the adapter's last item, recomputed on every getItemOffsets call; grid
     * rows at or after it get no bottom strip.
     */
    private int lastRowIndex;//最后一行的位置

    /**
     * space is the gap width in pixels, and color fills the strips with an anti-aliased solid
     * paint.
     */
    public SpacingItemDecoration(int space, int color) {
        this.space = space;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * In a grid, an item gets a left gap unless it starts a row or spans every column, and a top
     * gap unless it sits in row 0. Example with 3 spans of size 1: position 4 has spanIndex 1 and
     * row 1, so left = top = space, while position 0 gets no gap. In a linear list, position 0
     * gets nothing, and later items get a left gap when horizontal and a top gap when vertical.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int index = parent.getChildAdapterPosition(view);
        // Stored so the draw methods can map a child view back to its adapter position.
        view.setTag(index);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();

        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            GridLayoutManager.SpanSizeLookup sizeLookup = gridLayoutManager.getSpanSizeLookup();
            spanCount = gridLayoutManager.getSpanCount();
            // Uses the adapter's last position, so an adapter must be set on the RecyclerView
            // before layout.
            lastRowIndex = sizeLookup.getSpanGroupIndex(parent.getAdapter().getItemCount() - 1, spanCount);
            //grid的row通过spancount和position就可以判断
            int spanSize = sizeLookup.getSpanSize(index);
            int spanIndex = sizeLookup.getSpanIndex(index, spanCount);
            int row = sizeLookup.getSpanGroupIndex(index, spanCount);
            Log.d("SpaceItemDecoration", "getItemOffsets: spanIndex:" + spanIndex);//spanIndex的判断
            if (spanSize < spanCount && spanIndex != 0) {
                outRect.left = space;
            }
            // Row 0 keeps only the left gap; every later row falls through to also get a top gap.
            if (row == 0) {
                return;
            }

        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            if (index == 0) {
                return;
            }
            if (linearLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                outRect.left = space;
                return;
            }
        } else {
            return;
        }
        outRect.top = space;
    }

    /**
     * Picks the strip shape matching the offsets: grids get bottom and left strips, horizontal
     * lists get left strips, and vertical lists get a strip under each child.
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {

            drawGridDividers(c, parent);

        } else if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            if (linearLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                drawLeftDividers(c, parent);
            } else {
                drawBottomDividers(c, parent);
            }

        }
    }

    /**
     * Paints a space-high strip directly below each child, spanning its width including margins,
     * so it fills the top gap reserved for the item below.
     */
    private void drawBottomDividers(Canvas canvas, RecyclerView parent) {
        int left, right, top, bottom;
        View child;
        RecyclerView.LayoutParams params;
        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        for (int index = 0; index < parent.getChildCount(); index++) {
            child = parent.getChildAt(index);

            int position = (int) child.getTag();
            if (Arrays.asList(skipTags).contains(String.valueOf(position))) {
                continue;
            }
            params = (RecyclerView.LayoutParams) child.getLayoutParams();
            left = child.getLeft() - params.leftMargin;
            top = child.getBottom() + params.bottomMargin;
            bottom = top + space;
            right = child.getRight() + params.rightMargin;
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    /**
     * Paints a space-wide strip just left of each child's left margin, over the child's full
     * height, covering the left gap reserved in getItemOffsets.
     */
    private void drawLeftDividers(Canvas canvas, RecyclerView parent) {
        int left, right, top, bottom;
        View child;
        RecyclerView.LayoutParams params;
        LinearLayoutManager manager = (LinearLayoutManager) parent.getLayoutManager();
        for (int index = 0; index < parent.getChildCount(); index++) {
            child = parent.getChildAt(index);

            int position = (int) child.getTag();
            if (Arrays.asList(skipTags).contains(String.valueOf(position))) {
                continue;
            }
            params = (RecyclerView.LayoutParams) child.getLayoutParams();
            top = child.getTop() - params.topMargin;
            bottom = child.getBottom() + params.bottomMargin;
            left = child.getLeft() - params.leftMargin - space;
            right = left + space;
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }

    /**
     * For each visible child not in skipTags, paints a bottom strip unless the child is in the
     * last row, then a left strip unless it starts a row or spans every column, mirroring the
     * left-gap rule in getItemOffsets.
     */
    private void drawGridDividers(Canvas canvas, RecyclerView parent) {
        int left, right, top, bottom;
        View child;
        RecyclerView.LayoutParams params;
        GridLayoutManager manager = (GridLayoutManager) parent.getLayoutManager();
        int spanCount = manager.getSpanCount();
        GridLayoutManager.SpanSizeLookup spanSizeLookup = manager.getSpanSizeLookup();
        int childCount = parent.getChildCount();
        for (int index = 0; index < childCount; index++) {
            child = parent.getChildAt(index);
            int position = (int) child.getTag();
            if (Arrays.asList(skipTags).contains(String.valueOf(position))) {
                continue;
            }
            params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int row = spanSizeLookup.getSpanGroupIndex(position, spanCount);
            int spanSize = spanSizeLookup.getSpanSize(position);
            int spanIndex = spanSizeLookup.getSpanIndex(position, spanCount);
            //绘制放至下面时
            if (row < lastRowIndex) {//最后一行无下边距
                top = child.getBottom() + params.bottomMargin;
                bottom = top + space;
                left = child.getLeft() - params.leftMargin;
                // Extended by space to the right so the strip also covers the corner where it
                // meets the next column's left gap.
                right = child.getRight() + params.rightMargin + space;
                canvas.drawRect(left, top, right, bottom, paint);
            }
            //绘制放至左侧
            if (spanSize == this.spanCount || spanIndex == 0) {
                continue;
            }
            top = child.getTop() - params.topMargin;
            bottom = child.getBottom() + params.bottomMargin;
            left = child.getLeft() - params.leftMargin - space;
            right = left + space;
            canvas.drawRect(left, top, right, bottom, paint);
        }
    }
}
