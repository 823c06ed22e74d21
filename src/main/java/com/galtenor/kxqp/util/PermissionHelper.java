package com.galtenor.kxqp.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions that are not granted yet.
 */
public class PermissionHelper {

    /**
     * Returns true when all permissions (storage when none are given) are granted. Otherwise asks
     * for the missing ones with requestCode, when context is an Activity, and returns false.
     */
    public static boolean requestPermissionIfNeeded(Context context, int requestCode, String[] permissions) {
        if (permissions == null) {
            permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        List<String> missing = new ArrayList<>();
        for (String p : permissions) {
            if (context.checkSelfPermission(p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            return true;
        }
        if (context instanceof Activity) {
            ((Activity) context).requestPermissions(missing.toArray(new String[0]), requestCode);
        }
        return false;
    }
}
