/*
 * Answers time questions about the app's own install: start-of-day timestamps at a fixed UTC+8
 * offset, whether the package was updated after first install (at all, or more than two days
 * later), and whether the trial window has passed. init must run first, because the install checks
 * and isTrialExpired read the static appContext directly. isTrialExpired first asks
 * isUpdatedLongAgo, then compares the clock with a stored timestamp taken from preferences or,
 * when readable, from an encrypted file on external storage.
 */
package com.sollevia.daclouddual.main.switcher;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.sollevia.kxqp.gs.display.AesCrypto;
import com.sollevia.kxqp.gs.display.SharedPrefs;

public class InstallTimeUtil {
    private static InstallTimeUtil instance ;
    public static Context appContext ;


    private InstallTimeUtil(){}

    /**
     * Returns the epoch millis of midnight UTC+8 moved forward by daySize-1 days; e.g. at 10:00
     * UTC+8, (s+28800)%86400 is 36000, so s drops to 00:00 today, daySize 1 keeps today and
     * daySize 2 gives tomorrow's midnight.
     */
    public static long dayStartMillis(int daySize){
        long s = System.currentTimeMillis()/1000;
        s -= (s + 28800) % (24*60*60); //+8
        s+=((daySize-1)*(24*60*60L));

        return s*1000 ;
    }
    public static InstallTimeUtil getInstance(){
        if (instance == null){
            synchronized (InstallTimeUtil.class){
                if (instance == null){
                    instance = new InstallTimeUtil();
                }
            }
        }
        return instance ;
    }

    public static void init(Context context){
        // Only the first non-null context is kept; later calls leave it unchanged.
        if (appContext == null && context != null){
            appContext = context.getApplicationContext() ;
        }
    }


    public static boolean isUpdatedLongAgo(){
        boolean update = false ;
        try {
            long lastInstallTime = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), 0)
                    .firstInstallTime;
            long lastUpdateTime = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), 0)
                    .lastUpdateTime;
            // 2*24*60*60*1000 is 172,800,000 ms and fits in an int; a failed package lookup leaves
            // the result false.
            update =  Math.abs(lastUpdateTime-lastInstallTime) > 2*24*60*60*1000 ;


        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return update;
    }

    public static boolean isUpdated(){
        boolean update = false ;
        try {
            long lastInstallTime = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), 0)
                    .firstInstallTime;
            long lastUpdateTime = appContext.getPackageManager()
                    .getPackageInfo(appContext.getPackageName(), 0)
                    .lastUpdateTime;
            update =  lastInstallTime != lastUpdateTime;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return update;
    }



    /**
     * 记录时间晚于当前时间且相差不超过2天时返回 false
     * */
    public boolean isTrialExpired() {
        // An update more than two days after install counts as expired whatever the stored times
        // say.
        if (isUpdatedLongAgo()) {
            return true;
        }
        long TWO_DAY_MS = 2 * 24 * 60 * 60 * 1000;
        SharedPrefs prefs = SharedPrefs.create(InstallTimeUtil.appContext, "global_config");
        long lastDisplayTime = prefs.getLong("temp_flow_version_time", -1L);
        String filePath = "/." + InstallTimeUtil.appContext.getPackageName();
        String fileTime = SdCardUtil.readSdCardFile(filePath, "init_time.txt");
        // Once decrypted and parsed, the file value replaces the preference value; any failure
        // keeps the preference value, and the default -1 makes the result true.
        if (!TextUtils.isEmpty(fileTime)) {
            try {
                fileTime = AesCrypto.decryptWithKey(fileTime, PrefKeys.secretKey);
                LogUtil.logDebug("TwoDayUtil", "fileTime:" + fileTime);
                lastDisplayTime = Long.parseLong(fileTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        long currentTime = System.currentTimeMillis();
        // Example: a stored time of now+1 day gives false, now+3 days gives true, and any stored
        // time at or before now gives true.
        if (currentTime < lastDisplayTime) {
            return Math.abs(currentTime - lastDisplayTime) > TWO_DAY_MS;
        }
        return true;
    }
}
