// Stand-in for the JY ad SDK's install receiver (not served), loaded by
// com.galtenor.kxqp.jiayin.ApkInstallReceiver: see StandInInstallReceiver. The shim looks
// onReceive up as declared on this class.
package com.rszt.jysdk.receiver;

import android.content.Context;
import android.content.Intent;

import com.galtenor.kxqp.avds.standin.StandInInstallReceiver;

public class ApkInstallReceiver extends StandInInstallReceiver {
    public ApkInstallReceiver() {
        super("jy_installs");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
