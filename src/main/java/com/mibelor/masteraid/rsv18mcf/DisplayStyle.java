package com.mibelor.masteraid.rsv18mcf;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The device's display style: the screen size class of its configuration.
 */
public class DisplayStyle {

    public static int getDisplayStyle(Context context) {
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }

    public static boolean isXLarge(Context context) {
        return getDisplayStyle(context) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    public static boolean isLarge(Context context) {
        return getDisplayStyle(context) == Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
