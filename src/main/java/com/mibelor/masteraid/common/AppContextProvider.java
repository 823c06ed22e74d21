package com.mibelor.masteraid.common;

import android.content.Context;

/**
 * The app's context and state for the other version's code: whether one of its screens is in the
 * foreground, and server switches the global config saves (where the VIP page opens: in the main
 * screen's VIP tab, on by default as the program holds it, or in the new pay screen).
 */
public class AppContextProvider {
    private static volatile boolean foreground;

    public static void setForeground(boolean value) {
        foreground = value;
    }

    /** Whether a WeChat login in the main space is recorded (server switch, on by default). */
    public static boolean isEnabled(Context context) {
        return PrefsHelper.getBoolean(context, CONFIG, "record_wechat_login", true);
    }

    public static Context getContext(Context context) {
        return context.getApplicationContext();
    }

    public static android.content.pm.ApplicationInfo getApplicationInfo(Context context) {
        return context.getApplicationInfo();
    }

    private static final String CONFIG = "global_config_from_server";

    public static boolean isVipInMainTab(Context context) {
        return PrefsHelper.getBoolean(context, CONFIG, "vip_in_main_tab", true);
    }

    public static boolean useNewPayVip(Context context) {
        return PrefsHelper.getBoolean(context, CONFIG, "new_pay_vip", false);
    }

    /** The A/B test branch (id and name) the global config put this user in, sent with the ad config query. */
    public static int getAbTestBranch(Context context) {
        return PrefsHelper.getInt(context, "global_config", "abTestBranch", 0);
    }

    public static String getAbTestBranchName(Context context) {
        return PrefsHelper.getString(context, "global_config", "abTestBranchName", "");
    }

    /** The server's two splash variants, in which the second splash slot uses platform 31. */
    public static boolean isSplashSpecialA(Context context) {
        return PrefsHelper.getBoolean(context, CONFIG, "splash_special_a", false);
    }

    public static boolean isSplashSpecialB(Context context) {
        return PrefsHelper.getBoolean(context, CONFIG, "splash_special_b", false);
    }

    /** The A/B test type of the global config, as the statistics library reports it. */
    public static String getAbTest(Context context) {
        return PrefsHelper.getString(context, "global_config", "abTestType", "");
    }
}
