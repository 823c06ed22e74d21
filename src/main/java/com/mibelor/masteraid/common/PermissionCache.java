package com.mibelor.masteraid.common;

import android.content.Context;

/**
 * Whether the user granted a permission that the app asked for by its own screen (saved flags).
 */
public class PermissionCache {
    public static boolean getPermission(Context context, String file, String key) {
        return PrefsHelper.getBoolean(context, file, key, false);
    }
}
