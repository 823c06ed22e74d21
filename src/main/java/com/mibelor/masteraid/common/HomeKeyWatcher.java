package com.mibelor.masteraid.common;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tells a screen when the user presses Home or opens the recent apps (the system's
 * ACTION_CLOSE_SYSTEM_DIALOGS with reason "homekey" or "recentapps").
 */
public class HomeKeyWatcher {
    private static final Map<Activity, BroadcastReceiver> RECEIVERS = new WeakHashMap<>();

    public static void register(Activity activity, Runnable onHomeOrRecent) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String reason = intent.getStringExtra("reason");
                if ("homekey".equals(reason) || "recentapps".equals(reason)) {
                    onHomeOrRecent.run();
                }
            }
        };
        RECEIVERS.put(activity, receiver);
        activity.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS), Context.RECEIVER_EXPORTED);
    }

    public static void unregister(Activity activity) {
        BroadcastReceiver receiver = RECEIVERS.remove(activity);
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
        }
    }
}
