package com.galtenor.kxqp.util;

import android.app.Activity;
import android.content.Context;

/**
 * Whether a screen can still show a dialog (any other context always can).
 */
public class ActivityUtil {
    public static boolean isAlive(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return !activity.isFinishing() && !activity.isDestroyed();
        }
        return context != null;
    }
}
