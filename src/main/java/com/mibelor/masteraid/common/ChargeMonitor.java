package com.mibelor.masteraid.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells a callback once, when the device is next plugged in to charge.
 */
public class ChargeMonitor {
    public interface Callback {
        void onCharge();
    }

    public static void register(final Callback callback) {
        final Context app = AppGlobals.getContext();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                app.unregisterReceiver(this);
                callback.onCharge();
            }
        }, new IntentFilter(Intent.ACTION_POWER_CONNECTED));
    }
}
