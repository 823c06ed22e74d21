package com.galtenor.kxqp.util;

import android.content.Context;

/**
 * Names of cloned apps in statistics: the app key is the package and its space uid.
 */
public class VirtualAppUtil {
    public static String getAppKey(Context context, String pkg, int uid) {
        return pkg + "_" + uid;
    }
}
