/*
 * Collects static helpers for a statistics reporter: debug-gated logging under the
 * StatisticsManager tag, device, OS, network and SIM probes, and readers of values that several
 * parts of the app keep in SharedPreferences. buildReportParams is the main consumer. It joins the
 * device identifier, package, version code, channel ids, A/B test type, user id, new-user version
 * and the Base64 extra-info JSON into one comma-separated string. saveExtraInfo writes the JSON
 * that getExtraInfo later reads, and recordFirstRun stores the timestamp that getFirstRunTime
 * returns. The static debug flag, set through setDebug, decides whether logException, log,
 * logWithTag and logDebug print anything.
 */
package com.galtenor.staticslio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.galtenor.kxqp.common.util.DeviceUtils;
import com.sollevia.kxqp.gs.display.AesCrypto;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static, and the class keeps only two boolean flags as state.
 */
public class LogUtil {

    /**
     * 是否调试模式
     */
    private static boolean debug = false;
    /**
     * Only stored by setInitialized and read by isInitialized; nothing in this class acts on it.
     */
    private static boolean initialized = false;

    /**
     * Keeps only the two highest bits, the ones clearTopBits removes; for 0xC0000005 this gives
     * 0xC0000000.
     */
    public static int topBits(int x) {
        return x & 0xC0000000;
    }

