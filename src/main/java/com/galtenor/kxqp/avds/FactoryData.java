/*
 * Reads the ad-provider configuration from the "adSwitcher" SharedPreferences. getFactoryData
 * parses the JSON array stored under "ad" into maps of condition, class name and prefixed factory
 * name. It caches these in a static list and backs up the raw array under "adold".
 * getFactoryDataOld reads that backup and falls back to getFactoryData when the backup is empty.
 * getOrderAdsFactory reads the "order" JSON object and turns the comma-separated value for an ad
 * type into a list of provider ids.
 */
package com.galtenor.kxqp.avds;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FactoryData {
    /**
     * Prepended to each entry's "jf" value; for example, "Foo" becomes "com.galtenor.kxqp.Foo".
     */
    public static final String KEY_FACTORYNAME_PREF = "com.galtenor.kxqp.";
    private static final String TAG = "FactoryData";
    private static final boolean DEBUG = false;
    public static final HashMap<String, Integer> AbleOfAdMap = new HashMap<>();
    /*广告配置文件名*/
    final public static String KEY_XMLNAME = "adsjarconfig";
    /*条件*/
    public static final String KEY_CON = "con";
    /*class文件名*/
    public static final String KEY_JARNAME = "jn";
    /*工厂名*/
    public static final String KEY_FACTORYNAME = "jf";
    /*获取那个sp*/
    public static final String KEY_FACTORY_ITEM = "ad";
    /*获取广告对象的顺序*/
    public static final String KEY_ORDER = "order";
    private static final String KEY_OLD = "old";
    /**
     * Shared cache. getFactoryData returns this same instance, so a later refresh with needRequest
     * true changes what every earlier caller holds.
     */
    private static final ArrayList<HashMap<String , String>> adConfigs = new ArrayList<>();

    public static synchronized ArrayList<HashMap<String, String>> getFactoryDataOld(Context context) {
        // On API 11 and later, asks the framework to reload the file if another process has
        // written to it.
        int mode = Context.MODE_PRIVATE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mode = Context.MODE_MULTI_PROCESS;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("adSwitcher", mode);
        String adsps = sharedPreferences.getString("adold", null);

        // Builds a new list on each call, unlike getFactoryData, which returns the shared cache.
        ArrayList<HashMap<String, String>> adsFactory = new ArrayList<>();

        if (!TextUtils.isEmpty(adsps)) {
            try {
                JSONArray adsFactoryConfig = new JSONArray(adsps);
                Log.v(TAG, "ad:" + adsps + " adsFactoryConfig.length():" + adsFactoryConfig.length());
                adsFactory.clear();
                for (int i = 0; i < adsFactoryConfig.length(); i++) {
                    HashMap<String, String> hashMap;
                    // Each array element must be a JSON object. optString returns "" for a missing
                    // key, so an entry without "jf" still gets the bare prefix.
                    JSONObject jsonObject = ((JSONObject) adsFactoryConfig.opt(i));
                    String con = jsonObject.optString(KEY_CON);
                    String jn = jsonObject.optString(KEY_JARNAME);
                    String jf = KEY_FACTORYNAME_PREF + jsonObject.optString(KEY_FACTORYNAME);
                    hashMap = new HashMap<>();
                    hashMap.put(KEY_CON, con);
                    hashMap.put(KEY_JARNAME, jn);
                    hashMap.put(KEY_FACTORYNAME, jf);

                    adsFactory.add(hashMap);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.e(TAG, "getFactoryData");
            }
        } else {
            Log.v(TAG, "old factory is null");
            // In this path the shared adConfigs instance is returned, not a private copy.
            adsFactory = getFactoryData(false, context);
        }
        return adsFactory;
    }

    /**
     * 从sp中读取广告工厂配置
     *
     * @param needRequest 是否重新读取
     * @param context     上下文
     * @return 广告引擎的顺序
     */
    public static synchronized ArrayList<HashMap<String, String>> getFactoryData(boolean needRequest,
                                                                                 Context context) {
        // With no context the cache is returned as it is, which may be empty.
        if (context == null) return adConfigs;
        Context applictionContext = context.getApplicationContext();
        // With needRequest false, a non-empty cache is returned without reading preferences; an
        // empty cache always triggers a read.
        if (!needRequest) {
            if (!adConfigs.isEmpty()) {
                return adConfigs;
            }
        }
        synchronized (adConfigs) {
            String adsps;
            int mode = Context.MODE_PRIVATE;
            SharedPreferences sharedPreferences = applictionContext.getSharedPreferences("adSwitcher", mode);
            // A missing or empty value leaves the cache holding whatever it held before.
            adsps = sharedPreferences.getString(KEY_FACTORY_ITEM, null);

            if (!TextUtils.isEmpty(adsps)) {
                try {
                    JSONArray adsFactoryConfig = new JSONArray(adsps);
                    Log.v(TAG, "ad:" + adsps + " adsFactoryConfig.length():" + adsFactoryConfig.length());
                    // The cache is cleared before parsing, so a JSON error partway through leaves
                    // only the entries before the error, and no backup is written.
                    adConfigs.clear();
                    for (int i = 0; i < adsFactoryConfig.length(); i++) {
                        JSONObject jsonObject = ((JSONObject) adsFactoryConfig.opt(i));
                        String con = jsonObject.optString(KEY_CON);
                        String jn = jsonObject.optString(KEY_JARNAME);
                        String jf = KEY_FACTORYNAME_PREF + jsonObject.optString(KEY_FACTORYNAME);
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put(KEY_CON, con);
                        hashMap.put(KEY_JARNAME, jn);
                        hashMap.put(KEY_FACTORYNAME, jf);
                        adConfigs.add(hashMap);
                    }
                    // 将最新的广告引擎备份一份到 adold 中
                    sharedPreferences.edit().putString("adold", adsFactoryConfig.toString()).commit();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e(TAG, "getFactoryData");
                }
            } else {
                Log.v(TAG, "ads:" + adsps);
            }
        }
        return adConfigs;
    }

    /**
     * 获取广告加载的顺序 动态从 引擎配置中 获取id
     *
     * @param needRequest 是否需要重新赋值
     * @param context     上下文
     * @return 广告对象的引擎 ID顺序
     */
    public static synchronized ArrayList<Integer> getOrderAdsFactory(boolean needRequest,
                                                                     Context context) {
        // Passes ADTYPE_BANNER, so the order is read from the "blcon" key.
        ArrayList<Integer> integers = getOrderAdsFactory(needRequest, context, AvdsFactory.ADTYPE_BANNER);
        return integers;
    }

    /**
     * Maps the ad type to a key prefix: banner → "bl", splash → "sl", icon → "ic". Any other type
     * leaves the prefix empty and looks up "con".
     */
    public static ArrayList<Integer> getOrderAdsFactory(boolean needRequest, Context context, int adtype) {
        String head = "";
        switch (adtype) {
            case AvdsFactory.ADTYPE_BANNER:
                head = "bl";
                break;
            case AvdsFactory.ADTYPE_SPLASH:
                head = "sl";
                break;
            case AvdsFactory.ADTYPE_ICON:
                head = "ic";
                break;
            default:
                new ArrayList<Integer>();
                Log.e(TAG, "advtype is Error!");
                break;
        }
        // A new list is built on each call; nothing is kept between calls.
        ArrayList<Integer> orderAdsFactory = new ArrayList<>();
        if (!needRequest) {
            if (orderAdsFactory.size() > 0) {
                return orderAdsFactory;
            }
        }
        // A null context returns the empty list.
        if (context != null) {
            Context applictionContext = context.getApplicationContext();
            synchronized (orderAdsFactory) {
                String order;
                int mode = Context.MODE_PRIVATE;

                SharedPreferences sharedPreferences = applictionContext.getSharedPreferences("adSwitcher", mode);
                order = sharedPreferences.getString(KEY_ORDER, null);

                if (!TextUtils.isEmpty(order)) {
                    try {
                        JSONObject orderObject = new JSONObject(order);
                        /*blcon/slcon/iccon*/
                        String orderValue;
                        // The value must be a JSON string for this cast to succeed. With head "bl"
                        // the key read is "blcon".
                        orderValue = (String) orderObject.opt(head + KEY_CON);
                        Log.v(TAG, "con:" + orderValue);
                        // A missing key returns an empty list.
                        if (orderValue == null) {
                            return orderAdsFactory;
                        }
                        initOder(orderAdsFactory, head, orderValue);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.e(TAG, "getOrderAdsFactory");
                    }
                }
            }
        }
        return orderAdsFactory;
    }

    private static void initOder(ArrayList<Integer> orderAdsFactory, String head, String orderValue) {
        // Example: "10,15,x" gives [10, 15], and "x" is logged and skipped. An empty string yields
        // one empty token, which fails to parse, so the list ends up empty.
        String[] orderValues = orderValue.split(",");
        if (orderValues != null) {
            orderAdsFactory.clear();
            for (int i = 0; i < orderValues.length; i++) {
                try {
                    orderAdsFactory.add(Integer.parseInt(orderValues[i]));
                } catch (NumberFormatException e) {
                    Log.e(TAG, head + "order:" + orderValues[i]);
                }
            }
        }
    }
}
