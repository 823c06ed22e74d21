/*
 * Process-wide singleton that stores ints, longs, booleans, strings and string sets in
 * SharedPreferences as strings encrypted with AesCrypto, and decrypts them on read. Writers call
 * AesCrypto.encrypt, and readers call decryptWithKey with PrefKeys.secretKey. getUserId and
 * getUserToken read the "USER_INFO" file through getInt and getEncryptedString. Each method that
 * takes a SharedPreferences treats a null one or an empty key as a no-op or a default, and writes
 * use apply(), so they reach disk asynchronously.
 */
package com.sollevia.daclouddual.main.switcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.sollevia.kxqp.gs.display.AesCrypto;
import com.sollevia.kxqp.gs.display.NumberUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class UserPrefs {
    private static UserPrefs instance;

    private UserPrefs() {

    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * check stops two threads from both creating one.
     */
    public static UserPrefs getInstance() {
        if (instance == null) {
            synchronized (UserPrefs.class) {
                if (instance == null) {
                    instance = new UserPrefs();
                }
            }
        }

        return instance;
    }


    public int getUserId(Context context) {
        // MODE_MULTI_PROCESS makes the file be checked again when it is fetched, so values written
        // by another process are picked up.
        SharedPreferences sp = context.getSharedPreferences("USER_INFO",Context.MODE_MULTI_PROCESS);
        return getInt(sp, "USER_ID");
    }

    /**
     * Returns "" for a missing or empty stored value without calling decryptWithKey. It also
     * returns "" when decryption gives null or throws.
     */
    public String getEncryptedString(SharedPreferences sp, String key) {
        final String encodeResult = "";
        if (sp == null || TextUtils.isEmpty(key)) {
            return encodeResult;
        }
        try {
            String encryptedData = sp.getString(key, "");
            if (TextUtils.isEmpty(encryptedData)) {
                return encodeResult;
            }
            String decodeResult = AesCrypto.decryptWithKey(encryptedData, PrefKeys.secretKey);
            return decodeResult != null ? decodeResult : encodeResult;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return encodeResult;
    }

    /**
     * A stored empty string is returned as is. When key is missing, getString hands back defStr
     * itself, which then goes through decryptWithKey; defStr is returned only if that gives null
     * or throws.
     */
    public String getEncryptedStringOr(SharedPreferences sp, String key, String defStr) {
        if (sp == null || TextUtils.isEmpty(key)) {
            return defStr;
        }
        try {
            String encryptedData = sp.getString(key, defStr);
            if (TextUtils.isEmpty(encryptedData)) {
                return encryptedData;
            }
            String decodeResult = AesCrypto.decryptWithKey(encryptedData, PrefKeys.secretKey);
            return decodeResult != null ? decodeResult : defStr;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defStr;
    }

    public void putInt(SharedPreferences sp, String key, int value) {
        if (sp == null || TextUtils.isEmpty(key)) {
            return;
        }

        // The number is stored as the encrypted form of its decimal text, e.g. 42 is stored as
        // encrypt("42"), which getInt reads back.
        String encryptedData = AesCrypto.encrypt(String.valueOf(value));
        sp.edit().putString(key, encryptedData).apply();
    }

    public void putLong(SharedPreferences sp, String key, long value) {
        if (sp == null || TextUtils.isEmpty(key)) {
            return;
        }

        String encryptedData = AesCrypto.encrypt(String.valueOf(value));
        sp.edit().putString(key, encryptedData).apply();
    }

    /**
     * A null set is stored as an empty set, and null or empty elements are stored as "". Equal
     * ciphertexts collapse into one entry of the HashSet.
     */
    public void putStringSet2(SharedPreferences sp, String key, Set<String> value) {
        if (sp == null || TextUtils.isEmpty(key)) {
            return;
        }
        if (value == null) {
            value = new HashSet<>();
        }
        Set<String> res = new HashSet<>();
        for (String s : value) {
            if (TextUtils.isEmpty(s)) {
                res.add("");
            } else {
                res.add(AesCrypto.encrypt(s));
            }
        }
        // getStringSet decrypts every element it reads back, including the "" ones.
        sp.edit().putStringSet(key, res).apply();
    }

    /**
     * Writing uses encrypt() but reading uses decryptWithKey with PrefKeys.secretKey, so the two
     * must stay compatible. A missing key, or an exception, gives defValue.
     */
    public boolean getBoolean(SharedPreferences sp, String key, boolean defValue) {
        if (sp == null || TextUtils.isEmpty(key)) {
            return defValue;
        }

        try {
            // The default is encrypted too, so a missing key goes through the same decrypt path as
            // a stored value.
            String encryptedData = sp.getString(key, AesCrypto.encrypt(String.valueOf(defValue)));
            String decodeResult = AesCrypto.decryptWithKey(encryptedData, PrefKeys.secretKey);
            // Boolean.valueOf gives true only for "true" in any letter case; null or any other
            // text gives false, not defValue.
            return Boolean.valueOf(decodeResult);
        } catch (Exception e) {
            e.printStackTrace();
            return defValue;
        }
    }

    public String getUserToken(Context context) {
        SharedPreferences sp = context.getSharedPreferences("USER_INFO",Context.MODE_MULTI_PROCESS);
        return getEncryptedString(sp, "USER_TOKEN");
    }

    /**
     * Returns a new empty set for a null sp, an empty key, a missing or empty stored set, or any
     * exception. One failing element discards the elements already decrypted.
     */
    public Set<String> getStringSet(SharedPreferences sp, String key) {
        Set<String> defSet = new HashSet<>();
        if (sp == null || TextUtils.isEmpty(key)) {
            return defSet;
        }
        try {
            Set<String> encryptedSet = sp.getStringSet(key,defSet);
            if (encryptedSet == null || encryptedSet.size() == 0) {
                return defSet;
            }

            Set<String> result = new HashSet<>();
            Iterator<String> it = encryptedSet.iterator();
            while(it.hasNext()){
                String encryptedData = it.next();
                // A null result from decryptWithKey is added as a null element.
                String decodeResult = AesCrypto.decryptWithKey(encryptedData, PrefKeys.secretKey);
                result.add(decodeResult);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defSet;
    }

    public void putEncryptedString(SharedPreferences sp, String key, String value) {
        if (sp == null || TextUtils.isEmpty(key)) {
            return;
        }
        String encryptedData = "";

        // Null or empty values are stored as plain "", which getEncryptedString returns before any
        // decryption.
        if (TextUtils.isEmpty(value)) {
            sp.edit().putString(key, "").apply();
            return;
        }

        encryptedData = AesCrypto.encrypt(value);
        sp.edit().putString(key, encryptedData).apply();
    }

    public void putBoolean(SharedPreferences sp, String key, boolean value) {
        if (sp == null || TextUtils.isEmpty(key)) {
            return;
        }

        // Stored as the encrypted text "true" or "false", which is what getBoolean parses.
        String encryptedData = AesCrypto.encrypt(String.valueOf(value));
        sp.edit().putString(key, encryptedData).apply();
    }

    public int getInt(SharedPreferences sp, String key) {
        if (sp == null || TextUtils.isEmpty(key)) {
            return 0;
        }

        // A missing key decrypts an encrypted "0", so it reads back the same as a stored 0. The
        // default is encrypted on every call, whether or not the key exists.
        String encryptedData = sp.getString(key, AesCrypto.encrypt("0"));
        try {
            String decodeResult = AesCrypto.decryptWithKey(encryptedData, PrefKeys.secretKey);
            return NumberUtils.toInt(decodeResult);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public long getLong(SharedPreferences sp, String key) {
        if (sp == null || TextUtils.isEmpty(key)) {
            return 0;
        }

        // Same default and exception fallback as getInt, with NumberUtils.toLong doing the
        // conversion.
        String encryptedData = sp.getString(key, AesCrypto.encrypt("0"));
        try {
            String decodeResult = AesCrypto.decryptWithKey(encryptedData, PrefKeys.secretKey);
            return NumberUtils.toLong(decodeResult);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }
}
