package com.sollevia.clouds.help;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

/**
 * A picture of a view as it is drawn now.
 */
public class ViewBitmapUtil {
    /** Null while the view has not been laid out (no size yet). */
    public static Bitmap getBitmap(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
