/*
 * Gathers the app's version, channel and device-identity data and keeps it in SharedPreferences
 * and static caches. Install and upgrade history lives in the "hello" store, with a "main_process"
 * store read beside it, and the readers merge the two. getCurrentApkVersion also records upgrades
 * as a side effect, so reading it can move the stored current and last versions forward. Component
 * and main versions, both in use and as reported by the server, sit in the "platform" store. OAID
 * and UUID lookups run on an IO thread and save their results to the "user_phone_info" prefs,
 * where getOAID and getUUId read them. getSign turns request fields into a sorted key=value string
 * and signs it with HMAC-SHA256 as lowercase hex.
 */
package com.galtenor.kxqp.info;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.helper.OAIDHelper;
import com.galtenor.kxqp.common.util.ChannelUtils;
import com.galtenor.kxqp.util.CommonData;
import com.sollevia.kxqp.gs.thread.ThreadUtils;
import com.galtenor.kxqp.util.DeviceUtil;
import com.galtenor.kxqp.log.DebugLog;
import com.galtenor.kxqp.util.LoginManager;
import com.mibelor.masteraid.common.PrefsHelper;
import com.sollevia.clouds.uuid.UUIDHelper;
import com.sollevia.clouds.uuid.http.request.UUIDRequest;
import com.sollevia.clouds.uuid.interfaces.IUUIDRequestBuilder;

import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so the store references and caches below are shared by all callers in
 * the process; they are filled lazily and without locking.
 */
public class DualaidApkInfoUser {
    private static final String TAG = "DualaidApkInfoUser";
    /**
     * Preference keys: FIRST_APK_VERSION is read from both the hello and main_process stores,
     * while the other keys are read only from hello.
     */
    public static final String FIRST_APK_VERSION = "new_user_version";
    public static final String FIRST_MAIN_VERSION = "firstMainVersion";
    public static final String FIRST_COMP_VERSION = "firstCompVersion";
    public static final String CURRENT_APK_VERSION = "currentApkVersion";
    public static final String LAST_APK_VERSION = "lastApkVersion";


    /**
     * Opened on first use by checkSpHelloStatus; every method that reads hello keys calls that
     * first, so the field is non-null from then on.
     */
    private static SharedPreferences sHelloSP;//区分第一次安装和升级
    /**
     * Opened only by checkSpObjectStatus, so methods that need both stores call that method rather
     * than checkSpHelloStatus.
     */
    private static SharedPreferences sMainSp;//主进程的SP
    /**
     * Cache for the platform-store value, where 0 means not read yet; a stored 0 is therefore read
     * again on every call.
     */
    private static int sCurrentUseCompVersion;
    /**
     * Channel-id caches in which 0 means unresolved, so a lookup that yields 0 is retried on the
     * next call.
     */
    private static int sMainChid;
    private static int sSubChid;
    /**
     * Filled from prefs by getOAID; while it is empty it is read again each time, so an OAID saved
     * later by setOAID is picked up.
     */
    private static String sOAID;

    /**
     * Integer.parseInt throws NumberFormatException if the stored text is not a decimal integer.
     */
    public static int getCurrentCommonVersion(Context context) {
        ChannelUtils.loadChannelInfo(context, true);
        // The channel info is loaded by ChannelUtils. If the map or the key is missing, the
        // version is 0.
        Map<String, String> infos = ChannelUtils.channelInfo;
        String version = infos != null ? infos.get("currcommonver") : null;
        return version != null ? Integer.parseInt(version) : 0;
    }

    /**
     * Returns the value fixed in this method; every upgrade comparison in this class is measured
     * against it.
     */
    public static int getApkVersion(Context context) {
        int versionCode = 1330;
        DebugLog.logDebug(TAG, "getApkVersion: " + versionCode);
        return versionCode;
    }

    public static String getApkVersionName(Context context) {
        String versionName = "12.7.0";
        DebugLog.logDebug(TAG, "getApkVersionName: " + versionName);
        return versionName;
    }

