package com.galtenor.kxqp.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.mibelor.masteraid.common.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * The version and plugin checks of the background process. Versions come as CKService reads them
 * (VersionParserFactory); plugins as a JSON array of
 * {name, version, url, md5}, each newer one downloaded to files/plugins/&lt;name&gt;.jar.
 */
public class UpdateHelper {
    /** The newest version found by the last check, or null. */
    public static volatile Bundle newVersionBundle;
    public static volatile int checkCount;

    public static boolean checkNewVersion(Context context) {
        checkCount++;
        UpdateConfig config = UpdateConfig.getInstance(context);
        try {
            VersionInfo info = VersionParserFactory.getParser().parse(new ByteArrayInputStream(
                    get(config.getUrl(UpdateConfig.CHECK_VERSION), 5000, 5000).getBytes(StandardCharsets.UTF_8)));
            if (info == null || !config.isNewVersion(config.getVersionCode(), Integer.parseInt(info.getVersionCode()))) {
                return false;
            }
            Bundle bundle = new Bundle();
            bundle.putString("serverVersionCode", info.getVersionCode());
            bundle.putString("verName", info.getVersionName());
            bundle.putString("url", info.getUrl());
            bundle.putString("md5", info.getMd5());
            bundle.putString("content", info.getContent());
            newVersionBundle = bundle;
            return true;
        } catch (IOException | NumberFormatException e) {
            Log.e("UpdateHelper", "checkNewVersion: " + e);
            return false;
        }
    }

    /** Tells the main process the result of the version check. */
    public static void notifyCheckVersion(Context context) {
        Intent intent = new Intent(context.getPackageName() + ".action_main_process_check_version");
        intent.putExtra("new_version_bundle", newVersionBundle);
        context.sendBroadcast(intent);
    }

    public static boolean isMainProcessRunning(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo p : processes) {
                if (context.getPackageName().equals(p.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static List<PluginInfo> requestPluginInfo(Context context, int connectTimeout, int readTimeout, int entrance) {
        List<PluginInfo> list = new ArrayList<>();
        String url = UpdateConfig.getInstance(context).getUrl(UpdateConfig.CHECK_PLUGIN) + "?entrance=" + entrance;
        try {
            JSONArray array = new JSONArray(get(url, connectTimeout, readTimeout));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                PluginInfo info = new PluginInfo();
                info.name = o.optString("name");
                info.version = o.optInt("version");
                info.url = o.optString("url");
                info.md5 = o.optString("md5");
                list.add(info);
            }
        } catch (IOException | JSONException e) {
            Log.e("UpdateHelper", "requestPluginInfo: " + e);
        }
        return list;
    }

    /** Downloads each plugin newer than the one kept; a download whose MD5 differs is dropped. */
    public static void updatePlugins(Context context, List<PluginInfo> plugins) {
        File dir = new File(context.getFilesDir(), "plugins");
        dir.mkdirs();
        for (PluginInfo plugin : plugins) {
            if (plugin.version <= PrefsHelper.getInt(context, "plugin_versions", plugin.name, 0)) {
                continue;
            }
            File jar = new File(dir, plugin.name + ".jar");
            try {
                byte[] bytes = download(plugin.url);
                if (!md5(bytes).equalsIgnoreCase(plugin.md5)) {
                    continue;
                }
                try (FileOutputStream out = new FileOutputStream(jar)) {
                    out.write(bytes);
                }
                PrefsHelper.putInt(context, "plugin_versions", plugin.name, plugin.version);
            } catch (IOException e) {
                Log.e("UpdateHelper", "updatePlugins: " + e);
            }
        }
    }

    private static String get(String url, int connectTimeout, int readTimeout) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(connectTimeout);
        conn.setReadTimeout(readTimeout);
        try (InputStream in = conn.getInputStream()) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } finally {
            conn.disconnect();
        }
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream()) {
            return readAll(in);
        } finally {
            conn.disconnect();
        }
    }

    /** The whole stream's bytes. */
    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
