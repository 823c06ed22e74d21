/*
 * Sets up the statistics manager for the app after making sure a persisted cqid exists. init runs
 * ensureCqid, registers the manager class name, creates the manager with the package name, a
 * provider authority derived from it and a first-start flag, sets the upload endpoints and
 * attaches uqid, cqid and imei as common info. If the stored hasAgree flag is true, it also starts
 * SmtServService. The cqid is kept both in the "hello" preferences and in a file read and written
 * through GameUtilBuild, and ensureCqid keeps the two in step.
 */
package com.sollevia.daclouddual.main.stats;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.galtenor.kxqp.GameUtilBuild;
import com.galtenor.staticslio.StatisticsManager;
import com.galtenor.staticslio.helper.StatisticsFactory;
import com.galtenor.staticslio.helper.StatisticsHelper;
import com.sollevia.daclouddual.main.SmtServService;
import com.sollevia.kxqp.gs.display.SharedPrefs;

import java.util.Random;

public class StatsInitializer {
    public static void init(Context context) {
        // Runs before getCqid below, so a cqid restored from the file or newly generated is
        // already in the preferences when common info is attached.
        ensureCqid(context);
        StatisticsHelper.setManagerClassName("com.galtenor.staticslio.StatisticsManager");
        String pkgName = context.getPackageName();
        SharedPreferences sp = context.getSharedPreferences("extractInfo", 0);
        // Defaults to true when the key is absent; nothing in this class writes it.
        boolean firstStart = sp.getBoolean("gameCenterFirstStart", true);
        // The provider authority is the package name plus a suffix, so package "com.x" gives
        // "com.x.staticslioprovider".
        StatisticsManager statisticsManager = StatisticsFactory.get(context).createManager(11000,
                pkgName,
                pkgName + ".staticslioprovider",
                "200", firstStart ? 1 : 0, false, false);
        statisticsManager.setBehaveNewUrl("https://api.stats.example/and-behavecount");
        statisticsManager.setBasicDataUrl("https://api.stats.example/and-userdata");
        // The uqid is only read here; if no other code stored one, an empty string is attached.
        statisticsManager.putExtra_common_info("uqid", getUqid(context));
        statisticsManager.putExtra_common_info("cqid", getCqid(context));
        // getImei can return null, which is passed on as is.
        statisticsManager.putExtra_common_info("imei", getImei(context));
        boolean hasAgree = SharedPrefs.create(context, "hello").getBoolean("hasAgree", false);
        if (hasAgree) {
            Intent i = new Intent();
            i.setClassName(context, SmtServService.class.getName());
            context.startService(i);
        }
    }

    private static void ensureCqid(Context context) {
        // Opened with MODE_MULTI_PROCESS, which asks the system to reload the file if another
        // process changed it.
        SharedPreferences sp = context.getSharedPreferences("hello", Context.MODE_MULTI_PROCESS);
        String cqid = sp.getString("statistics_cqid", "");
        String fileCqid = GameUtilBuild.getIntance().getInfoFromFile(context, "cqid");
        // Preferences win over the file; the file value is copied in only when preferences hold
        // nothing, with commit so the write finishes before continuing.
        if (TextUtils.isEmpty(cqid)) {
            if (!TextUtils.isEmpty(fileCqid)) {
                cqid = fileCqid;
                sp.edit().putString("statistics_cqid", cqid).commit();
            }
        }
        if (TextUtils.isEmpty(cqid)) {
            String s = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null Android ID, or one of five characters or fewer, leaves cqid empty and nothing
            // is saved, so getCqid later returns an empty string.
            if (s != null && s.length() > 5) {
                // first and last 3 chars of the android id, last 4 digits of the time, 10 random [0-9a-z] chars
                StringBuilder builder = new StringBuilder();
                builder.append(s.substring(0, 3));
                builder.append(s.substring(s.length() - 3, s.length()));
                // Example: ID "a1b2c3d4e5f6" and time ending in 7890 give "a1b" + "5f6" + "7890" +
                // 10 random characters, 20 characters in all.
                String ms = String.valueOf(System.currentTimeMillis());
                builder.append(ms.substring(ms.length() - 4, ms.length()));
                Random random = new Random();
                for (int i = 0; i < 10; i++) {
                    int v = random.nextInt(36);
                    // Values 10 to 35 map to 'a' to 'z' and 0 to 9 are appended as digits, so each
                    // character comes from [0-9a-z].
                    if (v > 9) {
                        builder.append((char) (v - 10 + 'a'));
                    } else {
                        builder.append(v);
                    }
                }
                cqid = builder.toString();
                // The new value is saved with apply, which writes asynchronously, and then copied
                // to the file.
                sp.edit().putString("statistics_cqid", cqid).apply();
                GameUtilBuild.getIntance().saveInfoToFile(context, "cqid", cqid);
            }
        } else if (TextUtils.isEmpty(fileCqid)) {
            GameUtilBuild.getIntance().saveInfoToFile(context, "cqid", cqid);
        }
    }

    private static String getUqid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("hello", 0);
        String uqid = sp.getString("statistics_uqid", "");
        return uqid;
    }

    /**
     * Falls back to the file when preferences are empty; unlike ensureCqid it does not write the
     * file value back.
     */
    private static String getCqid(Context context) {
        SharedPreferences sp = context.getSharedPreferences("hello", 0);
        String cqid = sp.getString("statistics_cqid", "");
        if (TextUtils.isEmpty(cqid)) {
            String fileCqid = GameUtilBuild.getIntance().getInfoFromFile(context, "cqid");
            if (!TextUtils.isEmpty(fileCqid)) {
                cqid = fileCqid;
            }
        }
        return cqid;
    }

    private static String getImei(Context context) {
        String imei = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Before API 26 (Android O) getDeviceId is used; from 26 on getImei, then getMeid if
            // that is null or empty.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                imei = tm.getDeviceId();
            } else {
                imei = tm.getImei();
                if (imei == null || imei.length() == 0) {
                    imei = tm.getMeid();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }
}