    /**
     * Example: with 1200 stored and an APK value of 1330, last becomes 1200, current becomes 1330,
     * and 1330 is returned; with 1400 stored, nothing is written and 1400 is returned.
     */
    public static int getCurrentApkVersion(Context context) {
        //hello sp
        checkSpHelloStatus(context);
        //apk版本号
        int apkVersion = getApkVersion(context);
        //已保存的版本号
        int currentApkVersion = sHelloSP.getInt(CURRENT_APK_VERSION, 0);
        //安装包有新版本，需要判断更新
        if (currentApkVersion < apkVersion) {
            // A stored 0 means a fresh install, so no last version is written and LAST_APK_VERSION
            // stays unset.
            if (currentApkVersion > 0) {
                //存在旧版本则直接设置为last version
                setLastApkVersion(context, currentApkVersion);
            }
            //更新current version
            setCurrentApkVersion(context);
            //已保存的版本不低于apk版本，使用已保存的版本
        } else {
            // When the stored value is equal or higher (for example after a downgrade), the stored
            // value wins and nothing is written.
            apkVersion = currentApkVersion;
        }
        return apkVersion;
    }

    public static void setCurrentApkVersion(Context context) {
        //hello sp
        checkSpHelloStatus(context);
        //apk版本号
        int apkVersion = getApkVersion(context);
        // commit writes synchronously, so a read straight after this sees the new value.
        sHelloSP.edit().putInt(CURRENT_APK_VERSION, apkVersion).commit();
    }

    public static int getLastApkVersion(Context context) {
        checkSpHelloStatus(context);
        // Java evaluates the default argument on every call, so this always runs
        // getCurrentApkVersion and may update the stored versions even when a last version exists.
        int lastApkVersion = sHelloSP.getInt(LAST_APK_VERSION, getCurrentApkVersion(context));
        return lastApkVersion;
    }

    public static void setLastApkVersion(Context context, int lastApkVersion) {
        checkSpHelloStatus(context);
        sHelloSP.edit().putInt(LAST_APK_VERSION, lastApkVersion).commit();
    }

    /**
     * Example: hello 0, main 1200 gives a min of 0, then hello's 0, then main's 1200. Hello 1300,
     * main 0 gives 1300. Hello 1300, main 1200 gives 1200.
     */
    public static int getFirstApkVersion(Context context) {
        //初始化
        checkSpObjectStatus(context);
        int fversionHello = sHelloSP.getInt(FIRST_APK_VERSION, 0);
        int fversionMain = sMainSp.getInt(FIRST_APK_VERSION, 0);
        DebugLog.logDebug(TAG, "getFirstApkVersion main = " + fversionMain + ", firstVer = " + fversionHello);
        //取最小值
        int firstApkVersion = Math.min(fversionHello, fversionMain);
        if (firstApkVersion == 0) {
            //最小值为0时使用hello中的值
            firstApkVersion = fversionHello;
        }
        DebugLog.logDebug(TAG, "1getFirstApkVersion = " + firstApkVersion);
        // hello中没有记录时使用主进程的值
        if (firstApkVersion == 0 && fversionMain > 0) {
            firstApkVersion = fversionMain;
        }
        DebugLog.logDebug(TAG, "2getFirstApkVersion = " + firstApkVersion);
        return firstApkVersion;
    }

    public static int getFirstMainVersion(Context context) {
        checkSpHelloStatus(context);
        int firstMainVersion = sHelloSP.getInt(FIRST_MAIN_VERSION, 0);
        return firstMainVersion;
    }

    public static int getFirstCompVersion(Context context) {
        checkSpHelloStatus(context);
        int firstCompVersion = sHelloSP.getInt(FIRST_COMP_VERSION, 0);
        return firstCompVersion;
    }

