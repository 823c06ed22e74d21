/*
 * Static helpers for the payment flow. They build a merchant trade number, base-62 encode numeric
 * ids, apply a keyed XOR-plus-Base64 transform, read manifest and device data, format query pairs
 * and GMT+8 times, and check channel availability through PayType. getOutTradeNo relies on
 * getManifestMeta and convertDecimalTo62Hex. The two pass-back strings are process-wide static
 * state: one caller sets them and another reads them.
 */
package com.galtenor.kxqp.pay;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.galtenor.kxqp.common.util.ChannelUtils;
import com.galtenor.kxqp.common.util.DeviceUtils;
import com.galtenor.kxqp.util.LoginManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.Stack;
import java.util.TimeZone;

public class PayHandleUtil {
    /**
     * Digit alphabet for base 62: indexes 0-9 are digits, 10-35 are lowercase letters and 36-61
     * are uppercase letters.
     */
    private static char[] charSetArray = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    private static final String TAG = "PayHandleUtil";
    private static String sPassBackParams;
    private static String sPassBackParamJson;


    /**
     * 获取支付的outTradeNo
     */
    public static String getOutTradeNo(Context context, String flag) {
        return getOutTradeNo(context, flag, null);
    }

    public static void setPassBackParams(String str) {
        sPassBackParams = str;
    }

    /**
     * The context is ignored; this returns the last value given to setPassBackParams, or null if
     * none was set.
     */
    public static String getPassBackParams(Context context) {
        return sPassBackParams;
    }

    public static String getPassBackParamJson() {
        return sPassBackParamJson;
    }

    public static void setPassBackParamJson(String sPassBackParamJson) {
        PayHandleUtil.sPassBackParamJson = sPassBackParamJson;
    }

    public static String getOutTradeNo(Context context, String flag, String passBackParams) {
        //A版本号_主渠道_副渠道_设备id_uid_i_rid_flag_1_随机数，最长64位
        StringBuffer buff = new StringBuffer();
        //版本号
        buff.append("A");
        // getManifestMeta returns an empty string if the package lookup fails, so the field then
        // reads just "A".
        buff.append(getManifestMeta(context, "VersionCode"));
        buff.append("_");
        //主渠道
        buff.append(convertDecimalTo62Hex("" + ChannelUtils.getMainChannel(context)));
        buff.append("_");
        //副渠道
        buff.append(convertDecimalTo62Hex("" + ChannelUtils.getSubChannel(context)));
        buff.append("_");
        //设备id
        buff.append(DeviceUtils.getDeviceIdentifier(context));
        buff.append("_");
        //uid
        SharedPreferences sProfile = context.getSharedPreferences("userInfo", 0);
        // A missing uid gives null, which convertDecimalTo62Hex returns unchanged and StringBuffer
        // appends as the text "null".
        buff.append(convertDecimalTo62Hex(sProfile.getString("uid", null)));
        buff.append("_");
        buff.append("i");//用户行为
        buff.append("_");
        //rid
        String rid = LoginManager.getInstance().getRid(context);
        log(TAG, "rid = " + rid);
        // An empty rid or a rid of "0" is written as a literal 0, because converting "0" would
        // otherwise give an empty field.
        if (!TextUtils.isEmpty(rid) && !TextUtils.equals(rid, "0")) {
            buff.append(convertDecimalTo62Hex(rid));
            buff.append("_");
        } else {
            buff.append("0");
            buff.append("_");
        }
        String to62Hex = convertDecimalTo62Hex(flag);
        Log.d(TAG, "flag = " + flag + ", to62Hex = " + to62Hex);
        buff.append(to62Hex);
        buff.append("_");
        buff.append(1);//购买次数
        buff.append("_");
        // nextInt can be negative, so this field may begin with a minus sign.
        buff.append("" + new Random().nextInt());//随机数

        String outTradeNo = buff.toString();
        // Truncation keeps the first 64 characters, so with long fields the random suffix is lost
        // first, then the count and the flag.
        if (outTradeNo.length() > 64) {
            outTradeNo = outTradeNo.substring(0, 64);
        }
        return outTradeNo;
    }


