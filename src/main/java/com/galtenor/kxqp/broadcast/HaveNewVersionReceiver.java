/*
 * Listens at runtime for the package-scoped "check version" action and, when the broadcast carries
 * a "new_version_bundle", stores the version name and code in PrefStore and passes the bundle to
 * UpdateManager. The constructor registers immediately. The registered flag keeps registerReceiver
 * and unregisterReceiver from registering twice or unregistering a receiver that is not
 * registered.
 */
package com.galtenor.kxqp.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.mibelor.masteraid.core.PrefStore;
import com.mibelor.masteraid.core.UpdateManager;

public class HaveNewVersionReceiver extends BroadcastReceiver {

    /**
     * Context given at construction; UpdateManager is reached through it, while preferences use
     * the context passed to onReceive.
     */
    private final Context appContext;
    private boolean registered;

    public HaveNewVersionReceiver(Context context) {
        this.appContext = context;
        registered = false;
        registerReceiver(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) return;
        String action = intent.getAction();
        Log.d("HaveNewVersionReceiver", "haveNewVersionReceiver onReceive: " + action);
        if (TextUtils.equals(action, context.getPackageName() + ".action_main_process_check_version")) {
            Bundle newVersionBundle = intent.getBundleExtra("new_version_bundle");
            if (newVersionBundle != null) {
                //版本号
                String serverVersionCode = newVersionBundle.getString("serverVersionCode");
                String verName = newVersionBundle.getString("verName");
                Log.d("HaveNewVersionReceiver", "onReceive: newVersionBundle=" + newVersionBundle + ", " + serverVersionCode + ", " + verName);
                // An empty or missing name leaves the previously stored name in place, whereas the
                // version code below is written as delivered even when absent.
                if (!TextUtils.isEmpty(verName)) {
                    PrefStore.getInstance(context).putString("mVerName", verName);
                }
                PrefStore.getInstance(context).putString("mVerCose", serverVersionCode);
                UpdateManager.getInstance(appContext).onNewVersion(appContext, newVersionBundle);
            }
        }
    }

    public void registerReceiver(Context context) {
        if (!registered) {
            registered = true;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(context.getPackageName() + ".action_main_process_check_version");
            // From API 33, RECEIVER_NOT_EXPORTED limits delivery to this app; older versions
            // instead require senders to hold the package's internal broadcast permission.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, intentFilter, context.getPackageName() + ".permission.INTERNAL_BROADCAST", null);
            }
        }
    }

    public void unregisterReceiver(Context context) {
        if (registered) {
            // Guarded by the flag because unregistering a receiver that is not registered throws
            // IllegalArgumentException.
            context.unregisterReceiver(this);
            registered = false;
        }
    }
}
