package com.galtenor.kxqp.util;

import android.content.Context;

import com.mibelor.masteraid.common.PrefsHelper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * VIP days for watching ads: the requests to the award server (CommonData.AD_AWARD_URL; type "1"
 * one ad watched, "2" claim the pending award, "3" the current info) and its last reply, kept by
 * the page in prefs "gdt_splash" / "server_info" and read here once parseServerInfo has run.
 */
public class VipDataUtil {
    private static JSONObject info = new JSONObject();

    public static void parseServerInfo(Context context) {
        try {
            info = new JSONObject(PrefsHelper.getString(context, "gdt_splash", "server_info", "{}"));
        } catch (JSONException e) {
            info = new JSONObject();
        }
    }

    /** The device's and the signed-in user's request (the user's password proves a claim). */
    public static String buildRequestParams(Context context, String type) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("pwd", context.getSharedPreferences(CommonData.USER_INFO, Context.MODE_PRIVATE)
                .getString(CommonData.USER_PWD, ""));
        return SignParamsUtil.buildParams(context, params);
    }

    /** Awards earned and not yet claimed (one VIP day each). */
    public static int getPendingAwardCount(Context context) {
        return info.optInt("pending");
    }

    /** Ads counted today. */
    public static int getWatchedCount(Context context) {
        return info.optInt("watched");
    }

    /** Ads counted at most a day. */
    public static int getDailyLimit(Context context) {
        return info.optInt("limit");
    }

    /** Ads for the first award of a day. */
    public static int getRuleCount(Context context) {
        return info.optInt("rule");
    }

    public static int getReceivedVipDays(Context context) {
        return info.optInt("received");
    }

    public static String getVipImageUrl(Context context) {
        return info.optString("vipImg");
    }

    public static String getAdBackgroundUrl(Context context) {
        return info.optString("adBg");
    }

    public static String getRulesText(Context context) {
        return info.optString("rules");
    }
}
