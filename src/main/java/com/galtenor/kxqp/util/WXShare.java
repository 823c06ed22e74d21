/*
 * Declares a sharing API for sending text, images or web pages to three kinds of target, plus
 * user-info and authorization calls. getShare loads a concrete implementation by class name at
 * runtime.
 */
package com.galtenor.kxqp.util;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class WXShare {

    public enum ShareType {
        FRIENDS,
        FRIENDSCIRCLE,
        FAVORITE
    }

    public abstract void shareText(Context context, String text, ShareType type);

    public abstract void shareImg(Context context, Bitmap bitmap, ShareType type);

    public abstract void shareWeb(Context context, String title, String content, String url, Bitmap bitmap, ShareType type);

    public abstract void getUserInfo(Context context);

    public abstract void authorization(Context context);

    public abstract int getSceneByShareType(ShareType type);

    /**
     * Returns null when the implementation class cannot be found; otherwise it casts the result of
     * that class's static getInstance. The class loader is taken from the application context only
     * if no loader was set before.
     */
    public static WXShare getShare(Context context) {
        if (Reflecting.mClassLoader == null) {
            Reflecting.mClassLoader = context.getApplicationContext().getClassLoader();
        }
        Class clazz = Reflecting.getClass("com.galtenor.kxqp.share.ShareUtil");
        if (clazz == null) {
            return null;
        }
        return (WXShare) Reflecting.invokeMethod("getInstance", clazz);
    }
}
