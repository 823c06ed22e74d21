package com.galtenor.kxqp.jiayin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.app.content.avds.SkyReflectionUtil;

public class ApkInstallReceiver extends BroadcastReceiver {

    private Object delegate;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The delegate is created on the first broadcast and reused. If creation yields null, it
        // is retried on the next broadcast and this one is skipped.
        if (delegate == null) {
            delegate = SkyReflectionUtil.getNewInstance("com.rszt.jysdk.receiver.ApkInstallReceiver", context.getClassLoader(), new Class[0]);
        }
        Log.d("ApkInstallReceiver", "onReceive: instance = " + delegate);
        if (delegate != null) {
            SkyReflectionUtil.invokeMethod("com.rszt.jysdk.receiver.ApkInstallReceiver", delegate, context.getClassLoader(), "onReceive", new Class[]{Context.class, Intent.class}, context, intent);
        }
    }
}