    /**
     * Missing values count as 0, and the later of the two stores' times is returned.
     */
    public static long getRecomNewUserTime(Context context) {
        //初始化
        checkSpObjectStatus(context);
        long timeHello = sHelloSP.getLong("recomm_new_usr_time", 0);
        long timeMain = sMainSp.getLong("recomm_new_usr_time", 0);
        return timeMain > timeHello ? timeMain : timeHello;
    }

    /**
     * The user counts as new if either store has the flag; both values are read before they are
     * combined.
     */
    public static boolean checkIsNewUser(Context context) {
        //初始化
        checkSpObjectStatus(context);
        //hello
        boolean newUserHello = sHelloSP.getBoolean("new_usr", false);
        //main
        boolean newUserMain = sMainSp.getBoolean("new_usr", false);
        return newUserHello | newUserMain;
    }

    /**
     * Same merge as getRecomNewUserTime, but for the new_usr_time key.
     */
    public static long getNewUserTime(Context context) {
        //初始化
        checkSpObjectStatus(context);
        //hello
        long newUserTimeHello = sHelloSP.getLong("new_usr_time", 0);
        //main
        long newUserTimeMain = sMainSp.getLong("new_usr_time", 0);
        return newUserTimeMain > newUserTimeHello ? newUserTimeMain : newUserTimeHello;
    }



    /**
     * Opens hello first, so callers may use both sHelloSP and sMainSp after this returns.
     */
    private static void checkSpObjectStatus(Context context) {
        checkSpHelloStatus(context);
        if (sMainSp == null) {
            sMainSp = context.getSharedPreferences("main_process",
                    Context.MODE_PRIVATE);
        }
    }

    private static void checkSpHelloStatus(Context context) {
        if (sHelloSP == null) {
            sHelloSP = context.getSharedPreferences("hello",
                    Context.MODE_PRIVATE);
        }
    }

    /**
     * A null context yields 0 instead of an exception.
     */
    public static int getTargetSdkVersion(Context context) {
        int targetSdkVersion = 0;
        if (context == null) {
            return targetSdkVersion;
        }
        targetSdkVersion = context.getApplicationInfo().targetSdkVersion;

        return targetSdkVersion;
    }

    /**
     * Returns null if the package manager cannot find this app's own package name.
     */
    public static ApplicationInfo getMetaDataAppInfo(Context context) {
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appInfo;
    }

    /**
     * Returns 0 for a null context, an empty name, or missing app info or meta-data.
     */
    public static int getIntMetaData(Context context, String name) {
        Log.d(TAG, "getIntMetaData: " + context + ", " + name);
        int result = 0;
        if (context == null || TextUtils.isEmpty(name)) {
            return result;
        }
        ApplicationInfo appInfo = getMetaDataAppInfo(context);
        if (appInfo == null || appInfo.metaData == null) {
            return result;
        }
        // Bundle.getInt also returns 0 when the key is absent or holds a non-int value.
        result = appInfo.metaData.getInt(name);
        return result;
    }

    /**
     * The order is the cached value, then ChannelUtils, then the manifest's MainChId meta-data;
     * only a non-zero result stays cached for good.
     */
    public static int getMainChId(Context context) {
        if (sMainChid == 0 ) {
            sMainChid = ChannelUtils.getMainChannel(context);
            if (sMainChid == 0) {
                sMainChid = getIntMetaData(context, "MainChId");
                Log.d(TAG, "getMainChId: mainChIdFromConfig = " + sMainChid);
            }
        }

        Log.d(TAG, "getMainChId: " + sMainChid);
        return sMainChid;
    }

    public static int getSubChId(Context context) {
        // The assignment inside the condition stores the ChannelUtils result; meta-data is
        // consulted only when that result is also 0.
        if (sSubChid == 0 && (sSubChid = ChannelUtils.getSubChannel(context)) == 0) {
            sSubChid = getIntMetaData(context, "SubChId");
            Log.d(TAG, "getSubChId: subChIdFromConfig = " + sSubChid);
        }

        Log.d(TAG, "getSubChId: " + sSubChid);
        return sSubChid;
    }

