/*
 * Returns the default display's width and height, caching each in a static field on first call. A
 * cached value of zero counts as not cached, so a zero reading is re-queried on every call. Later
 * display changes are not picked up once a nonzero value is stored.
 */
package com.sollevia.zmcaplayer.utils;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {

    private static int spareInt;
    private static int spareIntTwo;
    private static float spareFloat;
    private static int screenWidth;
    private static int screenHeight;

    @SuppressWarnings("deprecation")
    public static int getScreenWidth(Context context) {
        // The first call with a nonzero result fixes the value for the life of the process,
        // whatever the later orientation.
        if (screenWidth == 0) {
            final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            screenWidth = display.getWidth();
        }
        return screenWidth;
    }


    @SuppressWarnings("deprecation")
    public static int getScreenHeight(Context context) {
        if (screenHeight == 0) {
            final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            screenHeight = display.getHeight();
        }
        return screenHeight;
    }

}
