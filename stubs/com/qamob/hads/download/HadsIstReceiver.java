// Stand-in for the Hads ad SDK's install receiver (not served), loaded by
// com.galtenor.kxqp.avds.cbx.ZmApkBroadCastReceiver: see StandInInstallReceiver. The shim looks
// onReceive up as declared on this class.
package com.qamob.hads.download;

import android.content.Context;
import android.content.Intent;

import com.galtenor.kxqp.avds.standin.StandInInstallReceiver;

public class HadsIstReceiver extends StandInInstallReceiver {
    public HadsIstReceiver() {
        super("hads_installs");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }
}