    /**
     * Converts to base 62 by repeated division, pushing remainders on a stack and popping them so
     * the most significant digit comes first. For example, "125" gives remainders 1 then 2, popped
     * as "21" (2*62+1). "0" yields an empty string. Null, non-numeric or negative input throws
     * inside the try, because a negative remainder indexes outside charSetArray, and the input is
     * returned unchanged.
     */
    public static String convertDecimalTo62Hex(String input) {
        String output = input;
        try {
            Long lngData = Long.valueOf(input);
            Stack<Character> tmpStack = new Stack<Character>();
            StringBuilder result = new StringBuilder(0);

            while (true) {
                if (lngData == 0) {
                    break;
                }
                tmpStack.add(charSetArray[new Long(lngData % 62).intValue()]);
                lngData = lngData / 62;
            }

            while (!tmpStack.isEmpty()) {
                result.append(tmpStack.pop());
            }
            output = result.toString();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return output;
    }

    public static final String LYL_KEY = "YOUR_PAY_KEY";

    public static String decrypt(String enStr, String outType) {
        return decrypt(enStr, LYL_KEY, outType);
    }

    public static String decrypt(String enStr, String key, String outType) {
        String ret = null;
        try {
            byte[] keyStr = key.getBytes("utf-8");
            byte[] enStrB = Base64.decode(enStr, Base64.DEFAULT);
            int ksLen = keyStr.length;
            int elen = enStrB.length;

            // Pass j XORs byte i with key byte (i+j) mod key length, so across all passes each
            // byte meets every key byte once. The net effect is one XOR with the XOR of all key
            // bytes; e.g. key bytes 0x01 and 0x02 give 0x03. An empty key leaves the data
            // unchanged.
            for (int j = 0; j < ksLen; j++) {
                for (int i = 0, k = j, length = elen; i < length; i++, k++) {
                    if (k >= ksLen) {
                        k = 0;
                    }

                    enStrB[i] ^= keyStr[k];
                }
            }

            // Any outType other than utf-8 or base64 (case-insensitive) leaves ret null. Bad
            // Base64 input or a null argument also ends in null through the catch.
            if (outType.equalsIgnoreCase("utf-8")) {
                ret = new String(enStrB, "utf-8");
            } else if (outType.equalsIgnoreCase("base64")) {
                ret = Base64.encodeToString(enStrB, Base64.DEFAULT);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public static String encrypt(String deStr) {
        return encrypt(deStr, LYL_KEY);
    }

    public static String encrypt(String deStr, String key) {
        String ret = null;
        try {
            byte[] keyStr = key.getBytes("utf-8");
            byte[] deStrB = deStr.getBytes("utf-8");
            int ksLen = keyStr.length;
            int elen = deStrB.length;

            // This is the same transform as in decrypt, and applying it twice restores the input,
            // so decrypt with the same key reverses encrypt.
            for (int j = 0; j < ksLen; j++) {
                for (int i = 0, k = j, length = elen; i < length; i++, k++) {
                    if (k >= ksLen) {
                        k = 0;
                    }

                    deStrB[i] ^= keyStr[k];
                }
            }
            ret = Base64.encodeToString(deStrB, Base64.DEFAULT);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * Returns an empty string when package data cannot be read or the key is not VersionCode,
     * MainChId or SubChId. A missing channel entry gives the text "null" through String.valueOf. A
     * missing meta-data bundle throws, the exception is swallowed, and the result is an empty
     * string.
     */
    public static String getManifestMeta(Context context, String key) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        String result = "";

        try {
            packageManager = context.getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);

            if (applicationInfo == null) {
                return result;
            }
            if (key.equals("VersionCode")) {
                PackageInfo packageInfo = null;
                packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

                if (packageInfo != null) {
                    result = String.valueOf(packageInfo.versionCode);
                }
            } else if (key.equals("MainChId")) {
                result = String.valueOf(applicationInfo.metaData.get("MainChId"));
            } else if (key.equals("SubChId")) {
                result = String.valueOf(applicationInfo.metaData.get("SubChId"));
            }

        } catch (Exception e) {

        }

        return result;
    }

    public static String getImei(Context context) {
        if (context == null) {
            return null;
        }
        // Runtime permission is checked only when both the device and the app's target are API 23
        // or higher; otherwise the lookup goes straight to DeviceUtils.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                return null;
            }
        }
        return DeviceUtils.getImeiSelected(context);
    }

    /**
     * Returns "key=value", URL-encoding the value as UTF-8 when isEncode is set; e.g. ("a", "x y",
     * true) gives "a=x+y". If UTF-8 is unsupported, the raw value is used.
     */
    public static String buildKeyValue(String key, String value, boolean isEncode) {
        StringBuilder sb = new StringBuilder();
        sb.append(key);
        sb.append("=");
        if (isEncode) {
            try {
                sb.append(URLEncoder.encode(value, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                sb.append(value);
            }
        } else {
            sb.append(value);
        }

        return sb.toString();
    }

    /**
     * Formats in a fixed GMT+8 zone whatever the device setting, with Locale.US so the digits stay
     * ASCII; e.g. 0 gives "1970-01-01 08:00:00". Returns null if formatting throws.
     */
    public static String getBeiJinTime(long timeInMillis) {
        String beiJinTime = null;
        try {
            Date date = new Date(timeInMillis);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            formatter.setTimeZone(TimeZone.getTimeZone("GMT+8"));
            beiJinTime = formatter.format(date);
        } catch (Exception e) {
        }
        return beiJinTime;
    }

    /**
     * True only when PayType can supply a WeChat instance, and that call may load a dynamic
     * library as a side effect.
     */
    public static boolean checkWeChatPayStatus(Context context) {
        BasePay basePay = PayType.getPayByType(context, PayType.WX);
        Log.d(TAG, "checkWeChatPayStatus: " + basePay);
        return basePay != null;
    }

    public static boolean checkJdPayStatus(Context context) {
        BasePay basePay = PayType.getPayByType(context, PayType.JD);
        Log.d(TAG, "checkJdPayStatus pay = " + basePay);
        return basePay != null;
    }

    public static void log(String tag, Object msg) {
        Log.d(tag, "MSG:" + msg);
    }
}
