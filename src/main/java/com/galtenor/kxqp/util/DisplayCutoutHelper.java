package com.galtenor.kxqp.util;

import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lets a window draw into the display cutout (notch) area.
 */
public class DisplayCutoutHelper {
    public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(lp);
        }
    }
}
