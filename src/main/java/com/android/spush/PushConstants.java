package com.android.spush;

/**
 * Names of the app's notifications, passed as the "notification" extra of the page each opens.
 */
public class PushConstants {
    /** The notification that opens the page of VIP days for watching ads (AdAwardActivity). */
    public static final String NOTIFICATION_AD_AWARD = "ad_award";
}
