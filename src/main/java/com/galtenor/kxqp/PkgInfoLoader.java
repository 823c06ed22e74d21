package com.galtenor.kxqp;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/**
 * Starts the app's own services from any state and reads numbers out of config strings.
 */
public class PkgInfoLoader {

    /** Starts the service; from Android 8 on a refused background start is retried as foreground. */
    public static void startServiceCompat(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                Log.e("PkgInfoLoader", "startServiceCompat: " + e);
            }
        }
    }

    public static int toInt(String value) {
        return toInt(value, 0);
    }

    public static int toInt(String value, int def) {
        try {
            return value == null ? def : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
