package com.galtenor.kxqp.info;

import android.content.Context;
import android.os.Build;

import com.galtenor.kxqp.common.util.UserInfoUtil;

import java.util.UUID;

/**
 * Device facts sent with requests, and the open UDID: a random id made once and kept in the
 * "open_udid" prefs.
 */
public class OpenUdidProvider {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getOsApi() {
        return Build.VERSION.SDK_INT;
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getAndroidId(Context context) {
        return UserInfoUtil.getAndroidId(context);
    }

    public static String getAid(Context context) {
        return getAndroidId(context);
    }

    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static synchronized String getOpenUdid(Context context) {
        android.content.SharedPreferences sp = context.getSharedPreferences("open_udid", Context.MODE_PRIVATE);
        String id = sp.getString("open_udid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("open_udid", id).apply();
        }
        return id;
    }
}