    /**
     * Returns at once; the work runs on an IO thread, and its result reaches callers only through
     * prefs and the DeviceUtil.onOaidResult notification.
     */
    public static void setOAID(Context context) {
        Log.d(TAG, "setOAID: context=" + context);
        ThreadUtils.executeIo(() -> {
            try {
                // 加载OAID SDK所需的so库，失败则不再获取
                System.loadLibrary("msaoaidsec");
            } catch (Throwable throwable) {
                throwable.printStackTrace();
                DeviceUtil.onOaidResult(context);
                return;
            }

            OAIDHelper helper = new OAIDHelper(CommonData.OAID_CERT_URL);
            try {
                // The callback saves whatever OAID it receives, including an empty one, and then
                // calls onOaidResult; a throw from getOAID takes the catch path, which also calls
                // it.
                helper.getOAID(context, (isSupport, oaid) -> {
                    Log.d(TAG, "setOAID OnSupport: isSupport=" + isSupport + ", " + oaid);
                    PrefsHelper.putString(context, "user_phone_info", "phone_oaid", oaid);
                    DeviceUtil.onOaidResult(context);
                });
            } catch (Throwable e2) {
                e2.printStackTrace();
                DeviceUtil.onOaidResult(context);
            }
        });
    }

    /**
     * Looks up the SDK class by name through reflection, so a missing class or method is only
     * logged and the method returns normally.
     */
    public static void loadSdk(Context context, String pkgName, String cls) {
        Log.d(TAG, "loadMySdk start " + context.getPackageName());
        try {
            Log.d(TAG, "loadMySdk getClassLoader() " + context.getClassLoader().getParent());
            //使用当前进程的ClassLoader
            Class<?> aClass = Class.forName("com.galtenor.kxqp.sdk.MySdk",
                    false, context.getClassLoader());
            Method initMySdk = aClass.getDeclaredMethod("initMySdk", String.class, String.class);
            Method getInstanceMethod = aClass.getDeclaredMethod("getInstance", Context.class);
            // getInstance(Context) runs first, and initMySdk is then called on the object it
            // returns with the given package and class names.
            Object mySdk = getInstanceMethod.invoke(aClass, context);
            initMySdk.invoke(mySdk, pkgName, cls);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "loadMySdk end");
    }

    /**
     * Reads prefs only while the cache is empty; once a value is cached, later changes in prefs
     * are not seen.
     */
    public static String getOAID(Context context) {
        if (TextUtils.isEmpty(sOAID)) {
            sOAID = PrefsHelper.getString(context, "user_phone_info", "phone_oaid", "");
        }
        return sOAID;
    }

    /** The apk's channels, as the build's channel info gives them (apkmainch, apksubch). */
    public static int getApkMainCh(Context context) {
        return ChannelUtils.getMainChannelOrApk(context, true);
    }

    public static int getApkSubCh(Context context) {
        return ChannelUtils.getSubChannelOrApk(context, true);
    }

    /** The versions the manifest's meta-data names (OTAVersion, MainVersion, CompVersion). */
    public static int getOTAVersion(Context context) {
        return getIntMetaData(context, "OTAVersion");
    }

    public static int getMainVersion(Context context) {
        return getIntMetaData(context, "MainVersion");
    }

    public static int getCompVersion(Context context) {
        return getIntMetaData(context, "CompVersion");
    }

    /**
     * Returns the value fixed in this method and logs it.
     */
    public static int getApkCompVersion() {
        Log.d(TAG, "getApkCompVersion: " + 93211);
        return 93211;
    }

