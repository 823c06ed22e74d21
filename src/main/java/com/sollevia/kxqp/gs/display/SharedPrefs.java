/*
 * Thin wrapper over one private SharedPreferences file per name, created through create. With a
 * null context no file is opened and prefs stays null; every getter then returns its default and
 * every put does nothing, so callers need no null checks. The put methods return this for
 * chaining, and each one applies its single change separately.
 */
package com.sollevia.kxqp.gs.display;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 共享偏好的封装
 */
public class SharedPrefs {

    private SharedPreferences prefs;

    private SharedPrefs(Context context, String name) {
        if (context == null) {
            return;
        }
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPrefs create(Context context, String name) {
        return new SharedPrefs(context, name);
    }

    /**
     * defValue is unboxed in both branches, so passing null throws NullPointerException.
     */
    public long getLong(String key, Long defValue) {
        if (prefs == null) {
            return defValue;
        }
        return prefs.getLong(key, defValue);
    }

    /**
     * @return the SharedPreferences
     */
    public SharedPreferences getPrefs() {
        return prefs;
    }

    public SharedPrefs putInt2(String key, int value) {
        if (prefs == null) {
            return this;
        }
        // apply updates memory at once and writes to disk in the background, so an immediate read
        // already sees the new value.
        prefs.edit().putInt(key, value).apply();
        return this;
    }

    public SharedPrefs putLong2(String key, long value) {
        if (prefs == null) {
            return this;
        }
        prefs.edit().putLong(key, value).apply();
        return this;
    }

    public SharedPrefs putBoolean2(String key, boolean value) {
        if (prefs == null) {
            return this;
        }
        prefs.edit().putBoolean(key, value).apply();
        return this;
    }

    public int getInt(String key, int defValue) {
        if (prefs == null) {
            return defValue;
        }
        return prefs.getInt(key, defValue);
    }

    public Boolean getBoolean(String key, boolean value) {
        if (prefs == null) {
            return value;
        }
        return prefs.getBoolean(key, value);
    }
}
