package com.mibelor.masteraid.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's own preferences file for version and download state (mVerName, mVerCose, MD5,
 * downloadId).
 */
public class PrefStore {
    private static PrefStore instance;
    private final SharedPreferences prefs;

    private PrefStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("pref_store", Context.MODE_PRIVATE);
    }

    public static synchronized PrefStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefStore(context);
        }
        return instance;
    }

    public void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public long getLong(String key, Long def) {
        return prefs.getLong(key, def);
    }
}
