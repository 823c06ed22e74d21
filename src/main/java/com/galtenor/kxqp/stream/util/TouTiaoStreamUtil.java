/*
 * Static helpers that assemble request parameters for a news-stream feed: a random nonce and a
 * seconds timestamp cached in static fields, a SHA-1 signature over the secure key plus those two
 * values, device and network descriptors, and paging times kept in the "jrttStream" preferences
 * file. getNonce and getTimeStamp must run before getSignature, because the signature reads the
 * cached values rather than taking arguments. The nonce, timestamp and signature inputs are shared
 * static state, so a signature always matches whichever nonce and timestamp were produced last.
 */
package com.galtenor.kxqp.stream.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.webkit.WebSettings;

import com.galtenor.kxqp.info.OpenUdidProvider;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Random;

public class TouTiaoStreamUtil {
    /**
     * Sorted signature inputs; rebuilt from scratch by every sort call and only read by
     * getSignature.
     */
    private static ArrayList<String> mList;

    public static final String PARTNER = "YOUR_PARTNER_ID";
    public static final String SECURE_KEY = "YOUR_SECURE_KEY";

    /**
     * Cached by getTimeStamp and getNonce and read by getSignature; both stay null until their
     * getters have run once.
     */
    private static String sTimeStamp;
    private static String sNonce;

    /**
     * Each combined layout value is the bitwise OR of its parts, e.g. JRTT_THREE_LARGE_IMAGE 5 = 1
     * | 4 and JRTT_THREE_RIGHT_LARGE_IMAGE 7 = 1 | 2 | 4.
     */
    public static final int JRTT_THREE_IMAGE = 1;
    public static final int JRTT_RIGHT_IMAGE = 2;
    public static final int JRTT_THREE_RIGHT_IMAGE = 3;

    public static final int JRTT_LARGE_IMAGE = 4;
    public static final int JRTT_THREE_LARGE_IMAGE = 5;
    public static final int JRTT_RIGHT_LARGE_IMAGE = 6;
    public static final int JRTT_THREE_RIGHT_LARGE_IMAGE = 7;

    public static final int INFORMATION_FROM_MAIN = 1;
    public static final int INFORMATION_FROM_TODAY_NEWS = 2;
    public static final int INFORMATION_FROM_JRTT_FRAGMENT = 3;

    /**
     * 未知网络
     */
    private static final int NETWORK_UNKNOWN = 0;
    /**
     * 网络类型2G
     */
    private static final int NETWORK_2G = 2;
    /**
     * 网络类型3G
     */
    private static final int NETWORK_3G = 3;
    /**
     * 网络类型4G
     */
    private static final int NETWORK_4G = 4;

    /**
     * Wi-Fi is 1, separate from the cellular codes 2 to 4, and 0 means unknown; getAc and getNt
     * translate these internal codes into their own outputs.
     */
    private static final int NETWORK_WIFI = 1;

    /**
     * Local copies of TelephonyManager subtype numbers, used as case labels in getNetType.
     */
    private static final int NETWORK_TYPE_IWLAN = 18;
    private static final int NETWORK_TYPE_TD_SCDMA = 17;
    private static final int NETWORK_TYPE_GSM = 16;

    public static String getNonce() {
        // nextLong can be negative, so the nonce may start with a minus sign, e.g. "-4821...".
        sNonce = "" + new Random().nextLong();
        return sNonce;
    }

    public static String getTimeStamp() {
        sTimeStamp = "" + new Random().nextLong();
        // Integer division drops the milliseconds, e.g. 12345678 ms becomes "12345"; only this
        // value is kept and returned.
        sTimeStamp = "" + System.currentTimeMillis() / 1000;
        return sTimeStamp;
    }

    public static String getSignature() {
        // The three inputs are sorted before joining, so the signature depends only on their
        // values, not on the order they were added.
        sort(sTimeStamp, sNonce);
        StringBuffer sb = new StringBuffer();
        for (String aMList : mList) {
            sb.append(aMList);
        }

        // Returns 40 lowercase hex characters, or "" if hashing failed.
        return sha1(sb.toString());
    }

    private static String sha1(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            // getBytes uses the platform default charset, which is UTF-8 on Android.
            byte[] buffer = digest.digest(str.getBytes());

            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < buffer.length; i++) {
                // Adding 0x100 forces three hex digits and substring(1) keeps the last two, so
                // each byte yields exactly two characters, e.g. 0x0a becomes "10a" and then "0a".
                sb.append(Integer.toString((buffer[i] & 0xff) + 0x100, 16).substring(1));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any hashing error the signature is an empty string, not an exception.
        return "";

    }

    /**
     * String natural ordering compares UTF-16 code units, so a negative nonce such as "-9" sorts
     * before a timestamp like "12345" because '-' is below '0'.
     */
    private static void sort(String timeStamp, String nonce) {
        mList = new ArrayList<>();
        mList.add(SECURE_KEY);
        mList.add(timeStamp);
        mList.add(nonce);

        Collections.sort(mList);
    }

