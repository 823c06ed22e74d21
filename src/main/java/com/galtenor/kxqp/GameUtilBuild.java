package com.galtenor.kxqp;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Build-specific information: the channel ids (loaded by name through ChannelUtils), ids kept in a
 * file beside the preferences, and whether an app is installed on the device.
 */
public class GameUtilBuild {
    private static final String INFO_FILE = "game_util_info.properties";
    private static final GameUtilBuild INSTANCE = new GameUtilBuild();

    public static GameUtilBuild getIntance() {
        return INSTANCE;
    }

    /** Channel ids from the manifest's meta-data "mainch" and "subch"; "0" when absent. */
    public static Map<String, String> getAllInfos(Context context) {
        Bundle metaData = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            metaData = info.metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        String main = metaData == null ? "0" : String.valueOf(metaData.get("mainch") == null ? 0 : metaData.get("mainch"));
        String sub = metaData == null ? "0" : String.valueOf(metaData.get("subch") == null ? 0 : metaData.get("subch"));
        Map<String, String> infos = new HashMap<>();
        infos.put("mainch", main);
        infos.put("subch", sub);
        infos.put("apkmainch", main);
        infos.put("apksubch", sub);
        return infos;
    }

    /** Whether the user agreed to the privacy prompt (the flag SplashActivity saves). */
    public static boolean isUserAgree(Context context) {
        return context.getSharedPreferences("hello", Context.MODE_PRIVATE).getBoolean("hasAgree", false);
    }

    /** The statistics user id (prefs "hello", statistics_uqid); empty when none was given. */
    public static String getUqID(Context context) {
        return context.getSharedPreferences("hello", Context.MODE_PRIVATE).getString("statistics_uqid", "");
    }

    /** The statistics client id StatsInitializer keeps in prefs "hello", else its copy in the info file. */
    public String getCliendID(Context context) {
        String cqid = context.getSharedPreferences("hello", Context.MODE_PRIVATE).getString("statistics_cqid", "");
        return cqid.isEmpty() ? getInfoFromFile(context, "cqid") : cqid;
    }

    public static boolean checkNativeInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public String getInfoFromFile(Context context, String key) {
        return load(context).getProperty(key, "");
    }

    public synchronized void saveInfoToFile(Context context, String key, String value) {
        Properties properties = load(context);
        properties.setProperty(key, value);
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), INFO_FILE))) {
            properties.store(out, null);
        } catch (IOException ignored) {
        }
    }

    private Properties load(Context context) {
        Properties properties = new Properties();
        File file = new File(context.getFilesDir(), INFO_FILE);
        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException ignored) {
            }
        }
        return properties;
    }
}
