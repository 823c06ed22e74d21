package com.sollevia.clouds;

import android.content.Context;
import android.content.Intent;

/**
 * Sends an intent within the app: one naming a component starts that service, any other is
 * broadcast.
 */
public class IntentHelper {
    public static void send(Context context, Intent intent) {
        if (intent.getComponent() != null) {
            ServiceStarter.startServiceSupport(context, intent);
        } else {
            context.sendBroadcast(intent);
        }
    }
}
