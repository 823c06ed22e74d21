package com.galtenor.staticslio.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 设备与安装包信息
 */
public class DeviceInfo {

    /**
     * 机型||系统版本||网络类型
     */
    public static String getInfo(Context context) {
        return LogUtil.getDeviceModel() + "||" + LogUtil.getOsRelease() + "||" + getNetworkType2(context);
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            LogUtil.logException(e);
            return null;
        }
    }

    /**
     * 当前网络的类型名，如 WIFI、MOBILE；无网络时为 none
     */
    public static String getNetworkType2(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getTypeName() : "none";
    }
}
