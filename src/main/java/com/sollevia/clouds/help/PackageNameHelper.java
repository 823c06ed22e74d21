package com.sollevia.clouds.help;

import android.content.Context;

import com.sollevia.clouds.VipUtil;

/**
 * Where the files of an app imported into the app live: its own directory, or the directory of
 * the engine host package (ffh package) it was imported under.
 */
public class PackageNameHelper {
    public static String getAppDir(Context context, String packageName) {
        return VipUtil.getBasePath(context) + "apps/" + packageName + "/";
    }

    public static String getSkinAppDir(Context context, String packageName, String ffhPackageName) {
        return VipUtil.getBasePath(context) + "skin/" + ffhPackageName + "/" + packageName + "/";
    }
}
