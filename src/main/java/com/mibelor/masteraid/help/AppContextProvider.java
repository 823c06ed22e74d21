package com.mibelor.masteraid.help;

/**
 * Whether one of the app's screens is in the foreground.
 */
public class AppContextProvider {
    private static volatile boolean foreground;

    public static void setForeground(boolean value) {
        foreground = value;
    }

    /** Whether a WeChat login in the main space is recorded (server switch, on by default). */
    public static boolean isEnabled(android.content.Context context) {
        return com.mibelor.masteraid.common.PrefsHelper.getBoolean(context, "global_config_from_server", "record_wechat_login", true);
    }

    public static android.content.Context getContext(android.content.Context context) {
        return context.getApplicationContext();
    }

    public static android.content.pm.ApplicationInfo getApplicationInfo(android.content.Context context) {
        return context.getApplicationInfo();
    }

    public static boolean isForeground() {
        return foreground;
    }
}
