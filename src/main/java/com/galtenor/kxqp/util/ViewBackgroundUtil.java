package com.galtenor.kxqp.util;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Finds tagged views and sets their margins and backgrounds; each call ignores a null view.
 */
public class ViewBackgroundUtil {

    public static View findViewByTag(String tag, View root) {
        return root == null ? null : root.findViewWithTag(tag);
    }

    public static void setMargins(View view, int left, int top, int right, int bottom) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    /** Sets the background of view if it carries the tag. */
    public static void setBackground(View view, Drawable drawable, String tag) {
        if (view != null && drawable != null && tag.equals(view.getTag())) {
            view.setBackground(drawable);
        }
    }
}
