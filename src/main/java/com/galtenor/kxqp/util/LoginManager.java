package com.galtenor.kxqp.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The signed-in user, kept in the "USERINFO" prefs: a user is signed in while USER_ID is above 0,
 * and that id (as text) is the user's rid.
 */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(CommonData.USER_INFO, Context.MODE_MULTI_PROCESS);
    }

    public boolean isLogin(Context context) {
        return prefs(context).getInt(CommonData.USER_ID, 0) > 0;
    }

    public boolean isLoggedIn(Context context) {
        return isLogin(context);
    }

    public String getRid(Context context) {
        return isLogin(context) ? String.valueOf(prefs(context).getInt(CommonData.USER_ID, 0)) : "";
    }

    public String getUserId(Context context) {
        return getRid(context);
    }

    public String getUserName(Context context) {
        return prefs(context).getString(CommonData.USER_NAME, "");
    }

    public String getString(SharedPreferences sp, String key) {
        return sp.getString(key, "");
    }

    public String readString(SharedPreferences sp, String key) {
        return getString(sp, key);
    }

    public int getInt(SharedPreferences sp, String key) {
        return sp.getInt(key, 0);
    }

    public void saveString(SharedPreferences sp, String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void putString(SharedPreferences sp, String key, String value) {
        saveString(sp, key, value);
    }

    public void putInt(SharedPreferences sp, String key, int value) {
        sp.edit().putInt(key, value).apply();
    }
}
