package com.mibelor.masteraid;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;

import com.galtenor.kxqp.util.CommonData;
import com.galtenor.kxqp.util.LoginManager;
import com.mibelor.masteraid.common.PrefsHelper;
import com.sollevia.daclouddual.main.repository.AccountManager;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/**
 * Package facts read from the package manager, and the calls into the multi-open engine
 * (MultiAppManager).
 */
public class AppHelper {
    private static final AppHelper INSTANCE = new AppHelper();
    private Context appContext;

    public static AppHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        appContext = context.getApplicationContext();
        MultiAppManager.getInstance().init(context);
    }

    public void initVm(Context context) {
        MultiAppManager.getInstance().init(context);
    }

    /** This build is the domestic (mainland) one. */
    public static boolean isDomestic() {
        return true;
    }

    /** The server's region flags (saved with the global config): these regions get platform 17 only. */
    public static boolean isLocalRegion(Context context) {
        return PrefsHelper.getBoolean(context, "global_config_from_server", "local_region", false);
    }

    public static boolean isSpecialRegion(Context context) {
        return PrefsHelper.getBoolean(context, "global_config_from_server", "special_region", false);
    }

    /** The file's MD5 (hex), or null when it cannot be read. */
    public String getFileMd5(String path) {
        try {
            return com.mibelor.masteraid.common.digest.Md5Util.getMd5(new File(path));
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean isLoaded() {
        return MultiAppManager.getInstance().isLoaded();
    }

    public static boolean isPtLoaded() {
        return isLoaded();
    }

    public static boolean isVmLoaded() {
        return isLoaded();
    }

    public static boolean isAppInstalled(Context context, String pkg) {
        return packageInfo(context, pkg) != null;
    }

    public static boolean isInstalled(Context context, String pkg) {
        return isAppInstalled(context, pkg);
    }

    /** The installed APK of pkg, or null. */
    public static String getApkPath(Context context, String pkg) {
        PackageInfo info = packageInfo(context, pkg);
        return info != null && info.applicationInfo != null ? info.applicationInfo.sourceDir : null;
    }

    /** The version code of pkg as installed, or -1. */
    public static int getInstalledVersion(Context context, String pkg) {
        PackageInfo info = packageInfo(context, pkg);
        return info != null ? info.versionCode : -1;
    }

    /** The version code of the APK file at path, or -1. */
    public static int getApkVersionFromPath(Context context, String path) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return -1;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info != null ? info.versionCode : -1;
    }

    public static int getApkVersionWithPath(Context context, String path) {
        return getApkVersionFromPath(context, path);
    }

    public static int getApkVersionCode(Context context, String path) {
        return getApkVersionFromPath(context, path);
    }

    public static int getOriginVersion(Context context) {
        return getInstalledVersion(context, context.getPackageName());
    }

    public static String getAppLabel(Context context, String pkg) {
        PackageInfo info = packageInfo(context, pkg);
        if (info == null || info.applicationInfo == null) {
            return pkg;
        }
        CharSequence label = info.applicationInfo.loadLabel(context.getPackageManager());
        return label != null ? label.toString() : pkg;
    }

    public static String getAppName(Context context, String pkg) {
        return getAppLabel(context, pkg);
    }

    /** The packages the engine holds clones of, this app's own left out. */
    public static ArrayList<String> getOtherMultiApps(Context context, boolean withSelf) {
        ArrayList<String> list = MultiAppManager.getInstance().getPackages();
        if (!withSelf) {
            list.remove(context.getPackageName());
        }
        return list;
    }

    /** The uids, joined by ",", that may not get another clone of pkg (stored per package). */
    public static String getUidsCanNotAddMulti(Context context, String pkg) {
        return PrefsHelper.getString(context, "multi_uid_limit", pkg, "");
    }

    public static boolean isPrePayEnabled(Context context) {
        return PrefsHelper.getBoolean(context, "pay_pre_use_file", "pre_pay_enabled", false);
    }

    public static void removeApp(Context context, String pkg, int uid) {
        MultiAppManager.getInstance().removeApp(pkg, uid);
    }

    public static Bundle callRemote(Context context, String method, String pkg, Bundle extras, boolean wake) {
        return MultiAppManager.getInstance().callRemote(context, method, pkg, extras);
    }

    public static Bundle callRemoteWithIntent(Context context, String method, String pkg, Intent intent) {
        Bundle extras = new Bundle();
        extras.putParcelable("intent", intent);
        return MultiAppManager.getInstance().callRemote(context, method, pkg, extras);
    }

    /** Marks a notification of key as handled (index is its position). */
    public static void handleNotification(Context context, String key, int index) {
        PrefsHelper.putInt(context, "notification_handled", key, index);
    }

    /** The app icon with the clone's uid drawn in its corner (none for uid 0). */
    public static Bitmap createAccountIcon(Context context, BitmapDrawable icon, String pkg, int uid) {
        Bitmap src = icon.getBitmap();
        Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
        if (uid > 0) {
            Canvas canvas = new Canvas(out);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            float r = out.getWidth() / 5f;
            paint.setColor(Color.RED);
            canvas.drawCircle(out.getWidth() - r, r, r, paint);
            paint.setColor(Color.WHITE);
            paint.setTextSize(r * 1.4f);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(String.valueOf(uid), out.getWidth() - r, r * 1.5f, paint);
        }
        return out;
    }

    public void copyFile(File src, File dest) throws IOException {
        Files.copy(src.toPath(), dest.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** A value of the app config the server sent (prefs "app_config"), or "" before init. */
    public String getString(String key) {
        return appContext == null ? "" : PrefsHelper.getString(appContext, "app_config", key, "");
    }

    /**
     * Loads the signed-in user's phone number (the account's userName, as the me page shows it)
     * into "USERINFO" for the other version's screens; a signed-out account gives "".
     */
    public void loadUserInfo(Context context) {
        LoginManager.getInstance().saveString(context.getSharedPreferences(CommonData.USER_INFO, Context.MODE_MULTI_PROCESS),
                CommonData.USER_PHONENUMBER, AccountManager.getInstance().getAccount().userName);
    }

    public void setAssistantState(Context context, String pkg, int userId, boolean on) {
        PrefsHelper.putBoolean(context, "assistant_state", pkg + "_" + userId, on);
    }

    private static PackageInfo packageInfo(Context context, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
