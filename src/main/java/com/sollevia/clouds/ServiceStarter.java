package com.sollevia.clouds;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

/**
 * Starts one of the app's services from any state: a start refused in the background is retried
 * as a foreground start (Android 8 and later).
 */
public class ServiceStarter {
    public static void startServiceSupport(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                Log.e("ServiceStarter", "start: " + e);
            }
        }
    }
}
