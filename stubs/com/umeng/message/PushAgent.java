// Stand-in for the Umeng push SDK (com.umeng.umsdk:push), which no registry here serves. It keeps
// the key, the settings and the handlers it is given; no message ever arrives.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static final PushAgent INSTANCE = new PushAgent();
    public static String appKey;
    public static String messageSecret;
    public int displayNotificationNumber = -1;
    public UmengMessageHandler messageHandler;
    public UmengNotificationClickHandler notificationClickHandler;

    public static void setup(Context context, String key, String secret) {
        appKey = key;
        messageSecret = secret;
    }

    public static PushAgent getInstance(Context context) {
        return INSTANCE;
    }

    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }
}
