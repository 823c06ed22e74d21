/*
 * Hands each received broadcast, through reflection, to a receiver class that is loaded by name
 * from the context's class loader. The target instance is created on the first broadcast and
 * reused afterwards. If creation yields null, the broadcast is only logged, and creation is tried
 * again on the next one.
 */
package com.galtenor.kxqp.avds.cbx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.app.content.avds.SkyReflectionUtil;

public class ZmApkBroadCastReceiver extends BroadcastReceiver {

    private Object hadsReceiver;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (hadsReceiver == null) {
            hadsReceiver = SkyReflectionUtil.getNewInstance("com.qamob.hads.download.HadsIstReceiver",
                    context.getClassLoader(), new Class<?>[]{});
        }
        Log.d("ZmApkBroadCastReceiver", "onReceive: instance = " + hadsReceiver);
        if (hadsReceiver != null) {
            SkyReflectionUtil.invokeMethod("com.qamob.hads.download.HadsIstReceiver", hadsReceiver,
                    context.getClassLoader(), "onReceive",
                    new Class<?>[]{Context.class, Intent.class},
                    context, intent);
        }
    }
}
