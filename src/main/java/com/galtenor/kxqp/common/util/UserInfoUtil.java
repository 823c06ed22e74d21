/*
 * Keeps the identifiers "aid" (Android ID), "userId" and "imei" in step across three places: an
 * in-memory cache, a multi-process shared preferences file, and an XML file named .phoneInfo.cfg.
 * That file sits in a per-package directory on external storage, or under /data/data when storage
 * is not mounted. A lookup checks the cache, then preferences, then the file, then the system
 * source, and writes a value found lower down back to the higher layers. Only the process whose
 * name equals the package name writes the file; other processes read it and fall back to the
 * system. Passing another package's name reads that package's file instead.
 */
package com.galtenor.kxqp.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class UserInfoUtil {
    /**
     * Only these two keys are logged before a write. userId is still written even though it is not
     * listed.
     */
    public static final String[] infoKeys = new String[]{"aid", "imei"};
    /**
     * Process-wide caches, where an empty string means not loaded yet. Once filled, they are
     * returned without consulting preferences or files again.
     */
    public static String cachedAndroidId = "";
    public static String cachedImei = "";

    /**
     * Checks the cache, then the "aid" preference. If both are empty, a non-main process reads the
     * default file only if it exists, else takes the settings value, and writes nothing back. The
     * main process instead reads the file with update true, which fills gaps, saves to preferences
     * and rewrites the file. If the preference already held a value but the file is missing, the
     * main process recreates the file holding that value.
     */
    public static String getAndroidId(Context context) {
        logDebug("getAndroidId: start");
        String androidId;
        if (TextUtils.isEmpty(cachedAndroidId)) {
            androidId = getSavedValue(context, "aid");
            if (TextUtils.isEmpty(androidId)) {
                String processName = getProcessName(context);
                // The main process is the one whose name is exactly the package name. A process
                // with a suffixed name counts as non-main.
                boolean isMainProcess = context.getPackageName().equals(processName);
                logDebug("getAndroidId: " + processName);
                logDebug("getAndroidId: isMainProcess = " + isMainProcess);
                if (!isMainProcess) {
                    // 非主进程只读取文件, 不写回
                    File file = getDefaultUserInfoFile(context);
                    if (file != null && file.exists()) {
                        Map<String, String> userInfoMap = readUserInfoFromFile(context, false, false, null);
                        if (userInfoMap != null) {
                            androidId = userInfoMap.get("aid");
                        }
                    }
                    if (TextUtils.isEmpty(androidId)) {
                        androidId = getSettingsAndroidId(context);
                    }
                    cachedAndroidId = androidId;
                    logDebug("getAndroidId: end");
                    return androidId;
                }
            }
            // readUserInfo passes writeSp true, so every value found in the file or the system is
            // also copied into preferences.
            if (TextUtils.isEmpty(androidId)) {
                Map<String, String> userInfoMap = readUserInfo(context, true);
                logDebug("getAndroidId: userInfoMap = " + userInfoMap);
                if (userInfoMap != null) {
                    androidId = userInfoMap.get("aid");
                }
            } else {
                // The saved value is copied into a new file only when the file is absent. An
                // existing file is left alone even if its "aid" differs.
                File file = getDefaultUserInfoFile(context);
                if (file != null && !file.exists()) {
                    boolean isMainProcess = context.getPackageName().equals(getProcessName(context));
                    logDebug("getAndroidId: isMainProcess2 = " + isMainProcess);
                    if (isMainProcess) {
                        // Reading first creates the file if it is absent. Keys it lacks are filled
                        // from preferences or the system, and "aid" is then replaced with the
                        // saved value before the file is written.
                        Map<String, String> userInfoMap2 = readUserInfo(context, false);
                        if (userInfoMap2 != null) {
                            userInfoMap2.put("aid", androidId);
                            saveUserInfo(context, userInfoMap2);
                        }
                    }
                }
            }
            cachedAndroidId = androidId;
        } else {
            androidId = cachedAndroidId;
        }
        logDebug("getAndroidId: end");
        return androidId;
    }

    /**
     * Works like getAndroidId but uses the "imei" key and the file of pkgName. The file is created
     * or rewritten only when notifyFile is true. For another package, that package's file is only
     * read, and gaps are filled from this device. cachedImei is one field whatever pkgName is, so
     * the first value cached is returned for every later package asked in the process.
     */
    public static String getImeiForPackage(Context context, String pkgName) {
        logDebug("getImei: start");
        String imei;
        if (TextUtils.isEmpty(cachedImei)) {
            imei = getSavedValue(context, "imei");
            String packageName = context.getPackageName();
            // Example: asking for "a.b" while running as "a.b" gives true. Asking from "c.d" gives
            // false, and the file of "a.b" is never written.
            boolean notifyFile = packageName.equals(pkgName);
            if (TextUtils.isEmpty(imei)) {
                String processName = getProcessName(context);
                boolean isMainProcess = packageName.equals(processName);
                logDebug("getImei: " + processName);
                logDebug("getImei: isMainProcess = " + isMainProcess);
                if (!isMainProcess) {
                    // 非主进程只读取文件, 不写回
                    File file = getPhoneInfoFile(context, pkgName);
                    if (file != null && file.exists()) {
                        Map<String, String> userInfoMap = readUserInfoFromFile(context, false, false, pkgName);
                        if (userInfoMap != null) {
                            imei = userInfoMap.get("imei");
                        }
                    }
                    if (TextUtils.isEmpty(imei)) {
                        imei = getTelephonyImei(context);
                    }
                    cachedImei = imei;
                    logDebug("getImei: end");
                    return imei;
                }
            }
            logDebug("notifyFile = " + notifyFile);
            if (TextUtils.isEmpty(imei)) {
                // update follows notifyFile, but writeSp is true, so found values always reach
                // this app's own preferences even when the other package's file is untouched.
                Map<String, String> userInfoMap = readUserInfoFromFile(context, notifyFile, true, pkgName);
                logDebug("getImei: userInfoMap = " + userInfoMap);
                if (userInfoMap != null) {
                    imei = userInfoMap.get("imei");
                }
            } else {
                File file = getPhoneInfoFile(context, pkgName);
                if (file != null && !file.exists()) {
                    boolean isMainProcess = context.getPackageName().equals(getProcessName(context));
                    logDebug("getImei: isMainProcess2 = " + isMainProcess);
                    if (isMainProcess) {
                        // With notifyFile false, the map is read and updated but then dropped
                        // without being written.
                        Map<String, String> userInfoMap2 = readUserInfoFromFile(context, false, true, pkgName);
                        if (userInfoMap2 != null) {
                            userInfoMap2.put("imei", imei);
                            if (notifyFile) {
                                writeUserInfoFile(context, userInfoMap2, pkgName);
                            }
                        }
                    }
                }
            }
            cachedImei = imei;
        } else {
            imei = cachedImei;
        }
        logDebug("getImei: end");
        return imei;
    }

    /**
     * Acts only when value is empty. It takes the preference for key, and if that is empty too,
     * asks the system: "aid" from settings, "imei" from telephony, and "userId" from the "uid"
     * entry of the "userInfo" preferences. A non-empty result is saved to preferences when writeSp
     * is set. The result, possibly null, is put into infoMap, and the same map object is returned.
     * It is synchronized on the class, sharing that lock with saveUserInfo and writeUserInfoFile.
     */
    private static synchronized Map<String, String> synchronizeValue(Context context, Map<String, String> infoMap, String key, String value, boolean writeSp) {
        if (TextUtils.isEmpty(value)) {
            String valueFromSp = getSavedValue(context, key);
            logDebug("synchronizedSpAndFile: valueFromSp = " + key + ", value = " + value);
            if (TextUtils.isEmpty(valueFromSp)) {
                // 本地没有保存时从系统或用户信息中获取
                String valueBySpOrSystem = null;
                switch (key) {
                    case "aid":
                        valueBySpOrSystem = getSettingsAndroidId(context);
                        break;
                    case "userId":
                        // MODE_MULTI_PROCESS asks the platform to reload the preferences file when
                        // other processes change it.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            valueBySpOrSystem = context.getSharedPreferences("userInfo", Context.MODE_MULTI_PROCESS).getString("uid", null);
                        } else {
                            valueBySpOrSystem = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("uid", null);
                        }
                        break;
                    case "imei":
                        valueBySpOrSystem = getTelephonyImei(context);
                        break;
                    default:
                        break;
                }
                valueFromSp = valueBySpOrSystem;
                logDebug("synchronizedSpAndFile: value = " + valueFromSp);
                if (!TextUtils.isEmpty(valueFromSp) && writeSp) {
                    saveValueToPrefs(context, key, valueFromSp);
                }
            }
            infoMap.put(key, valueFromSp);
        }
        return infoMap;
    }

    public static Map<String, String> readUserInfo(Context context, boolean update) {
        return readUserInfoFromFile(context, update, true, null);
    }

    /**
     * Parses the file for pkgName, which is created first if it belongs to this app. It collects
     * the text of any aid, userId and imei elements wherever they are nested, and a later
     * duplicate overwrites an earlier one. Each key is then either filled through synchronizeValue
     * or, when writeSp is set, copied into preferences.
     */
    public static Map<String, String> readUserInfoFromFile(Context context, boolean update, boolean writeSp, String pkgName) {
        XmlPullParser parser;
        Map<String, String> config;
        File file = getUserInfoFileAndMkdir(context, pkgName);
        Map<String, String> infoMap = new HashMap<>();
        try {
            parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(new FileInputStream(file), "utf-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                String name;
                String value;
                switch (event) {
                    // Each known tag consumes its text with nextText. Every other start tag, and
                    // every other event, is skipped.
                    case XmlPullParser.START_TAG /*2*/:
                        name = parser.getName();
                        if (!"aid".equals(name)) {
                            if (!"userId".equals(name)) {
                                if (!"imei".equals(name)) {
                                    break;
                                }
                                value = parser.nextText();
                                logDebug("getUserInfoMapFromFile: imei = " + value);
                                infoMap.put("imei", value);
                                break;
                            }
                            value = parser.nextText();
                            logDebug("getUserInfoMapFromFile: userId = " + value);
                            infoMap.put("userId", value);
                            break;
                        }
                        value = parser.nextText();
                        logDebug("getUserInfoMapFromFile: androidId = " + value);
                        infoMap.put("aid", value);
                        break;

                    default:
                        break;
                }
                event = parser.next();
            }
            // flag ends true when any of the three keys was missing from the file. Example: the
            // file has aid and imei but no userId, so writeFile becomes true. imei is present, so
            // flag takes writeFile, which is true. With update, the file is then rewritten
            // including the userId just found.
            boolean flag;
            boolean writeFile = false;
            String value = infoMap.get("aid");
            if (TextUtils.isEmpty(value)) {
                infoMap = synchronizeValue(context, infoMap, "aid", "", writeSp);
                writeFile = true;
            } else if (writeSp) {
                saveValueToPrefs(context, "aid", value);
            }
            value = infoMap.get("userId");
            if (TextUtils.isEmpty(value)) {
                infoMap = synchronizeValue(context, infoMap, "userId", "", writeSp);
                writeFile = true;
            } else if (writeSp) {
                saveValueToPrefs(context, "userId", value);
            }
            value = infoMap.get("imei");
            if (TextUtils.isEmpty(value)) {
                flag = true;
                infoMap = synchronizeValue(context, infoMap, "imei", "", writeSp);
            } else {
                if (writeSp) {
                    saveValueToPrefs(context, "imei", value);
                }
                flag = writeFile;
            }
            // The file is rewritten only when update is true and a key was missing. A complete
            // file is never rewritten, even if preferences hold other values.
            if (update && flag) {
                writeUserInfoFile(context, infoMap, pkgName);
            }
            config = infoMap;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            config = fillMissingValues(context, infoMap, writeSp);
        } catch (Exception e2) {
            e2.printStackTrace();
            config = fillMissingValues(context, infoMap, writeSp);
        }
        return config;
    }

    /**
     * Passes each current value, so only empty or absent keys are looked up, in the order aid,
     * userId, imei.
     */
    private static Map<String, String> fillMissingValues(Context context, Map<String, String> infoMap, boolean writeSp) {
        infoMap = synchronizeValue(context, infoMap, "aid", infoMap.get("aid"), writeSp);
        infoMap = synchronizeValue(context, infoMap, "userId", infoMap.get("userId"), writeSp);
        return synchronizeValue(context, infoMap, "imei", infoMap.get("imei"), writeSp);
    }

    /**
     * commit writes synchronously to the same preferences file that getSavedValue reads.
     */
    private static void saveValueToPrefs(Context context, String key, String value) {
        (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? context.getSharedPreferences("dualaid_phone_info", Context.MODE_PRIVATE) : context.getSharedPreferences("dualaid_phone_info", Context.MODE_MULTI_PROCESS)).edit()
                .putString(key, value).commit();
    }

    /**
     * A null pkgName targets this app's own package file.
     */
    private static synchronized void saveUserInfo(Context context, Map<String, String> infoMap) {
        writeUserInfoFile(context, infoMap, null);
    }

    /**
     * Replaces the whole file with a userInfo root holding aid, userId and imei elements in that
     * order. Each element is left out when its value is empty, so a key with no value disappears
     * from the file. A null map writes nothing, and errors are printed and swallowed.
     */
    private static synchronized void writeUserInfoFile(Context context, Map<String, String> infoMap, String pkgName) {
        logDebug("saveValueToUserInfoFile: " + infoMap);
        if (infoMap != null) {
            for (int i = 0; i < infoKeys.length; i++) {
                logDebug("saveValueToUserInfoFile: " + infoKeys[i] + ": " + infoMap.get(infoKeys[i]));
            }
            File file = getUserInfoFileAndMkdir(context, pkgName);
            XmlSerializer serializer = Xml.newSerializer();
            try {
                FileOutputStream fos = new FileOutputStream(file);
                serializer.setOutput(fos, "utf-8");
                serializer.startDocument("utf-8", Boolean.valueOf(true));
                serializer.startTag(null, "userInfo");
                String value = infoMap.get("aid");
                if (!TextUtils.isEmpty(value)) {
                    serializer.startTag(null, "aid");
                    serializer.text(value);
                    serializer.endTag(null, "aid");
                }
                value = infoMap.get("userId");
                if (!TextUtils.isEmpty(value)) {
                    serializer.startTag(null, "userId");
                    serializer.text(value);
                    serializer.endTag(null, "userId");
                }
                value = infoMap.get("imei");
                if (!TextUtils.isEmpty(value)) {
                    serializer.startTag(null, "imei");
                    serializer.text(value);
                    serializer.endTag(null, "imei");
                }
                serializer.endTag(null, "userInfo");
                serializer.endDocument();
                fos.flush();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Controlled by DeviceUtils.debugEnabled, so one switch covers logging in both classes.
     */
    private static void logDebug(String msg) {
        if (DeviceUtils.debugEnabled) {
            Log.d("UserInfoUtil", "MSG: " + msg);
        }
    }

    public static boolean isExternalStorageMounted() {
        return Environment.getExternalStorageState().equals("mounted");
    }

    public static String getSettingsAndroidId(Context context) {
        if (context == null) {
            return null;
        }
        return Settings.Secure.getString(context.getContentResolver(), "android_id");
    }

    /**
     * Example: package "p.q" with storage mounted gives the external root plus "/.p.q/", and
     * otherwise "/data/data/p.q/". The trailing slash matters because getPhoneInfoFile appends the
     * file name directly.
     */
    public static String getAppDataDir(Context context, String pkgName) {
        String packageName;
        if (TextUtils.isEmpty(pkgName)) {
            packageName = context.getPackageName();
        } else {
            packageName = pkgName;
        }
        String path = null;
        if (isExternalStorageMounted()) {
            path = Environment.getExternalStorageDirectory().toString() + "/." + packageName + "/";
        }
        if (path == null) {
            return "/data/data/" + packageName + "/";
        }
        return path;
    }

    /**
     * Same telephony logic as DeviceUtils.getImei: getDeviceId below O, otherwise getImei with
     * getMeid as fallback. An exception is printed, and the last assigned value is returned.
     */
    public static String getTelephonyImei(Context context) {
        String imei = "";
        try {
            TelephonyManager mgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                imei = mgr != null ? mgr.getDeviceId() : null;
            } else {
                imei = mgr.getImei();
                if (imei == null || imei.length() == 0) {
                    imei = mgr.getMeid();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return imei;
    }

    /**
     * Returns "" for an absent key rather than null, which is why callers test with
     * TextUtils.isEmpty.
     */
    private static String getSavedValue(Context context, String key) {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? context.getSharedPreferences("dualaid_phone_info", Context.MODE_PRIVATE) : context.getSharedPreferences("dualaid_phone_info", Context.MODE_MULTI_PROCESS)).getString(key, "");
    }

    private static File getPhoneInfoFile(Context context, String pkgName) {
        return new File(getAppDataDir(context, pkgName) + ".phoneInfo.cfg");
    }

    /**
     * First looks for this pid in the running-process list. If it is not found, runs "ps <pid>",
     * skips the header line, and takes the last whitespace-separated column of the next line as
     * the name. Returns null when ps prints fewer than two lines or fails.
     */
    public static String getProcessName(Context context) {
        int pid = android.os.Process.myPid();
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses();
        if (runningAppProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo appProcess : runningAppProcesses) {
                if (appProcess.pid == pid) {
                    return appProcess.processName;
                }
            }
        }
        // 找不到时通过ps命令输出的最后一列获取进程名
        BufferedReader in = null;
        Process process = null;
        Throwable th;
        try {
            Process process2 = Runtime.getRuntime().exec("ps " + pid);
            try {
                in = new BufferedReader(new InputStreamReader(process2.getInputStream()));
                if (in.readLine() != null) {
                    String line = in.readLine();
                    if (line != null) {
                        String[] columns = line.split("\\s+", Integer.MAX_VALUE);
                        String str = columns[columns.length - 1];
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (process2 != null) {
                            process2.destroy();
                        }
                        return str;
                    }
                }
                try {
                    in.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
                if (process2 != null) {
                    process2.destroy();
                }
                return null;
            } catch (Throwable th2) {
                th = th2;
                process = process2;
            }
        } catch (Throwable th3) {
            th = th3;
        }
        // Reached only when exec or reading throws. The error is printed, and the reader and
        // process are closed if they were created, before null is returned.
        th.printStackTrace();
        if (in != null) {
            try {
                in.close();
            } catch (IOException e3) {
                e3.printStackTrace();
            }
        }
        if (process != null) {
            process.destroy();
            return null;
        }
        return null;
    }

    private static File getDefaultUserInfoFile(Context context) {
        return getPhoneInfoFile(context, null);
    }

    /**
     * Creates the parent directories and an empty file only for this app's own package, meaning
     * pkgName is empty or equal to it. Another package's file is returned as a bare path without
     * being created.
     */
    private static File getUserInfoFileAndMkdir(Context context, String pkgName) {
        File file = getPhoneInfoFile(context, pkgName);
        String packageName = context.getPackageName();
        Log.d("UserInfoUtil", "getUserInfoFileAndMkdir: pkgName = " + pkgName + ", packageName = " + packageName);
        if (TextUtils.isEmpty(pkgName) || (!TextUtils.isEmpty(pkgName) && packageName.equals(pkgName))) {
            if (file != null && !file.exists()) {
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
        return file;
    }
}
