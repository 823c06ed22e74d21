package com.mibelor.masteraid.rsv18mcf;

import android.content.Context;

import com.mibelor.masteraid.common.PrefsHelper;

/**
 * Remembers from which entry (a number per screen) the user last went to the VIP screen.
 */
public class VipEntryRecorder {
    public static void record(Context context, int entry) {
        PrefsHelper.putInt(context, "vip_entry", "last_entry", entry);
    }
}
