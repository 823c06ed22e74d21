package com.sollevia.clouds.help;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

/**
 * Builds the app's notifications on its own channel; the icon is a drawable named by setIcon.
 */
public class NotificationHelper {
    public static final String CHANNEL_ID = "kxqp_background";

    public static class Builder {
        private String icon;
        private CharSequence title;
        private CharSequence text;
        private boolean autoCancel;
        private boolean ongoing;
        private PendingIntent contentIntent;

        public Builder setIcon(String icon) { this.icon = icon; return this; }
        public Builder setTitle(CharSequence title) { this.title = title; return this; }
        public Builder setText(CharSequence text) { this.text = text; return this; }
        public Builder setAutoCancel(boolean autoCancel) { this.autoCancel = autoCancel; return this; }
        public Builder setOngoing(boolean ongoing) { this.ongoing = ongoing; return this; }
        public Builder setContentIntent(PendingIntent intent) { this.contentIntent = intent; return this; }

        public Notification build(Context context) {
            Notification.Builder builder;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title != null ? title : CHANNEL_ID,
                        NotificationManager.IMPORTANCE_MIN));
                builder = new Notification.Builder(context, CHANNEL_ID);
            } else {
                builder = new Notification.Builder(context);
            }
            int iconId = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
            builder.setSmallIcon(iconId != 0 ? iconId : context.getApplicationInfo().icon)
                    .setContentTitle(title).setContentText(text)
                    .setAutoCancel(autoCancel).setOngoing(ongoing).setContentIntent(contentIntent);
            return builder.build();
        }
    }
}
