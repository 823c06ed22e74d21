package com.sollevia.clouds.help;

import android.content.Context;

import com.mibelor.masteraid.common.PrefsHelper;
import com.mibelor.masteraid.common.VipStatusChecker;

/**
 * Whether the ads are off for this user.
 */
public class AdBlockChecker {
    /**
     * The first start after the user's free-pay period ran out (as the server's VIP report in the
     * prefs "vip_info" says): that start shows no ads.
     */
    public static boolean isFirstEnterInDueFreePay(Context context) {
        return PrefsHelper.getBoolean(context, "vip_info", "first_enter_in_due_free_pay", false);
    }

    /** Off for the first start after the free pay ran out, and, when withVip, for a VIP user. */
    public static boolean isBlocked(Context context, boolean withVip) {
        return isFirstEnterInDueFreePay(context) || withVip && VipStatusChecker.isVip(context);
    }
}
