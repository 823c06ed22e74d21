/*
 * Static helpers that drive the analytics SDK lifecycle. preInit registers the app key and channel
 * early, init grants policy consent and starts the SDK once per process, and onKillProcess
 * notifies analytics only after a successful init. Both setup methods re-read the key pair and
 * skip the SDK calls when the key is empty.
 */
package com.galtenor.kxqp.umeng.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.avds.AvdIdManager;
import com.uc.crashsdk.export.CrashApi;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

public class UmengUtil {
    private static final String TAG = "UmengUtil";

    public static String APP_KEY = "";
    public static String messageSecret;

    /**
     * Set only at the end of a successful init; it blocks repeat init and gates onKillProcess.
     */
    private static boolean mHasInit;

    public static void preInit(Context context, String chid) {
        Log.d(TAG, "preInit: ");
        String[] keys = AvdIdManager.getUMengAppKey(context);
        APP_KEY = keys[0];
        // An empty or null key returns before any SDK call, though APP_KEY has already been
        // overwritten.
        if(TextUtils.isEmpty(APP_KEY)) {
            return;
        }
        UMConfigure.preInit(context.getApplicationContext(), APP_KEY, chid);
        Log.d(TAG, "preInit: end");
    }

    public static void init(Context context, String chid) {
        Log.d(TAG, "init: " + mHasInit + ", " + chid);
        // An empty key below also returns without setting mHasInit, so a later call with a
        // configured key can still initialize.
        if(context == null || mHasInit) {
            return;
        }
        String[] keys = AvdIdManager.getUMengAppKey(context);
        APP_KEY = keys[0];
        messageSecret = keys[1];
        Log.d(TAG, "init: " + APP_KEY);
        if(TextUtils.isEmpty(APP_KEY)) {
            return;
        }
        // Consent is submitted as granted before init, which follows it.
        UMConfigure.submitPolicyGrantResult(context, true);
        UMConfigure.init(context.getApplicationContext(), APP_KEY, chid,
                UMConfigure.DEVICE_TYPE_PHONE, messageSecret);
        Bundle bundle = new Bundle();
        bundle.putBoolean("mCallNativeDefaultHandler", true);
        CrashApi.getInstance().updateCustomInfo(bundle);
        // Set last, so an exception from any earlier step leaves init retryable.
        mHasInit = true;
        Log.d(TAG, "init: end");
    }

    public static void onKillProcess(Context context) {
        if(mHasInit) {
            MobclickAgent.onKillProcess(context);
        }
    }
}
