/*
 * Resolves advertising ids for the running app from a JSON object kept in shared preferences. Each
 * id getter reads the JSON through getIdJson. It then walks either appId.<platform> or
 * adId.<slot>[.<subtype>].<platform>, where the platform number is turned into a string key. It
 * falls back to a caller-supplied or built-in default when the context is null, nothing is stored,
 * a level is absent or parsing fails. Built-in defaults are chosen by the package name reported by
 * the context. For PKG_MAIN on platforms 1 and 17, stream ids can be split between a primary and a
 * backup id by getRandomStreamId, using a percentage read from a second preferences file. All
 * methods are static and none writes state.
 */
package com.galtenor.kxqp.avds;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.mibelor.masteraid.rsv18mcf.DisplayStyle;

import java.util.Arrays;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AvdIdManager {

    private static final String TAG = "AdIdManager";
    private static int defDisplayStyle;

    /**
     * Keys of the stored JSON: APP_ID and AD_ID name top-level objects, and REWARD, SPLASH, BANNER
     * and the STREAM keys name objects under AD_ID. SPLASH_APP, SPLASH_MAIN and SPLASH_SHORTCUT
     * pick a sub-object under SPLASH.
     */
    public static final String APP_ID = "appId";
    public static final String AD_ID = "adId";
    public static final String REWARD = "reward";
    public static final String SPLASH = "splash";
    public static final String SPLASH_APP = "app";
    public static final String SPLASH_MAIN = "main";
    public static final String SPLASH_SHORTCUT = "shortcut";

    /**
     * Reward positions are passed around as these strings and used as keys under adId.reward.
     * POSITION_DEFAULT makes getRewardId skip the stored JSON entirely.
     */
    public static final String POSITION_DEFAULT = "1";
    public static final String POSITION_ICON = "2";
    public static final String POSITION_XIAOMAN_USER = "3";
    public static final String POSITION_XIAOMAN_ICON = "4";
    public static final String POSITION_XIAOMAN_FLOAT = "5";
    public static final String POSITION_XIAOMAN_TAB = "6";
    /**
     * Parsed from POSITION_ICON, so it equals 2.
     */
    public static final int POSITION_MAX = Integer.valueOf(POSITION_ICON);

    public static final String BANNER = "banner";
    public static final String STREAM = "stream";
    public static final String STREAM2 = "stream2";
    public static final String STREAM_LOCK = "stream_lock";

    /**
     * Compared with Context.getPackageName() to pick defaults in getUMengAppKey,
     * getDefaultStreamId and getDefaultReward, and to choose the lookup branch in getStreamId.
     */
    public static final String PKG_MAIN = "com.galtenor.dualaid";
    public static final String PKG_WECHAR_DOUBLE = "com.mibelor.dualaid";
    public static final String PKG_WECHAR_MULTI = "com.mibelor.multiaid";
    public static final String PKG_WECHAR_MULTI2 = "com.mibelor.multiopen";
    public static final String PKG_WECHAR_OTHER_BODY = "com.mibelor.masteraid";
    public static final String PKG_WECHAR_OTHER_BODY2 = "com.mibelor.masaid";
    public static final String PKG_MULTI_ASSISTANT = "com.mibelor.maid";
    /**
     * Values for the requestType argument of getStreamId. Only REQUEST_STREAM_BY_LOCK_SCREEN
     * changes behaviour; any other int acts as an inner request.
     */
    public static final int REQUEST_STREAM_BY_INNER = 0;
    public static final int REQUEST_STREAM_BY_LOCK_SCREEN = 1;

    /**
     * Looks up appId.<adPlatId>. An absent or empty value, a missing appId object or invalid JSON
     * all yield defAppId; a missing object makes the chained call throw, and the broad catch
     * handles that. Example: with stored {"appId":{"17":"x"}}, adPlatId 17 returns x and adPlatId
     * 31 returns defAppId.
     */
    public static String getAppId(Context context, int adPlatId, String defAppId) {
        Log.d(TAG, "getAppId: " + context + ", " + adPlatId + ", " + defAppId);
        if (context == null) {
            Log.e(TAG, "getAppId: context is null");
            return defAppId;
        }

        String idString = getIdJson(context);

        if (TextUtils.isEmpty(idString)) {
            return defAppId;
        }

        try {
            JSONObject object = new JSONObject(idString);
            JSONObject appIdObject = object.optJSONObject(APP_ID);
            String appId = appIdObject.optString(adPlatId + "", defAppId);
            if (TextUtils.isEmpty(appId)) {
                Log.d(TAG, "getAppId: isEmpty " + appId);
                return defAppId;
            } else {
                return appId;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defAppId;
    }

    /**
     * Reads adId.banner.<adPlatId>. Unlike getAppId, an empty stored string is returned as is,
     * while missing objects or invalid JSON give defAppId.
     */
    public static String getBannerId(Context context, int adPlatId, String defAppId) {
        Log.d(TAG, "getBannerId: " + context + ", " + adPlatId + ", " + defAppId);
        if (context == null) {
            Log.e(TAG, "getBannerId: context is null");
            return defAppId;
        }
        String idString = getIdJson(context);

        if (TextUtils.isEmpty(idString)) {
            return defAppId;
        }

        try {
            JSONObject object = new JSONObject(idString);
            JSONObject adIdObject = object.optJSONObject(AD_ID);
            JSONObject bannerIdObject = adIdObject.optJSONObject(BANNER);
            String bannerId = bannerIdObject.optString(adPlatId + "", defAppId);
            return bannerId;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defAppId;
    }

    /**
     * The lookup path is adId.splash.<splashType>.<adPlatId>, so a splashType with no matching
     * sub-object ends in the catch and returns defAppId.
     */
    public static String getSplashId(Context context, int adPlatId, String splashType, String defAppId) {
        Log.d(TAG, "getSplashId: " + context + ", " + adPlatId + ", " + defAppId);
        if (context == null) {
            Log.e(TAG, "getSplashId: context is null");
            return defAppId;
        }

        // 平台31 & app开屏的SplashType：按设备类型返回固定id
        if (TextUtils.equals(splashType, SPLASH_APP) && adPlatId == 31) {
            Log.d(TAG, "getSplashId: getDisplayStyle(context)=" + DisplayStyle.getDisplayStyle(context));
            if (DisplayStyle.isXLarge(context)) {
                return "887414964";
            } else if (DisplayStyle.isLarge(context)) {
                return "887414963";
            }
        }

        String idString = getIdJson(context);

        if (TextUtils.isEmpty(idString)) {
            return defAppId;
        }

        try {
            JSONObject object = new JSONObject(idString);
            JSONObject adIdObject = object.optJSONObject(AD_ID);
            JSONObject streamIdObject = adIdObject.optJSONObject(SPLASH);
            JSONObject streamTypeObject = streamIdObject.optJSONObject(splashType);
            String streamId = streamTypeObject.optString(adPlatId + "", defAppId);
            return streamId;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defAppId;
    }

    /**
     * Returns a two-element array chosen by package name, and unknown packages share the
     * PKG_MULTI_ASSISTANT values through default. The context must be non-null because
     * getPackageName is called without a check.
     */
    public static String[] getUMengAppKey(Context context) {
        String[] appKeys = new String[2];
        String appId = "";
        String packageName = context.getPackageName();
        switch (packageName) {
            case PKG_MAIN://双开助手主应用
                appKeys[0] = "UMENG_APP_KEY_PLACEHOLDER";
                appKeys[1] = "UMENG_MESSAGE_SECRET_PLACEHOLDER";
                break;
            case PKG_WECHAR_MULTI://微信多开
                appKeys[0] = "UMENG_APP_KEY_PLACEHOLDER";
                appKeys[1] = "UMENG_MESSAGE_SECRET_PLACEHOLDER";
                break;
            case PKG_WECHAR_MULTI2://雨滴微信多开
                appKeys[0] = "UMENG_APP_KEY_PLACEHOLDER";
                appKeys[1] = "UMENG_MESSAGE_SECRET_PLACEHOLDER";
                break;
            case PKG_WECHAR_DOUBLE://雨滴双开
            case "com.comn.muter":
                appKeys[0] = "UMENG_APP_KEY_PLACEHOLDER";
                appKeys[1] = "UMENG_MESSAGE_SECRET_PLACEHOLDER";
                break;
            case PKG_WECHAR_OTHER_BODY://雨滴云仓
            case "com.sollevia.clouds":
                appKeys[0] = "UMENG_APP_KEY_PLACEHOLDER";
                appKeys[1] = "UMENG_MESSAGE_SECRET_PLACEHOLDER";
                break;
            case "com.gna.weif"://云仓独立包
                appKeys[0] = "UMENG_APP_KEY_PLACEHOLDER";
                appKeys[1] = "UMENG_MESSAGE_SECRET_PLACEHOLDER";
                break;
            case PKG_WECHAR_OTHER_BODY2://雨滴独立云仓
                appKeys[0] = "UMENG_APP_KEY_PLACEHOLDER";
                appKeys[1] = "UMENG_MESSAGE_SECRET_PLACEHOLDER";
                break;
            case PKG_MULTI_ASSISTANT://多开助手
            default:
                appKeys[0] = "UMENG_APP_KEY_PLACEHOLDER";
                appKeys[1] = "UMENG_MESSAGE_SECRET_PLACEHOLDER";
                break;
        }
        // A stored appId entry for platform 67 replaces both entries when it has at least two
        // comma-separated parts; for example, "k,s" gives [k, s]. A value without a comma keeps
        // the package values, and parts after the second are ignored.
        appId = AvdIdManager.getAppId(context, 67, "");
        if (!TextUtils.isEmpty(appId)) {
            String[] ids = appId.split(",");
            if (ids.length >= 2) {
                appKeys[0] = ids[0];
                appKeys[1] = ids[1];
            }
        }

        return appKeys;
    }

    /**
     * Both of these overloads delegate as REQUEST_STREAM_BY_INNER, so their fallback comes from
     * getDefaultStreamId.
     */
    public static String getStreamId(Context context, int adPlatId, String defAppId) {
        return getStreamId(context, adPlatId, REQUEST_STREAM_BY_INNER);
    }

    public static String getStreamId(Context context, int adPlatId) {
        return getStreamId(context, adPlatId, REQUEST_STREAM_BY_INNER);
    }

    /**
     * The defaults are computed before the null check because getDefaultStreamId handles a null
     * context itself and always returns at least one entry. Then one of three lookups is chosen by
     * package. PKG_MAIN reads adId.stream, and for platforms 1 and 17 it also reads adId.stream2
     * and applies a random split. PKG_WECHAR_MULTI on a lock-screen request reads
     * adId.stream_lock. Every other case reads adId.stream.
     */
    public static String getStreamId(Context context, int adPlatId, int requestType) {
        Log.d(TAG, "getStreamId: requestType=" + requestType);
        boolean isRequestByLockScreen = requestType == REQUEST_STREAM_BY_LOCK_SCREEN;
        String[] defAppId = getDefaultStreamId(context, adPlatId, isRequestByLockScreen);
        Log.d(TAG, "getStreamId: " + context + ", " + adPlatId + ", defaultStreamId" + Arrays.toString(defAppId));
        if (context == null) {
            Log.e(TAG, "getStreamId: context is null");
            return defAppId[0];
        }
        String idString = getIdJson(context);
        Log.d(TAG, "getStreamId: idString = " + idString + ", " + defAppId[0]);

        if (TextUtils.isEmpty(idString)) {
            return defAppId[0];
        }

        try {
            JSONObject object = new JSONObject(idString);
            JSONObject adIdObject = object.optJSONObject(AD_ID);
            String streamId = null;
            // 部分流量按照百分比走备用广告位
            if (PKG_MAIN.equals(context.getPackageName())) {
                JSONObject streamIdObject = adIdObject.optJSONObject(STREAM);
                // For PKG_MAIN a missing stream object keeps the default. In the other branches a
                // missing object ends in the catch instead.
                String firstStreamId = defAppId[0];
                if (streamIdObject != null) {
                    firstStreamId = streamIdObject.optString(adPlatId + "", defAppId[0]);
                }
                // 只对平台1和17进行拆用处理
                if (adPlatId == 1 || adPlatId == 17) {
                    // Index 1 exists here because PKG_MAIN falls into the default branch of
                    // getDefaultStreamId, which returns two ids for platforms 1 and 17.
                    String secondStreamId = defAppId[1];

                    JSONObject stream2IdObject = adIdObject.optJSONObject(STREAM2);
                    if (stream2IdObject != null) {
                        secondStreamId = stream2IdObject.optString(adPlatId + "", defAppId[1]);
                    }

                    streamId = getRandomStreamId(context, adPlatId, firstStreamId, secondStreamId);
                } else {
                    streamId = firstStreamId;
                }
            } else if (TextUtils.equals(context.getPackageName(), PKG_WECHAR_MULTI) && isRequestByLockScreen) {
                // A missing stream_lock object makes this call throw, and the catch below then
                // returns the default.
                JSONObject streamIdObject = adIdObject.optJSONObject(STREAM_LOCK);
                streamId = streamIdObject.optString(adPlatId + "", defAppId[0]);
            } else {
                JSONObject streamIdObject = adIdObject.optJSONObject(STREAM);
                streamId = streamIdObject.optString(adPlatId + "", defAppId[0]);
            }
            Log.d(TAG, "getStreamId: streamId = " + streamId);
            return streamId;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // After a failure, PKG_MAIN still splits traffic, but between the two built-in ids. The
        // length > 1 test holds only for platforms 1 and 17.
        if (PKG_MAIN.equals(context.getPackageName()) && defAppId.length > 1) {
            return getRandomStreamId(context, adPlatId, defAppId[0], defAppId[1]);
        }

        return defAppId[0];
    }

    /**
     * Maps the package name to an index, where unknown packages stay at -1, and then maps the
     * index to a default id array. Indexes 1 and 2 are the only ones that differ for lock-screen
     * requests. PKG_MAIN and unknown packages both land in default, where platforms 1 and 17 get a
     * primary and a backup id, 48 gets one id, and any other platform keeps the initial id. A null
     * context returns that initial id. Every path returns at least one element.
     */
    public static String[] getDefaultStreamId(Context context, int adPlatId, boolean isRequestByLockScreen) {
        String[] defStreamId = {"f4bd4b01"};
        if (context == null) {
            return defStreamId;
        }
        int i = -1;
        switch (context.getPackageName()) {
            case PKG_MAIN://双开助手主应用
                i = 6;
                break;
            case PKG_WECHAR_DOUBLE://雨滴双开
                i = 0;
                break;
            case PKG_WECHAR_MULTI://微信多开
                i = 1;
                break;
            case PKG_WECHAR_MULTI2://雨滴微信多开
                i = 2;
                break;
            case PKG_WECHAR_OTHER_BODY://雨滴云仓
                i = 3;
                break;
            case PKG_WECHAR_OTHER_BODY2://雨滴独立云仓
                i = 4;
                break;
            case PKG_MULTI_ASSISTANT://多开助手
                i = 5;
                break;
        }

        switch (i) {
            case 0:
                defStreamId = new String[]{"cfd47825"};
                break;
            case 1:
            case 2:
                if (isRequestByLockScreen) {
                    defStreamId = new String[]{"c3b76400"};
                } else {
                    defStreamId = new String[]{"b2f621c5"};
                }
                break;
            case 3:
                defStreamId = new String[]{"e3bef561"};
                break;
            case 4:
                defStreamId = new String[]{"bcf6fcb6"};
                break;
            case 5:
                defStreamId = new String[]{"c02b1901"};
                break;
            default:
                if (adPlatId == 1) {
                    defStreamId = new String[]{"f4bd4b01", "f63bccdc"};
                } else if (adPlatId == 17) {
                    defStreamId = new String[]{"6010363994853147", "7070067994952282"};
                } else if (adPlatId == 48) {
                    defStreamId = new String[]{"5209000001"};
                }
                break;
        }

        Log.d(TAG, "getDefaultStreamId: " + context.getPackageName() + ", " + Arrays.toString(defStreamId));

        return defStreamId;
    }

    /**
     * Splits traffic by a per-platform threshold read from the stored config, with one key for
     * platform 1 and another for 17, each defaulting to 100. The threshold is the share of draws
     * that keep firstStreamId. Example: a value of 70 sends draws 1 to 70 to the first id and
     * draws 71 to 100, about 30 percent, to the second. With no stored config or invalid JSON, the
     * first id is returned.
     */
    public static String getRandomStreamId(Context context, int adPlatId, String firstStreamId, String secondStreamId) {
        // 获取流广告的分流配置
        SharedPreferences jrttStream = context.getSharedPreferences("jrttStream", Context.MODE_PRIVATE);
        String jrttNewsAndChannels = jrttStream.getString("jrttNewsAndChannels", "");
        if (TextUtils.isEmpty(jrttNewsAndChannels)) {
            return firstStreamId;
        }

        try {
            JSONObject newsAndChannels = new JSONObject(jrttNewsAndChannels);
            int permill = 0;
            if (adPlatId == 1) {
                permill = newsAndChannels.optInt("first_ad_baidu", 100);
            } else if (adPlatId == 17) {
                permill = newsAndChannels.optInt("first_stream_ad", 100);
            }
            // 1 - 100
            int randomNumber = new Random().nextInt(100) + 1;
            if (randomNumber > permill) {
                // 超过百分比，走备用
                return secondStreamId;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return firstStreamId;
    }

    /**
     * Prefers idJsonNew and falls back to idJson only when the new key is absent or empty. It may
     * return null, which callers treat like an empty string through TextUtils.isEmpty. The context
     * must be non-null.
     */
    public static String getIdJson(Context context) {
        SharedPreferences baidu = context.getSharedPreferences("baidu", Context.MODE_PRIVATE);
        String idJson = baidu.getString("idJsonNew", null);
        if (TextUtils.isEmpty(idJson)) {
            idJson = baidu.getString("idJson", null);
        }
        return idJson;
    }

    /**
     * POSITION_DEFAULT returns the built-in id without reading the stored JSON. Other positions
     * read adId.reward.<position>.<adPlatId>, and an empty value, a missing object or invalid JSON
     * yields the built-in id.
     */
    public static String getRewardId(Context context, int adPlatId, String position) {
        Log.d(TAG, "getRewardId: adPlatId = " + adPlatId + " position = " + position);
        String defAppId = getDefaultReward(context, adPlatId, position);
        if (POSITION_DEFAULT.equals(position)) {
            return defAppId;
        }
        Log.d(TAG, "getRewardId: " + context + ", " + adPlatId + ", " + defAppId);
        if (context == null) {
            Log.e(TAG, "getRewardId: context is null");
            return defAppId;
        }
        String idString = getIdJson(context);

        if (TextUtils.isEmpty(idString)) {
            return defAppId;
        }

        try {
            JSONObject object = new JSONObject(idString);
            JSONObject adIdObject = object.optJSONObject(AD_ID);
            JSONObject rewardIdObject = adIdObject.optJSONObject(REWARD);
            JSONObject positionObject = rewardIdObject.optJSONObject(position);
            String rewardId = positionObject.optString(adPlatId + "", defAppId);
            Log.d(TAG, "getRewardId: rewardId = " + rewardId);
            if (TextUtils.isEmpty(rewardId)) {
                return defAppId;
            }
            return rewardId;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defAppId;
    }

    /**
     * Only PKG_WECHAR_DOUBLE (index 0) and PKG_MAIN (index 6) have their own id, and only for
     * platform 17. Every other package or platform, and a null context, gets the initial id.
     */
    public static String getDefaultReward(Context context, int adPlatId, String position) {
        String defReward = "928733974";
        if (context == null) {
            return defReward;
        }
        if (context != null) {
            int i = -1;
            switch (context.getPackageName()) {
                case PKG_MAIN://双开助手主应用
                    i = 6;
                    break;
                case PKG_WECHAR_DOUBLE://雨滴双开
                    i = 0;
                    break;
                case PKG_WECHAR_MULTI://微信多开
                    i = 1;
                    break;
                case PKG_WECHAR_MULTI2://雨滴微信多开
                    i = 2;
                    break;
                case PKG_WECHAR_OTHER_BODY://雨滴云仓
                    i = 3;
                    break;
                case PKG_WECHAR_OTHER_BODY2://雨滴独立云仓
                    i = 4;
                    break;
                case PKG_MULTI_ASSISTANT://多开助手
                    i = 5;
                    break;
            }

            switch (i){
                case 0://雨滴双开
                    if (adPlatId == 17) {
                        defReward = "2011315595043512";
                    }
                    break;
                case 6://双开助手主应用
                    if (adPlatId == 17) {
                        defReward = "5031012790898626";
                    }
                    break;
                default:
            }
        }
        Log.d(TAG, "getDefaultReward: " + context.getPackageName() + ", " + defReward);

        return defReward;
    }
}
