package com.mibelor.masteraid.common.crypto;

import android.content.Context;

import com.mibelor.masteraid.common.PrefsHelper;

/**
 * The free ("gold") VIP: the free trial a user earns once, kept where
 * com.sollevia.clouds.help.FreeTrialManager keeps it (prefs "free_trial", its end time).
 */
public class AesCrypto {
    /** True while the free trial runs. */
    public static boolean isFreeVip(Context context) {
        return System.currentTimeMillis() < PrefsHelper.getLong(context, "free_trial", "end_time", 0L);
    }
}
