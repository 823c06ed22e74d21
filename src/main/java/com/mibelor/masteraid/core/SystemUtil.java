package com.mibelor.masteraid.core;

import android.content.Context;

import com.mibelor.masteraid.AppHelper;

/**
 * Checks on other apps of the device.
 */
public class SystemUtil {
    /** Whether the QQ app is installed. */
    public static boolean checkQqInstalled(Context context) {
        return AppHelper.isInstalled(context, "com.tencent.mobileqq");
    }
}
