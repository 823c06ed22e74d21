/*
 * Gathers push-SDK entry points; apart from the preference lookup in checkIsManufacturerPush,
 * every load, init and connect method only logs. loadPushSdk(Context) fetches a config string from
 * PushConfig and passes it to the two-argument overload, which does not use it.
 */
package com.galtenor.kxqp.push;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.mibelor.masteraid.common.PrefsHelper;

public class PushLoader {

    private static final String TAG = "PushLoader";

    private static PushLoader mLoader = null;

    private PushLoader() {

    }

    /**
     * Creates the instance on first call without locking; all other members are static and need no
     * instance.
     */
    public static PushLoader getInstance() {
        if (mLoader == null) {
            mLoader = new PushLoader();
        }
        return mLoader;
    }

    public static void loadPushSdk(Context context) {
        String pushConfig = PushConfig.getInstance().getConfig();
        loadPushSdk(context, pushConfig);
    }

    public static void loadPushSdk(Context context, String strConfig) {
        Log.d(TAG, "loadPushSdk: ");

    }

    public static void initPushSdk(Context context) {
        Log.d(TAG, "initPushSdk: ");
    }

    public static void connectToHMSAgent(Activity activity) {
        Log.d(TAG, "connectToHMSAgent: ");
    }

    /**
     * 是否使用厂商推
     */
    public static boolean checkIsManufacturerPush(Context context, int pushId) {

        // For pushId 3 the key is "pushId_3"; an absent key reads as 0, so only a stored 1 returns
        // true.
        String key = "pushId_" + pushId;
        int status = PrefsHelper.getInt(context, "push_config", key, 0);
        return status == 1;

    }

    public static void loadGTPushSdk(Context context) {
        Log.d(TAG, "loadGTPushSdk: ");
    }

    public static void initGTPushSdk(Context context) {
        Log.d(TAG, "initGTPushSdk: ");
    }

    public static void loadJGPushSdk(Context context) {
        Log.d(TAG, "loadJGPushSdk: ");
    }

    public static void initJGPushSdk(Context context) {
        Log.d(TAG, "initJGPushSdk: ");
    }
}
