package com.sollevia.clouds.help;

/**
 * Features fixed when the build is made. This build ships the current YinLian pay jar rules
 * (neither the legacy minimum nor the exemption applies), and it is neither the new-privacy build
 * nor a new-privacy channel.
 */
public class FeatureFlags {
    private static final boolean YINLIAN_LEGACY = false;
    private static final boolean YINLIAN_EXEMPT = false;
    private static final boolean NEW_PRIVACY_BUILD = false;
    private static final boolean NEW_PRIVACY_CHANNEL = false;
    /** Pay pages are not opened from ad promotions (a channel that forbids pay); this build allows them. */
    private static final boolean PAY_BLOCKED = false;

    public static boolean isYinLianLegacy() {
        return YINLIAN_LEGACY;
    }

    public static boolean isYinLianExempt() {
        return YINLIAN_EXEMPT;
    }

    public static boolean isNewPrivacyBuild() {
        return NEW_PRIVACY_BUILD;
    }

    public static boolean isNewPrivacyChannel() {
        return NEW_PRIVACY_CHANNEL;
    }

    public static boolean isPayBlocked() {
        return PAY_BLOCKED;
    }

    /** A user under the server's control, or a test build: neither bids ads in parallel. This build is neither. */
    public static boolean isRestricted() {
        return false;
    }

    public static boolean isTestMode() {
        return false;
    }
}
