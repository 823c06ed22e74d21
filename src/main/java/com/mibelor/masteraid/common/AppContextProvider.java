package com.mibelor.masteraid.common;

import android.content.Context;

/**
 * Server switches for where the VIP page opens (the flags the global config saves): in the main
 * screen's VIP tab (on by default, as the program holds it) or in the new pay screen.
 */
public class AppContextProvider {
    private static final String CONFIG = "global_config_from_server";

    public static boolean isVipInMainTab(Context context) {
        return PrefsHelper.getBoolean(context, CONFIG, "vip_in_main_tab", true);
    }

    public static boolean useNewPayVip(Context context) {
        return PrefsHelper.getBoolean(context, CONFIG, "new_pay_vip", false);
    }
}
