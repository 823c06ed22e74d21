/*
 * Reports whether the device runs API level 21 (Lollipop) or newer.
 */
package com.sollevia.photo_picker.album;

import android.os.Build;

public class LollipopUtils {

    static boolean supportsLollipop() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
