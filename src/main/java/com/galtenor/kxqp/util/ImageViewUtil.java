package com.galtenor.kxqp.util;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Shows a drawable in an image view and marks the view with what it shows.
 */
public class ImageViewUtil {
    public static void setImageDrawable(ImageView view, Drawable drawable, Object tag) {
        view.setImageDrawable(drawable);
        view.setTag(tag);
    }
}
