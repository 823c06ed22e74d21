package com.sollevia.clouds;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Whether the user lets the app post notifications.
 */
public class NotificationStatusUtil {
    public static Boolean getStatus(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return nm != null && nm.areNotificationsEnabled();
    }
}
