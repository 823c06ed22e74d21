/*
 * Reads two statistics identifiers. getUqid reads only the shared preferences file named hello.
 * getCqid also reads hello first and, if that gives nothing, falls back to the cqid field of a
 * JSON file located through getStorageDir and read by readInfoField. Both return an empty string
 * for a null context.
 */
package com.sollevia.kxqp.gs.display;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

import org.json.JSONObject;

/**
 * 读取统计id：uqid、cqid
 */
public class StatisticsIds {

    public static String getUqid(Context context) {
        if (context == null) {
            return "";
        }

        SharedPreferences prefs = context.getSharedPreferences(
                "hello", Context.MODE_MULTI_PROCESS);
        return prefs.getString("statistics_uqid", "");
    }

    private static String readInfoField(Context context, String key) {
        String read = null;
        BufferedReader br = null;
        // With external storage mounted, the path is <external
        // root>/.<package>/game_res/info.data.
        String path = StatisticsIds.getStorageDir(context) + "game_res/info.data";
        File infoFile = new File(path);
        boolean isExists = infoFile.exists();
        if (isExists) {
            try {
                br = new BufferedReader(new InputStreamReader(new FileInputStream(infoFile), "UTF-8"));
                StringBuilder str = new StringBuilder();
                String str1 = null;
                // Lines are joined without separators, and the whole file is parsed as one JSON
                // string.
                while ((str1 = br.readLine()) != null) {
                    str.append(str1);
                }
                if (str.length() > 0) {
                    try {
                        JSONObject jsonObject = new JSONObject(str.toString());
                        // optString gives an empty string for a missing key. A missing or empty
                        // file, or a read or parse error, falls through to return null.
                        return jsonObject.optString(key);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (br != null) {
                    try {
                        br.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return read;
    }

    public static String getCqid(Context context) {
        if (context == null) {
            return "";
        }
        SharedPreferences prefs = context.getSharedPreferences(
                "hello", Context.MODE_MULTI_PROCESS);
        String read = prefs.getString("statistics_cqid", "");
        // isEmpty covers both null and empty. The file value replaces the preference only when it
        // is non-empty; otherwise the empty preference value is returned.
        if (TextUtils.isEmpty(read)) {
            String fileValue = readInfoField(context, "cqid");
            if (!TextUtils.isEmpty(fileValue)) {
                read = fileValue;
            }
        }
        return read;
    }


    private static String getStorageDir(Context context) {
        String dir;
        String extPath = null;
        String status = Environment.getExternalStorageState();
        String packageName = context.getPackageName();
        // With mounted external storage, a hidden directory named after the package at the storage
        // root is used.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            extPath = Environment.getExternalStorageDirectory().toString();
            dir = extPath + "/." + packageName + "/";
        } else {
            // Otherwise the parent of the internal files directory is used, so
            // /data/data/pkg/files gives /data/data/pkg/.
            dir = new StringBuilder(context.getFilesDir().toString()).substring(0, context.getFilesDir().toString().lastIndexOf("/")) + "/";
        }

        return dir;
    }
}
