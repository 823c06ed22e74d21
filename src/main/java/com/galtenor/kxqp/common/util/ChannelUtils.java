/*
 * Reads channel numbers by reflectively calling a static getAllInfos(Context) method on the class
 * named in utilClassName. The returned map is cached in channelInfo for every later lookup. Each
 * channel getter first makes sure the map is loaded, then parses the value of one key as an int.
 * Version code and name come from the package manager and fall back to 0 and an empty string on
 * any error.
 */
package com.galtenor.kxqp.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Map;

public class ChannelUtils {
    /**
     * 加载自定义信息的类名
     */
    public static String utilClassName = "com.galtenor.kxqp.GameUtilBuild";

    /**
     * Stays null until a load succeeds, and while it is null every channel getter returns 0.
     */
    public static Map<String, String> channelInfo;//存放getAllInfos返回的渠道信息

    public static int getMainChannel(Context context) {
        loadChannelInfo(context, false);
        return Integer.parseInt(channelInfo != null ? channelInfo.get("mainch") : "0");
    }

    /**
     * With reload false, an existing map is kept as it is. A failed lookup or invoke leaves
     * channelInfo unchanged, so the next call tries again.
     */
    public static void loadChannelInfo(Context context, boolean reload) {
        if (channelInfo != null && !reload) {
            return;
        }
        try {
            // The class is loaded through the application class loader without being initialized,
            // and only a method declared on that class itself is found.
            Method getAll = Class.forName(utilClassName, false, context.getApplicationContext().getClassLoader())
                    .getDeclaredMethod("getAllInfos", Context.class);
            getAll.setAccessible(true);
            channelInfo = (Map<String, String>) getAll.invoke(null, context);
        } catch (Exception e) {
            Log.e("FATAL EXCEPTION", "getAllInfos: error " + utilClassName);
            e.printStackTrace();
        } catch (NoClassDefFoundError e2) {
        }
    }

    public static int getSubChannel(Context context) {
        loadChannelInfo(context, false);
        return Integer.parseInt(channelInfo != null ? channelInfo.get("subch") : "0");
    }

    /**
     * True reads the "apkmainch" key instead of "mainch", while false hands off to getMainChannel.
     * getSubChannelOrApk does the same with "apksubch".
     */
    public static int getMainChannelOrApk(Context context, boolean mainChannel) {
        if (!mainChannel) {
            return getMainChannel(context);
        }
        loadChannelInfo(context, false);
        return Integer.parseInt(channelInfo != null ? channelInfo.get("apkmainch") : "0");
    }

    public static int getDefaultMainChannel(Context context) {
        return getMainChannelOrApk(context, false);
    }

    public static int getSubChannelOrApk(Context context, boolean subChannel) {
        if (!subChannel) {
            return getSubChannel(context);
        }
        loadChannelInfo(context, false);
        return Integer.parseInt(channelInfo != null ? channelInfo.get("apksubch") : "0");
    }

    public static int getDefaultSubChannel(Context context) {
        return getSubChannelOrApk(context, false);
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
        }
        return versionCode;
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }
}
