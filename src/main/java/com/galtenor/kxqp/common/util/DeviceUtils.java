/*
 * Chooses device identifiers according to static switches. The IMEI comes either from the
 * telephony service or from another package's stored data through UserInfoUtil. The Android ID
 * comes either from UserInfoUtil's saved copy or straight from system settings. The switches are
 * plain static fields, so setting one changes every later call in the process.
 */
package com.galtenor.kxqp.common.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

public class DeviceUtils {
    /**
     * 打印log
     */
    public static boolean debugEnabled = false;
    /**
     * android id优先使用本地保存的值
     */
    public static boolean useSavedIds = true;

    /**
     * imei是否使用主包的值
     */
    public static boolean useMainApkImei = false;

    /**
     * 从主包获取imei的包名
     */
    public static String mainPackageName = null;

    /**
     * Uses a built-in package name when mainPackageName is null or empty. It then asks
     * UserInfoUtil for the IMEI cached or stored for that package.
     */
    public static String getImeiFromMainApk(Context context) {
        String mainPkg = mainPackageName;
        if (TextUtils.isEmpty(mainPkg)) {
            mainPkg = "co" +
                    "m." +
                    "exce" +
                    "llian" +
                    "ce." +
                    "du" +
                    "al" +
                    "aid";
        }
        Log.d("PhoneInfo", "getIMEIFromMainApk: mainPkgName = " + mainPkg);
        String imei = UserInfoUtil.getImeiForPackage(context, mainPkg);
        return imei;
    }

    /**
     * Below Android O this reads getDeviceId. From O on it tries getImei and falls back to getMeid
     * when that is null or empty. Any exception is printed, and whatever value was last assigned
     * is returned.
     */
    public static String getImei(Context context, boolean fromMainApk) {
        if (fromMainApk) {
            return getImeiFromMainApk(context);
        }
        String imei = "";
        try {
            TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                imei = mgr != null ? mgr.getDeviceId() : null;
            } else {
                imei = mgr.getImei();
                if (imei == null || imei.length() == 0) {
                    imei = mgr.getMeid();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    public static String getImeiSelected(Context context) {
        if (useMainApkImei) {
            return getImeiFromMainApk(context);
        }
        return getImei(context, false);
    }

    /**
     * True reads settings directly, and false goes through UserInfoUtil's cached and saved value.
     * A null context returns null either way.
     */
    public static String getAndroidIdByMode(Context context, boolean fromSelfApk) {
        if (!fromSelfApk) {
            if (context == null) {
                return null;
            }
            return UserInfoUtil.getAndroidId(context);
        } else if (context == null) {
            return null;
        } else {
            return Settings.Secure.getString(context.getContentResolver(), "android_id");
        }
    }

    public static String getSubscriberId2(Context context) {
        String imsi = "";
        try {
            TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imsi = mgr.getSubscriberId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imsi;
    }

    /**
     * When useSavedIds is set, a non-empty saved ID wins. Otherwise the settings value is read
     * directly.
     */
    public static String getDeviceIdentifier(Context context) {
        String id;
        if (context != null) {
            if (useSavedIds) {
                id = UserInfoUtil.getAndroidId(context);
                if (!TextUtils.isEmpty(id)) {
                    return id;
                }
            }
            id = getAndroidIdByMode(context, true);
        } else {
            id = null;
        }
        return id;
    }

}
