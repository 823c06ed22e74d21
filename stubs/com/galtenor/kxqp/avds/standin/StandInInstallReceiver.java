// Stand-in for the ad SDKs' install receivers (Hads, JY): not an SDK. On a package's install it
// keeps the package in the SDK's own prefs (name given by the subclass), as the SDK records the
// install of an app it downloaded for its report.
package com.galtenor.kxqp.avds.standin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class StandInInstallReceiver extends BroadcastReceiver {
    private final String prefs;

    protected StandInInstallReceiver(String prefs) {
        this.prefs = prefs;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()) && intent.getData() != null) {
            context.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit()
                    .putLong(intent.getData().getSchemeSpecificPart(), System.currentTimeMillis()).apply();
        }
    }
}
