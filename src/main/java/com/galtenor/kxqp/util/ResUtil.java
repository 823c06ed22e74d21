package com.galtenor.kxqp.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Status bar and notch heights.
 */
public class ResUtil {

    /** The status bar height, or the notch height where a notch is taller. */
    public static int getNotchStatusHeight(Context context) {
        return Math.max(getStatusBarHeight(context), getNotchHeight(context));
    }

    /** How much taller the notch is than the status bar; 0 without a notch. */
    public static int getDiffOfNotch_StatusHeight(Context context) {
        return Math.max(0, getNotchHeight(context) - getStatusBarHeight(context));
    }

    private static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id != 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    private static int getNotchHeight(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && context instanceof Activity) {
            WindowInsets insets = ((Activity) context).getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets != null ? insets.getDisplayCutout() : null;
            if (cutout != null) {
                return cutout.getSafeInsetTop();
            }
        }
        return 0;
    }
}