    /**
     * The cache is updated as well as the store, so getCurrentUseCompVersion in this process
     * returns the new value without reading prefs.
     */
    public static void setCurrentUseCompVersion(Context context, int currentUseCompVersion) {
        Log.d(TAG, "setCurrentUseCompVersion: " + currentUseCompVersion);
        // On API 11 (Honeycomb) and later, the platform store is opened with MODE_MULTI_PROCESS so
        // that values written by another process are seen on reopen; earlier versions use
        // MODE_PRIVATE. The same rule applies to every platform-store access below.
        context.getSharedPreferences("platform",
                android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB
                        ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS).edit().putInt(
                        "current_use_compversion", currentUseCompVersion).commit();
        sCurrentUseCompVersion = currentUseCompVersion;
    }

    /**
     * Once a non-zero value is cached, a write made by another process is not seen here until this
     * process restarts.
     */
    public static int getCurrentUseCompVersion(Context context) {
        if (sCurrentUseCompVersion == 0) {
            sCurrentUseCompVersion = context.getSharedPreferences("platform",
                    android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB
                            ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS).getInt(
                    "current_use_compversion", 0);
        }

        Log.d(TAG, "getCurrentUseCompVersion: " + sCurrentUseCompVersion);
        return sCurrentUseCompVersion;
    }

    /**
     * Saved with commit, so the write is finished when this returns.
     */
    public static void setSeverCompVersion(Context context, int version) {
        Log.d(TAG, "setSeverCompVersion: " + version);
        context.getSharedPreferences("platform",
                android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB
                        ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS).edit().putInt(
                "server_compversion", version).commit();
    }

    public static int getSeverCompVersion(Context context) {
        Log.d(TAG, "getSeverCompVersion: ");
        return context.getSharedPreferences("platform",
                android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB
                        ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS).getInt(
                "server_compversion", 0);
    }

    /**
     * Returns the value fixed in this method and logs it.
     */
    public static int getApkMainVersion(Context context) {
        int versionCode = 293600;
        Log.d(TAG, "getApkMainVersion: " + versionCode);
        return versionCode;
    }

    public static void setCurrentUseMainVersion(Context context, int currentUseMainVersion) {
        Log.d(TAG, "setCurrentUseMainVersion: " + currentUseMainVersion);
        context.getSharedPreferences("platform",
                android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB
                        ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS).edit().putInt(
                "current_use_mainversion", currentUseMainVersion).commit();
    }

    /**
     * Unlike the comp version, this value is not cached, so each call reads the store.
     */
    public static int getCurrentUseMainVersion(Context context) {
        int versionCode = context.getSharedPreferences("platform",
                android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB
                        ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS).getInt(
                "current_use_mainversion", 0);
        Log.d(TAG, "getCurrentUseCompVersion: " + versionCode);
        return versionCode;
    }

    public static void setSeverMainVersion(Context context, int mainVersion) {
        Log.d(TAG, "setSeverCompVersion: " + mainVersion);
        context.getSharedPreferences("platform",
                android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB
                        ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS).edit().putInt(
                "server_mainversion", mainVersion).commit();
    }

    public static int getSeverMainVersion(Context context) {
        Log.d(TAG, "getSeverCompVersion: ");
        return context.getSharedPreferences("platform",
                android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB
                        ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS).getInt(
                "server_mainversion", 0);
    }

    /**
     * 是否有升级的apk
     * @return true 有升级的apk false 没有或者没升级
     */
    public static boolean checkHasUpgradeApk(Context context) {
        // Both calls read and may write the hello store, and getCurrentApkVersion can record an
        // upgrade before the comparison is made.
        int firstVer = getFirstApkVersion(context);
        int lastVer = getCurrentApkVersion(context);
        // An unknown first version (0) is treated as no upgrade. Example: first 1200 and current
        // 1330 give true; first 1330 and current 1330 give false.
        if (firstVer <= 0) {
            return false;
        }
        return lastVer > firstVer;
    }

