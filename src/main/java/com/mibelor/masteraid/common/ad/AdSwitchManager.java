package com.mibelor.masteraid.common.ad;

import android.content.Context;

import com.galtenor.kxqp.info.DualaidApkInfoUser;
import com.mibelor.masteraid.common.PrefsHelper;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * The ad switches the ad config's "otherParams" carries (prefs "ad_other_params"), and whether the
 * user is an old one (not flagged new), for whom those params are not applied.
 */
public class AdSwitchManager {
    private static final String FILE = "ad_other_params";
    private static final AdSwitchManager INSTANCE = new AdSwitchManager();

    public static AdSwitchManager getInstance() {
        return INSTANCE;
    }

    /** Whether ads stay on for a paying user ("payUserAdOpen" of the applied params). */
    public boolean isAdOpen(Context context) {
        return PrefsHelper.getInt(context, FILE, "payUserAdOpen", 0) == 1;
    }

    public boolean isOldMan(Context context) {
        return !DualaidApkInfoUser.checkIsNewUser(context);
    }

    /** Saves each key of the params' JSON object; text that is no JSON object changes nothing. */
    public void applyOtherParams(Context context, String otherParams) {
        try {
            JSONObject json = new JSONObject(otherParams);
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String key = it.next();
                Object value = json.get(key);
                if (value instanceof Integer) {
                    PrefsHelper.putInt(context, FILE, key, (Integer) value);
                } else {
                    PrefsHelper.putString(context, FILE, key, String.valueOf(value));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