    public static String getOpenudid(Context context) {
        String openUdid = "";
        try {
            openUdid = OpenUdidProvider.getOpenUdid(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null or empty id from the provider, or an exception, both give "".
        return !TextUtils.isEmpty(openUdid) ? openUdid : "";
    }

    public static String getOsVersion() {
        String osVersion = "";
        try {
            osVersion = Build.VERSION.RELEASE;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return osVersion;
    }

    public static String getDeviceModel() {
        String deviceModel = "";
        try {
            deviceModel = Build.MODEL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceModel;
    }

    public static long getMinBehotTime(Context context) {
        // MODE_MULTI_PROCESS is used from API 11 on, so separate processes re-read the file rather
        // than sharing one cached copy.
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("jrttStream", Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
                        ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        boolean isFirst = sharedPreferences.getBoolean("isFirstRefresh", true);
        if (isFirst) {
            sharedPreferences.edit().putBoolean("isFirstRefresh", false).commit();
            // First call only: the flag is committed synchronously, then now minus 10 seconds is
            // returned; e.g. at 12345 s this returns 12335.
            return System.currentTimeMillis() / 1000 - 10;
        } else {
            // This method only reads lastRefreshTime and never writes it; when the key is absent
            // it falls back to the current epoch seconds.
            return sharedPreferences.getLong("lastRefreshTime", System.currentTimeMillis() / 1000);
        }

    }

    /**
     * The first call returns now in seconds, and the later path returns seconds too.
     */
    public static long getMaxBehotTime(Context context) {
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("jrttStream", Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
                        ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        // A separate flag from isFirstRefresh, so the first load-more and the first refresh each
        // take their one-time branch independently.
        boolean isFirst = sharedPreferences.getBoolean("isFirstLoadMore", true);
        if (isFirst) {
            sharedPreferences.edit().putBoolean("isFirstLoadMore", false).commit();
            return System.currentTimeMillis() / 1000;
        } else {
            return sharedPreferences.getLong("lastLoadMoreTime", System.currentTimeMillis() / 1000);
        }

    }

    /**
     * Returns 0 (unknown), 1 (Wi-Fi), 2, 3 or 4 (cellular generations); no active network, or one
     * that is not available, gives 0.
     */
    public static int getNetType(Context c) {
        int netType = 0;
        ConnectivityManager connectivity =
                (ConnectivityManager) c.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = NETWORK_WIFI;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE
                    && Build.VERSION.SDK_INT >= Build.VERSION_CODES.CUPCAKE) {
                // Cellular subtypes are grouped by generation; IWLAN is counted with LTE as 4G.
                switch (info.getSubtype()) {
                    case NETWORK_TYPE_IWLAN:
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        netType = NETWORK_4G;
                        break;
                    case NETWORK_TYPE_TD_SCDMA:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        netType = NETWORK_3G;
                        break;
                    case NETWORK_TYPE_GSM:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:

                        netType = NETWORK_2G;
                        break;
                    default:
                        // Subtypes not listed fall back to name matching, e.g. a subtype named
                        // "WCDMA" gives 3G; any other name gives 0.
                        String subTypeName = info.getSubtypeName();
                        if (subTypeName.equalsIgnoreCase("TD-SCDMA")
                                || subTypeName.equalsIgnoreCase("WCDMA")
                                || subTypeName.equalsIgnoreCase("CDMA2000")) {
                            netType = NETWORK_3G;
                        } else {
                            netType = NETWORK_UNKNOWN;
                        }
                        break;
                }
            } else {
                netType = NETWORK_UNKNOWN;
            }
        } else {
            netType = NETWORK_UNKNOWN;
        }
        return netType;
    }

    /**
     * 2G is reported as "mobile", and anything unmatched, including unknown, keeps the default
     * "unknow".
     */
    public static String getAc(Context context) {
        String ac = "unknow";
        switch (getNetType(context)) {
            case NETWORK_WIFI:
                ac = "wifi";
                break;
            case NETWORK_2G:
                ac = "mobile";
                break;
            case NETWORK_3G:
                ac = "3g";
                break;
            case NETWORK_4G:
                ac = "4g";
                break;
        }
        return ac;
    }

    /**
     * Renumbers the internal codes: Wi-Fi 4, 2G 1, 3G 2, 4G 3, unknown 0; e.g. an LTE connection
     * yields 3.
     */
    public static long getNt(Context context) {
        long netType = 0;
        switch (getNetType(context)) {
            case NETWORK_WIFI:
                netType = 4;
                break;
            case NETWORK_2G:
                netType = 1;
                break;
            case NETWORK_3G:
                netType = 2;
                break;
            case NETWORK_4G:
                netType = 3;
                break;
            default:
                break;
        }
        return netType;
    }

    /**
     * Always returns an empty city.
     */
    public static String getCity() {
        return "";
    }

    /**
     * Scans every interface and keeps overwriting the result, so it returns the last non-loopback
     * IPv4 address found, or "" if none exists or enumeration throws.
     */
    public static String getIp() {
        String mobileIp = "";
        try {
            for (Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
                 networkInterfaces.hasMoreElements(); ) {
                NetworkInterface ni = networkInterfaces.nextElement();
                Enumeration<InetAddress> nias = ni.getInetAddresses();
                while (nias.hasMoreElements()) {
                    InetAddress ia = nias.nextElement();
                    if (!(ia instanceof Inet4Address) || ia.isLoopbackAddress()) {
                        continue;
                    }
                    mobileIp = ia.getHostAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mobileIp;
    }

    public static String getUserAgent(Context context) {
        String userAgent;
        // From API 17 the WebView default user agent is used; if that call throws, or on older
        // versions, the http.agent system property is used instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }

        // A null or empty agent becomes "".
        return !TextUtils.isEmpty(userAgent) ? userAgent : "";
    }

    /**
     * Always returns an empty UDID.
     */
    public static String getUdid(Context context) {
        return "";
    }

    public static String getResolution(Context context) {
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getMetrics(displayMetrics);
            // Formats pixel width then height joined by "*", e.g. "1080*2340".
            return ("" + displayMetrics.widthPixels + "*" + displayMetrics.heightPixels);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Fallback when the display metrics cannot be read.
        return ("1080*1920");
    }

    public static String getLanguage() {
        return "simplified";
    }

    public static String getOs() {
        return "Android";
    }

}
