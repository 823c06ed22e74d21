/*
 * Returns a per-install token kept in the default SharedPreferences, creating and storing a random
 * UUID on first use; when the pref_fixed_token flag is set, a fixed constant is returned instead.
 */
package com.sollevia.zmcaplayer.token;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.UUID;

/**
 * 令牌工具
 */

public class TokenUtils {

    /**
     * Return unique token.
     * <p>
     * This method will return unique token if never called. Subsequent calls
     * will return the same token.
     */
   static public String getToken(Context context) {
        if (context == null) throw new IllegalArgumentException("Invalid context: " + context);

        // The class lock stops two concurrent first calls in this process from each generating and
        // storing a different UUID.
        synchronized (TokenUtils.class) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            String token = "";
            if (prefs.getBoolean("pref_fixed_token", false)) {
                token = "123456789";
            } else {
                token = prefs.getString("pref_token", "");
            }
            // An empty or absent stored value leads here; apply() writes asynchronously, but the
            // in-memory preferences change at once, so the next call reads the same token.
            if (TextUtils.isEmpty(token)) {
                token = UUID.randomUUID().toString();
                prefs.edit().putString("pref_token", token).apply();
            }
            return token;
        }
    }
}
