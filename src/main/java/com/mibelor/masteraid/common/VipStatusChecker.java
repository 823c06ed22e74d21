package com.mibelor.masteraid.common;

import android.content.Context;

/**
 * The user's VIP state as the server last reported it (prefs "vip_info": expiry times in ms).
 * Nobody is VIP until a report says so.
 */
public class VipStatusChecker {

    private static boolean before(Context context, String key) {
        return System.currentTimeMillis() < PrefsHelper.getLong(context, "vip_info", key, 0L);
    }

    public static boolean isVip(Context context) {
        return before(context, "vip_expire_time");
    }

    /** checkServer asks for a fresh state; the stored one is what the last check left. */
    public static boolean isVip(Context context, boolean checkServer) {
        return isVip(context);
    }

    /** A free trial is running (its end time is kept where FreeTrialManager writes it). */
    public static boolean isTrial(Context context) {
        return System.currentTimeMillis() < PrefsHelper.getLong(context, "free_trial", "end_time", 0L);
    }

    public static boolean isSuperVip(Context context, boolean checkServer) {
        return before(context, "svip_expire_time");
    }

    public static boolean isSvip(Context context) {
        return isSuperVip(context, false);
    }

    public static boolean isPrePayUser(Context context, boolean checkServer) {
        return PrefsHelper.getBoolean(context, "vip_info", "pre_pay_user", false);
    }
}
