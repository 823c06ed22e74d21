/*
 * Relays any received broadcast by sending a new broadcast whose action is this app's package name
 * plus ".wxregist".
 */
package com.galtenor.dualaid.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context.getPackageName() + ".wxregist");
        context.sendBroadcast(i);
    }
}
