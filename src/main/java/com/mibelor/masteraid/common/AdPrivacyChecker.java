package com.mibelor.masteraid.common;

/**
 * The server's switch for the ad-privacy (cycle-pay rules) texts; off until the config turns it on.
 */
public class AdPrivacyChecker {
    private static volatile boolean enabled;
    private static volatile boolean accepted;

    /** Whether the ad SDKs' privacy settings were applied in this process (init does it once). */
    public static boolean isAccepted() {
        return accepted;
    }

    public static void init() {
        accepted = true;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    // The other version's install flows and screen variants: this build is none of them, so the
    // callers keep their plain flow and default screens.
    public static boolean isLegacyFlow() {
        return false;
    }

    public static boolean isUpdateFlow() {
        return false;
    }

    public static boolean isInstallFlow() {
        return false;
    }

    public static boolean isAltUpdateFlow() {
        return false;
    }

    public static boolean isPlainFlow() {
        return false;
    }

    public static boolean isFallbackFlow() {
        return false;
    }

    public static boolean isNewFlow() {
        return false;
    }

    public static boolean isRestyled() {
        return false;
    }

    public static boolean isMainTabVariant() {
        return false;
    }

    public static boolean isGrayVariant() {
        return false;
    }
}
