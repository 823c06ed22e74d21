package com.sollevia.user.account.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sollevia.kxqp.gs.display.AesCrypto;

public class UserPrefs {
    //存放用户登录信息的配置文件,id，登录token

    //本地数据文件
    private final static String PREFERENCE_NAME_USER = "USER_INFO";

    //用户token
    private final static String KEY_TOKEN = "USER_TOKEN";

    private final static String KEY_UID = "USER_ID";

    /**
     * 获取解密后的id字符串，无id时返回空字符串
     */
    public static String getUserIdString(Context context) {
        // Multi-process mode lets other processes of the app see writes to this file.
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME_USER, Context.MODE_MULTI_PROCESS);
        int userId = readIntPref(sharedPreferences, KEY_UID);
        if (userId != 0) {
            return String.valueOf(userId);
        }
        return "";
    }

    /**
     * Gives an empty string for a null preferences object, an empty key, a missing value, a failed
     * decryption or a null result.
     */
    public static String getDecryptedPref(SharedPreferences preferences, String key) {
        if (preferences == null || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            String encryptedStr = preferences.getString(key, "");
            if (TextUtils.isEmpty(encryptedStr)) {
                return "";
            }
            String value = AesCrypto.decrypt(encryptedStr);
            return value != null ? value : "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取解密后的id
     */
    public static int getUserId(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME_USER, Context.MODE_MULTI_PROCESS);
        return readIntPref(sharedPreferences, KEY_UID);

    }

    /**
     * Returns 0 when there is nothing to read or the stored text fails to decrypt or parse, so 0
     * means no user.
     */
    private static int readIntPref(SharedPreferences preferences, String key) {
        if (preferences == null || TextUtils.isEmpty(key)) {
            return 0;
        }
        // The default is the encryption of "0", so a missing key decrypts and parses to 0 on the
        // same path as a stored value.
        String encryptValue = preferences.getString(key, AesCrypto.encrypt("0"));
        int value = 0;
        try {
            value = Integer.valueOf(AesCrypto.decrypt(encryptValue));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }


    public static String getUserToken(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREFERENCE_NAME_USER, Context.MODE_MULTI_PROCESS);
        return getDecryptedPref(sharedPreferences, KEY_TOKEN);
    }

}
