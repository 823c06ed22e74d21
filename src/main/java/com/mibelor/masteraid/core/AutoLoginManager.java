package com.mibelor.masteraid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.galtenor.kxqp.util.CommonData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's credentials as the servers expect them in a request ("" when nobody is
 * signed in).
 */
public class AutoLoginManager {
    private static final AutoLoginManager INSTANCE = new AutoLoginManager();

    public static AutoLoginManager getInstance() {
        return INSTANCE;
    }

    public String getUserParams(SharedPreferences sp, Context context) {
        int userId = sp.getInt(CommonData.USER_ID, 0);
        if (userId <= 0) {
            return "";
        }
        JSONObject json = new JSONObject();
        try {
            json.put("uid", userId);
            json.put("name", sp.getString(CommonData.USER_NAME, ""));
            json.put("pwd", sp.getString(CommonData.USER_PWD, ""));
            json.put("pkg", context.getPackageName());
        } catch (JSONException e) {
            return "";
        }
        return json.toString();
    }

    public String buildRequestParams(SharedPreferences sp, Context context) {
        return getUserParams(sp, context);
    }
}