    /**
     * Reads an encrypted string preference, decrypts it with AesCrypto and parses it as an int. A
     * null preferences object, an empty key, a failed decryption or non-numeric text all yield 0,
     * so callers cannot tell a stored 0 from a missing or unreadable value.
     */
    private static int getIntPref(SharedPreferences sharedPreferences, String intKey) {
        int data = 0;

        if (sharedPreferences != null && !TextUtils.isEmpty(intKey)) {
            try {
                String mEncStr = sharedPreferences.getString(intKey, AesCrypto.encrypt(""));
                String decryptStr = AesCrypto.decryptWithKey(mEncStr, "");
                data = Integer.valueOf(decryptStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return data;
    }

    public static int boolToInt(boolean b) {
        return b ? 1 : 0;
    }

    /**
     * Formats a millisecond epoch timestamp in the fixed GMT+8 zone, whatever the device time zone
     * is; any exception during formatting makes it return null.
     */
    public static String formatTime(long timeStamp) {
        String time = null;
        try {
            Date date = new Date(timeStamp);
            SimpleDateFormat fmt = new SimpleDateFormat("", Locale.US);
            TimeZone targetTimeZone = TimeZone.getTimeZone("GMT+8");
            fmt.setTimeZone(targetTimeZone);
            time = fmt.format(date);
        } catch (Exception e) {
        }
        return time;
    }

    /**
     * Returns a value chosen by mode as a string; a failed application lookup or a mode that
     * matches no branch returns an empty string.
     */
    public static String getVersionInfo(Context context, String mode) {
        ApplicationInfo appInfo;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo == null) {
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }

        if (mode.equals("VersionCode")) {
            // The version code comes from DeviceInfo.getPackageInfo, and a null result gives an
            // empty string instead of an exception.
            PackageInfo pkgInfo = DeviceInfo.getPackageInfo(context);
            if (pkgInfo == null) {
                return "";
            }
            return String.valueOf(pkgInfo.versionCode);
        } else if (mode.equals("")) {
            return String.valueOf(getMainChannelId(context));
        } else if (mode.equals("")) {
            return String.valueOf(getSubChannelId(context));
        }

        return "";
    }

    /**
     * gzip压缩
     *
     * @param input 待压缩数据
     * @return 返回ISO-8859-1编码的字符串
     * @throws Exception
     */
    public static String gzipCompress(byte[] input) throws Exception {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        GZIPOutputStream zipOut = null;
        try {
            zipOut = new GZIPOutputStream(output);
            zipOut.write(input);
            zipOut.flush();
        } catch (Exception e) {
            // Rethrowing still lets the finally block close the stream before the caller sees the
            // failure.
            throw e;
        } finally {
            if (null != zipOut) {
                try {
                    // Closing the gzip stream writes its trailer into output, so this close must
                    // run before output is read below.
                    zipOut.close();
                } catch (Exception e) {
                }
            }
        }

        // ISO-8859-1 maps each byte to exactly one char, so the compressed bytes can be recovered
        // unchanged with getBytes("ISO-8859-1").
        return output.toString("ISO-8859-1");
    }

    /**
     * Stamps first_run_time and db_first_run_time with the current time. Every call overwrites
     * both keys, so getFirstRunTime reports the latest call. isNew comes from checkIsNewUser,
     * which is true when the statistics database already exists. Being synchronized, concurrent
     * callers run one at a time on the class lock.
     */
    public synchronized static void recordFirstRun(
            Context context, SharedPreferences sharedPreferences) {
        boolean isNew = checkIsNewUser(context);
        try {
            if (isNew) {
                sharedPreferences.edit().putLong("first_run_time", System.currentTimeMillis()).commit();
            } else {
                sharedPreferences.edit().putLong("first_run_time", System.currentTimeMillis()).commit();
            }
        } catch (Exception e) {
            sharedPreferences.edit().putLong("first_run_time", System.currentTimeMillis()).commit();
        }

        // getFirstRunTime reads this key from the package-named preferences file, so it sees the
        // value only when the caller passed that same file here.
        sharedPreferences.edit().putLong("db_first_run_time", System.currentTimeMillis()).commit();
        logDebug("UtilTool", "checkIsNewUser: uploadBeanImmediate " + isNew);
    }

    /**
     * Prints the full stack trace at debug level, and only when debug is on and e is non-null.
     */
    public static void logException(Exception e) {
        if (debug && e != null) {
            String msg = Log.getStackTraceString(e);
            Log.d("StatisticsManager", msg);
        }
    }

    public static void log(String msg) {
        if (debug) {
            logWithTag("StatisticsManager", msg);
        }
    }

    /**
     * A null tag falls back to StatisticsManager, and nothing is logged while debug is off.
     */
    public static void logWithTag(String tag, String message) {
        if (debug) {
            if (tag == null) {
                tag = "StatisticsManager";
            }
            Log.d(tag, message);
        }
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * Looks for a proxy only on mobile connections: Wi-Fi or no active network gives false even
     * when a proxy host is configured. On mobile, either the system default host or the
     * context-specific host counts.
     */
    public static boolean isProxyNetwork(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = conn.getActiveNetworkInfo();
        if (info != null && info.getType() == ConnectivityManager.TYPE_MOBILE) {
            if (Proxy.getDefaultHost() != null || Proxy.getHost(context) != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Does a read-modify-write of the extra_common_nfo JSON object in the preferences file named
     * after the package, so an existing key is overwritten. If the stored text is not valid JSON,
     * nothing is written and false is returned. commit writes synchronously, so the call blocks
     * until the file is saved.
     */
    public static boolean saveExtraInfo(Context context, String key, Object value) {
        String name = "" + context.getPackageName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        String extraData = sharedPreferences.getString("extra_common_nfo", new JSONObject().toString());
        try {
            logDebug("old extra_common_nfo", extraData);
            JSONObject oldJson = new JSONObject(extraData);
            oldJson.put(key, value);
            sharedPreferences.edit().putString("extra_common_nfo", oldJson.toString()).commit();
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Rejects null, the literal text null, a single space and the empty string. "0" is rejected
     * unless classType is String.class: isValidValue("0", Integer.class) is false, while
     * isValidValue("0", String.class) is true. Only an exact single space is caught, so "  "
     * passes.
     */
    public static boolean isValidValue(String value, Class<?> classType) {
        if (value == null) {
            return false;
        }
        if (value.equals("null")) {
            return false;
        }
        if (value.equals("0") && classType != String.class) {
            return false;
        }
        if (value.equals(" ")) {
            return false;
        }
        if (value.length() <= 0) {
            return false;
        }
        return true;
    }

    /**
     * String.valueOf turns null elements into the text null, so the array has exactly as many
     * entries as the list.
     */
    public static String[] listToStringArray(List upadataKey) {
        String[] strings = new String[upadataKey.size()];
        for (int i = 0; i < upadataKey.size(); i++) {
            Object object = upadataKey.get(i);
            String string = String.valueOf(object);
            strings[i] = string;
        }

        return strings;
    }

    /**
     * Drops the two highest bits, so the result is never negative; for 0xC0000005 the result is 5.
     */
    public static int clearTopBits(int x) {
        return x & 0x3FFFFFFF;
    }

    /**
     * Maps the SIM operator code (MCC plus MNC) to 0, 1 or 2 by its prefix, with 46000 and 46002
     * both giving 0. A null or unmatched operator gives -1.
     */
    public static int getSimOperatorCode(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iMSI = manager.getSimOperator();
        if (iMSI != null) {
            if (iMSI.startsWith("46000") || iMSI.startsWith("46002")) {
                // 中国移动
                return 0;
            } else if (iMSI.startsWith("46001")) {
                // 中国联通
                return 1;
            } else if (iMSI.startsWith("46003")) {
                // 中国电信
                return 2;
            }
        }
        return -1;
    }

    /**
     * Unlike logWithTag, the given tag is put into the message text and the line is always logged
     * under StatisticsManager, for example "UtilTool : checkIsNewUser: ...".
     */
    public static void logDebug(String tag, String msg) {
        if (debug)
            logWithTag("StatisticsManager", tag + " : " + msg);
    }

    public static void setDebug(boolean debug) {
        LogUtil.debug = debug;
    }

    /**
     * Trims before comparing with the empty and null texts but compares "0" untrimmed, so " 0 "
     * counts as non-empty while "0" does not.
     */
    public static boolean isEmptyOrNull(String value) {
        return value == null || value.trim().equals("") || value.trim().equals("null") || value.equals("0");
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static String getCurrentTimeString() {
        return formatTime(System.currentTimeMillis());
    }

    public static String getProxyHost(Context context) {
        return Proxy.getHost(context);
    }

    public static void setInitialized(boolean initialized) {
        LogUtil.initialized = initialized;
    }

    public static int getProxyPort(Context context) {
        return Proxy.getPort(context);
    }

    /**
     * 网络类型：1 不用代理，2 系统默认代理，3 当前网络的代理
     */
    public static int getNetworkType(Context context) {
        if (!isProxyNetwork(context)) {
            return 1;
        }
        // Reached only for a proxied mobile network: 2 when a system default proxy host exists,
        // otherwise 3, because only the context-specific host was found.
        return Proxy.getDefaultHost() != null ? 2 : 3;
    }

    /**
     * 平台码：Android
     */
    public static String getPlatformCode() {
        return "1";
    }

    /**
     * 上传用的统计id：去掉高两位标志位
     */
    public static String formatRecordId(int recordId) {
        // Example: recordId 0xC000002A, with both flag bits set, is reported as 42.
        return String.valueOf(clearTopBits(recordId));
    }

    /**
     * 时区：与 GMT 相差的小时数
     */
    public static String getTimeZone(Context context) {
        // getRawOffset excludes daylight saving, and integer division truncates toward zero, so a
        // +5:30 zone (19800000 ms) yields 5 and a -3:30 zone yields -3.
        return String.valueOf(TimeZone.getDefault().getRawOffset() / 3600000);
    }

    /**
     * 获取nano time
     *
     * @return nano time
     */
    public static String getNanoTimeId() {
        // System.nanoTime counts from an arbitrary origin, so the number carries no wall-clock
        // meaning.
        return String.valueOf(Math.abs(System.nanoTime()));
    }

    public static String getDeviceModel() {
        // Falls back to the literal text null if reading Build fails, the same text that
        // isValidValue rejects.
        String model = "null";
        try {
            model = Build.MODEL;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return model;
    }


    /**
     * 检查统计数据库文件是否存在
     *
     * @param context context
     * @return 数据库文件存在时为 true
     */
    public static boolean checkIsNewUser(Context context) {
        // Returns true when the database file exists, and false when it is absent or
        // getDatabasePath yields null. The error log for the null case is printed even with debug
        // off.
        boolean result = false;
        File dbFile = context.getDatabasePath("lio_statistics.db");
        if (dbFile == null) {
            Log.e("UtilTool", "checkIsNewUser: dbFile error null");
            return false;
        }

        logDebug("UtilTool", "checkIsNewUser: " + dbFile.getAbsolutePath());
        if (dbFile.exists()) {
            result = true;
        }
        return result;
    }

    /**
     * Reads the value that recordFirstRun stores; 0 means no timestamp is saved in this
     * package-named file.
     */
    public static long getFirstRunTime(Context context) {
        String name = "" + context.getPackageName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        return sharedPreferences.getLong("db_first_run_time", 0);
    }

    public static String getSdkVersion() {
        String sdkVersion = "null";
        try {
            // SDK_INT as decimal text, for example 33; the literal null is returned only if
            // reading it throws.
            sdkVersion = Integer.toString(Build.VERSION.SDK_INT);
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return sdkVersion;
    }

    public static String getOsRelease() {
        String osRelease = "null";
        try {
            osRelease = Build.VERSION.RELEASE;
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return osRelease;
    }

    /**
     * On success, builds "OTA,Comp,Main,Share||mainChannel,subChannel||" from manifest meta-data
     * and the channel ids. A missing meta-data key appends the text null, through
     * StringBuffer.append(Object). On NameNotFoundException, the placeholder sections from both
     * the catch and the else branch are appended before the final separator.
     */
    public static String getAppMetaInfo(Context context) {
        StringBuffer retInfo = new StringBuffer();
        ApplicationInfo appInfo = null;
        try {
            appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            retInfo.append("");
            retInfo.append("||");
            retInfo.append("");
            retInfo.append("||");
        }
        if (appInfo != null) {
            Object otaObject = appInfo.metaData.get("OTAVersion");
            retInfo.append(otaObject);
            retInfo.append(",");
            Object compObject = appInfo.metaData.get("CompVersion");
            retInfo.append(compObject);
            retInfo.append(",");
            Object mainObject = appInfo.metaData.get("MainVersion");
            retInfo.append(mainObject);
            retInfo.append(",");
            Object shareObject = appInfo.metaData.get("ShareVersion");
            retInfo.append(shareObject);
            retInfo.append("||");
            int mainChannelId = getMainChannelId(context);
            retInfo.append(mainChannelId);
            retInfo.append(",");
            int subChannelId = getSubChannelId(context);
            retInfo.append(subChannelId);
        } else {

            retInfo.append("");
            retInfo.append("||");
            retInfo.append("");
        }

        retInfo.append("||");
        return retInfo.toString();
    }

    /**
     * Prefers mainChannalId from the kxqpChannal preferences; only a stored 0 or a missing key
     * falls back to an int in the app's manifest meta-data. A missing package or a null meta-data
     * bundle is caught, and the stored 0 is returned.
     */
    public static int getMainChannelId(Context context) {
        SharedPreferences kxqpChannal = context.getSharedPreferences("kxqpChannal", Context.MODE_PRIVATE);
        int mainChannalId = kxqpChannal.getInt("mainChannalId", 0);
        if (mainChannalId == 0) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // Bundle.getInt returns 0 for a missing key; boxing into Object and the (int) cast
                // only unbox it again.
                Object mainObject = appInfo.metaData.getInt("");
                return (int) mainObject;
            } catch (PackageManager.NameNotFoundException | NullPointerException e) {

            }
        }
        return mainChannalId;
    }

    /**
     * Same lookup as getMainChannelId, using subChannalId from the same kxqpChannal preferences
     * file.
     */
    public static int getSubChannelId(Context context) {
        SharedPreferences kxqpSubChannel = context.getSharedPreferences("kxqpChannal", Context.MODE_PRIVATE);
        int kxqpChannelId = kxqpSubChannel.getInt("subChannalId", 0);
        if (kxqpChannelId == 0) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Object shareObject = appInfo.metaData.getInt("");
                return (int) shareObject;
            } catch (PackageManager.NameNotFoundException | NullPointerException e) {

            }
        }
        return kxqpChannelId;
    }

    /**
     * The field order is fixed: device id, package name, version code, main channel, sub channel,
     * A/B test type, user id, new-user version, Base64 extra info. A null package info leaves the
     * version field empty but keeps its comma. Any exception stops appending, and the partial
     * string built so far is returned.
     */
    public static String buildReportParams(Context context) {
        StringBuilder params = new StringBuilder();
        try {
            String deviceId = DeviceUtils.getDeviceIdentifier(context);
            params.append(deviceId);
            params.append(",");

            params.append(context.getPackageName());
            params.append(",");

            PackageInfo packageInfo = DeviceInfo.getPackageInfo(context);
            if (packageInfo != null) {
                params.append(packageInfo.versionCode);
            }
            params.append(",");

            int mainChannelId = getMainChannelId(context);
            params.append(mainChannelId);
            params.append(",");
            int subChannelId = getSubChannelId(context);
            params.append(subChannelId);
            params.append(",");

            String abTestType = getAbTestType(context);
            params.append(abTestType);
            params.append(",");
            String userId = getUserId(context);
            params.append(userId);
            params.append(",");
            String newUserVersion = getNewUserVersion(context);
            params.append(newUserVersion);

            params.append(",");
            String extraData = getExtraInfo(context);
            // NO_WRAP Base64 gives a single line of letters, digits, +, / and =, so commas inside
            // the JSON cannot be mistaken for field separators. getBytes uses the platform default
            // charset.
            String enString = Base64.encodeToString(extraData.getBytes(), Base64.NO_WRAP);
            params.append(enString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params.toString();
    }

    private static String getAbTestType(Context context) {
        if (context == null) {
            return "";
        }
        String name = "global_config";
        // MODE_MULTI_PROCESS on Honeycomb and later makes getSharedPreferences re-read the file if
        // it changed on disk.
        int mode = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS;
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, mode);
        String abTestType = sharedPreferences.getString("abTestType", "");
        return abTestType;
    }

    public static String getUserId(Context context) {
        String name = "USERINFO";
        int mode = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS;
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, mode);
        // getIntPref yields 0 for a missing or unreadable id, and that is reported as an empty
        // string instead of "0".
        int userId = getIntPref(sharedPreferences, "USER_ID");
        return userId != 0 ? (String.valueOf(userId)) : "";
    }

    private static String getNewUserVersion(Context context) {
        String name = "hello";
        int mode = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS;
        // A stored 0 or a missing key becomes an empty string, the same rule getUserId uses.
        int newUserVersion = context.getSharedPreferences(name, mode).getInt("new_user_version", 0);
        return newUserVersion != 0 ? (String.valueOf(newUserVersion)) : "";
    }

    private static String getExtraInfo(Context context) {
        String name = "" + context.getPackageName();
        SharedPreferences sharedPreferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        // Returns the raw JSON text that saveExtraInfo maintains, or the text of an empty JSON
        // object when none is stored.
        String extraData = sharedPreferences.getString("extra_common_nfo", new JSONObject().toString());
        return extraData;

    }
}