    /**
     * Returns at once; the request runs on an IO thread, and any result is only saved to prefs,
     * for getUUId to read.
     */
    public static void pullUUIdFromServer(Context context) {
        Log.d(TAG, "pullUUIdFromServer: " + context);
        ThreadUtils.executeIo(() -> {
            IUUIDRequestBuilder builder = new IUUIDRequestBuilder() {
                @Override
                public UUIDRequest build(UUIDRequest.Builder builder) {
                    //rid
                    String ridStr = LoginManager.getInstance().getRid(context);
                    // An empty rid is sent as 0; a non-empty rid must be a decimal int string for
                    // parseInt to succeed.
                    int rid = !TextUtils.isEmpty(ridStr) ? Integer.parseInt(ridStr) : 0;
                    return builder.setOs("Android")
                            .setOsVersion(OpenUdidProvider.getOsVersion())
                            .setOsApi(OpenUdidProvider.getOsApi())
                            .setManufacturer(OpenUdidProvider.getManufacturer())
                            .setDeviceBrand(OpenUdidProvider.getDeviceBrand())
                            .setModel(OpenUdidProvider.getModel())
                            .setVersionCode(getApkVersion(context))
                            .setVersionName(getApkVersionName(context))
                            .setChid(getMainChId(context))
                            .setSubchid(getSubChId(context))
                            .setPkgName(context.getPackageName())
                            .setProductId(12)
                            .setRid(rid)
                            .setMac(DeviceUtil.getMacAddress(context))
                            .setAndId(OpenUdidProvider.getAndroidId(context))
                            .setOaid(getOAID(context))
                            .setLanguage(OpenUdidProvider.getLanguage(context))
                            .setBaseUrl(CommonData.userIconServerHostUrlSsl + "gw/user/")
                            .build();
                }
            };
            try {
                // Any exception from the request is logged, and the previously saved UUID is left
                // as it was.
                String userId = UUIDHelper.getUUID2(context, builder).uuid();
                DebugLog.logDebug(TAG, "pullUUIdFromServer: userId = " + userId);
                // An empty result never replaces a saved UUID.
                if (!TextUtils.isEmpty(userId)) {
                    PrefsHelper.putString(context, "user_phone_info", "app_uuid", userId);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public static String getUUId(Context context) {
        String uuid = PrefsHelper.getString(context, "user_phone_info", "app_uuid", "");
        Log.d(TAG, "getUUId: " + uuid);
        return uuid;
    }

    /**
     * The signed string is the sorted parameter text, and the timestamp passed here must match the
     * one sent with the request for the signature to match.
     */
    public static String getSign(Context context, Long timestamp) {
        //开发者api密钥
        String appSecret = getAppSecret(context);
        Map<String, Object> stringObjectMap = new HashMap<>();
        //开发者账号
        stringObjectMap.put("account", getDevelopAcount(context));
        // A null timestamp is dropped by getUrlParamsFromMap, so the signed text then has no
        // timestamp pair.
        stringObjectMap.put("timestamp", timestamp);
        stringObjectMap.put("method", "get-online-version");
        // The JSONObject is added as an object and turned into its JSON text when the parameter
        // string is built.
        stringObjectMap.put("bizParam", getBizParam(context));
        String urlParamsFromMap = getUrlParamsFromMap(stringObjectMap);
        String sign = HmacSHA256(urlParamsFromMap, appSecret);
        Log.d(TAG, "getSign: 得到加密后的验签：" + sign);
        return sign;
    }

    /**
     * A JSONException is rethrown as unchecked; any other exception is logged, and the object is
     * returned with the keys added before the failure.
     */
    public static JSONObject getBizParam(Context context) {
        JSONObject object = new JSONObject();
        try {
            object.put("packageName", context.getPackageName())
                    .put("androidVersion", OpenUdidProvider.getAndroidVersion())
                    .put("model", OpenUdidProvider.getModel());
        } catch (JSONException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "getBizParam: " + object.toString());
        return object;
    }

    /**
     * Values are appended as their toString text with no URL encoding, and an empty map gives an
     * empty string.
     */
    public static String getUrlParamsFromMap(Map<String, Object> reqVo) {
        Log.d(TAG, "getUrlParamsFromMap: map = " + reqVo);
        List<String> keys = new ArrayList<>(reqVo.keySet());
        Log.d(TAG, "getUrlParamsFromMap: before sort = " + keys);
        // Keys are sorted in natural String order, so the output is stable whatever the map order.
        // For example, account, bizParam, method, timestamp gives
        // "account=a&bizParam={...}&method=get-online-version&timestamp=123".
        Collections.sort(keys);
        Log.d(TAG, "getUrlParamsFromMap: after sort = " + keys);
        final StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            Log.d(TAG, "getUrlParamsFromMap: key = " + key);
            // A "sign" key is skipped so that a map that already holds its signature can be signed
            // again to the same result.
            if ("sign".equals(key)) {
                continue;
            }
            Object value = reqVo.get(key);
            Log.d(TAG, "getUrlParamsFromMap: value = " + value);
            // Null values are dropped entirely, so neither the key nor the '=' appears.
            if (value == null) {
                continue;
            }
            builder.append(key)
                    .append("=")
                    .append(value.toString())
                    .append("&");
        }
        // Removes the trailing '&' left by the last pair, and is skipped when no pair was written.
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        String s = builder.toString();
        Log.d(TAG, "getUrlParamsFromMap: toString = " + s);
        return s;
    }

    /**
     * Both the key and the data are encoded as UTF-8; the result is 64 hex characters from the
     * 32-byte digest, or null if any step throws, a null argument included.
     */
    public static String HmacSHA256(String data, String key) {
        String result = null;
        try {
            byte[] keyByte = key.getBytes(Charset.forName("UTF-8"));
            SecretKeySpec secretKey = new SecretKeySpec(keyByte, "HmacSHA256");

            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(secretKey);

            byte[] digest = mac.doFinal(data.getBytes(Charset.forName("UTF-8")));
            result = byteArr2HexStr(digest);
        } catch (Exception e) {
            Log.e("HmacSHA256异常，data={}", data, e);
        }
        return result;
    }

    /**
     * Writes two lowercase hex digits per byte, in order; an empty array gives an empty string.
     */
    private static String byteArr2HexStr(byte[] arrB) {
        int iLen = arrB.length;
        StringBuilder sb = new StringBuilder(iLen * 2);
        for (int i = 0; i < iLen; i++) {
            int intTmp = arrB[i];
            // Java bytes are signed, so adding 256 maps -128..-1 onto 128..255 (for example, -1
            // becomes 255, which is "ff"); the loop runs at most once.
            while (intTmp < 0) {
                intTmp = intTmp + 256;
            }
            // Pads values below 16 with a leading zero, so that 10 gives "0a" rather than "a" and
            // every byte keeps a width of two.
            if (intTmp < 16) {
                sb.append("0");
            }
            sb.append(Integer.toString(intTmp, 16));
        }
        return sb.toString();
    }

    private static String getAppSecret(Context context) {
        return "YOUR_APP_SECRET";
    }

    private static String getDevelopAcount(Context context) {
        return "YOUR_DEVELOPER_ACCOUNT";
    }

    /**
     * 手动点击更新应用商店的更新
     */
    public static void jumpToAppStoreDetailUpdate(Context context, String pkgName) {
        Log.d(TAG, "jumpToAppStoreDetailUpdate: " + pkgName);
        Intent intent = new Intent();
        // The URI carries the target package as id, plus a th_name marker, and setPackage limits
        // resolution to the named store app.
        String data = "vivomarket://details?id=" + pkgName + "&th_name=self_update";
        intent.setData(Uri.parse(data));
        String appStorePkg = "com.bbk.appstore";
        intent.setPackage(appStorePkg);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-Activity context, such as an
        // application context or a service.
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK;
        intent.setFlags(flags);
        // startActivity throws ActivityNotFoundException if the store app is not installed or
        // cannot handle the URI, and callers must be ready for it.
        context.startActivity(intent);
    }
}
