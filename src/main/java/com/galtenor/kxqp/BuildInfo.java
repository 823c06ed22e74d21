package com.galtenor.kxqp;

import android.os.Build;

/**
 * The device's build, for logs.
 */
public class BuildInfo {
    public static String getInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " (API " + Build.VERSION.SDK_INT + ", "
                + android.text.TextUtils.join("/", Build.SUPPORTED_ABIS) + ")";
    }
}
