// Stand-in for the Umeng common SDK (com.umeng.umsdk:common), which no registry here serves.
// It records the configuration it is given; nothing is sent anywhere.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;
    public static String appKey;
    public static String channel;
    public static boolean policyGranted;
    public static boolean initialized;

    public static void preInit(Context context, String key, String channelId) {
        appKey = key;
        channel = channelId;
    }

    public static void submitPolicyGrantResult(Context context, boolean granted) {
        policyGranted = granted;
    }

    public static void init(Context context, String key, String channelId, int deviceType, String pushSecret) {
        appKey = key;
        channel = channelId;
        initialized = true;
    }
}
