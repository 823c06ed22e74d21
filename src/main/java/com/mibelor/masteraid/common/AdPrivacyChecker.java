package com.mibelor.masteraid.common;

/**
 * The server's switch for the ad-privacy (cycle-pay rules) texts; off until the config turns it on.
 */
public class AdPrivacyChecker {
    private static volatile boolean enabled;

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
