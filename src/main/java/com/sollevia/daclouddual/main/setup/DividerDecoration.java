/*
 * Draws a horizontal divider under each visible RecyclerView row and reserves matching space below
 * every row except the last. getItemOffsets sets the bottom gap from the drawable's intrinsic
 * width, and onDraw paints the same drawable into that gap, inset 12 dp from the left. The
 * adapter's item count is read on the first offset pass and kept in a field.
 */
package com.sollevia.daclouddual.main.setup;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private Context context;
    /**
     * Adapter item count cached by getItemOffsets; it is re-read only while it is still zero, so
     * later changes to the list do not update it.
     */
    private int itemCount;


    public DividerDecoration(Context context, int divider) {
        this.context = context;
        this.divider = ContextCompat.getDrawable(context, divider);
    }

    /**
     * Converts dp to whole pixels with the system display metrics, truncating the fraction; for
     * example 12 dp at density 2.0 gives 24 px.
     */
    public static int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Zero means not yet read, so an adapter with no items is queried again on every call.
        if (itemCount == 0) {
            itemCount = parent.getAdapter().getItemCount();
        }
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
        int position = params.getViewLayoutPosition();
        // no divider space below the last item
        outRect.bottom = isLastItem(position, itemCount)
                ? 0 : divider.getIntrinsicWidth();
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so dividers are drawn just for rows currently laid
        // out.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            drawDivider(canvas, view);
        }
    }

    /**
     * The first argument receives the layout position from getItemOffsets; with itemCount 5,
     * position 4 gives 4 + 1 >= 5 and counts as last.
     */
    private boolean isLastItem(int childCount, int itemCount) {
        return childCount + 1 >= itemCount;
    }

    private void drawDivider(Canvas canvas, View view) {
        Rect rect = new Rect(0, 0, 0, 0);
        rect.top = view.getBottom();
        // Thickness comes from the drawable's intrinsic width, the same value getItemOffsets
        // reserves, so the drawn band fills the gap exactly.
        rect.bottom = rect.top + divider.getIntrinsicWidth();
        rect.left = view.getLeft() + dpToPx(12);
        rect.right = view.getRight();
        divider.setBounds(rect);
        divider.draw(canvas);
    }
}
