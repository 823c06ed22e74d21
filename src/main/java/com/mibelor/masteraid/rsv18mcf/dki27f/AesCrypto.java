package com.mibelor.masteraid.rsv18mcf.dki27f;

import android.content.Context;

import com.mibelor.masteraid.common.PrefsHelper;

/**
 * Whether the anti-ban encryption of the multi-engine may be used: the server grants it
 * (prefs "ext_app_info", "can_encrypt").
 */
public class AesCrypto {
    public static boolean canEncrypt(Context context) {
        return PrefsHelper.getBoolean(context, "ext_app_info", "can_encrypt", false);
    }
}
