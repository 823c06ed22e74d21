package com.sollevia.clouds.help;

import android.content.Context;

import com.mibelor.masteraid.common.PrefsHelper;
import com.mibelor.masteraid.rsv18mcf.VipEntryRecorder;

/**
 * The pay entry (a number per screen) the user last went to the VIP screen from, for the pay
 * statistics.
 */
public class PayStatistic {
    private static final PayStatistic INSTANCE = new PayStatistic();

    public static PayStatistic getInstance() {
        return INSTANCE;
    }

    public void record(Context context, int entry) {
        VipEntryRecorder.record(context, entry);
    }

    /** The statistic's title of the last recorded entry, e.g. "pay_entry_8". */
    public String getTitle(Context context) {
        return "pay_entry_" + PrefsHelper.getInt(context, "vip_entry", "last_entry", 0);
    }
}
