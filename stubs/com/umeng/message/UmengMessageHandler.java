// Stand-in for the Umeng push SDK's message handler (com.umeng.umsdk:push): the defaults do nothing.
package com.umeng.message;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void dealWithNotificationMessage(Context context, UMessage message) {
    }

    public Notification getNotification(Context context, UMessage message) {
        return null;
    }

    public void dealWithCustomMessage(Context context, UMessage message) {
    }
}
