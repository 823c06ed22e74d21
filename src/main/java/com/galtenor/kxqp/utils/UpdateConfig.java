package com.galtenor.kxqp.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.galtenor.kxqp.util.CommonData;
import com.sollevia.daclouddual.main.core.ApiFactory;

/**
 * The update settings: where versions and plugins are checked (through the one server setting,
 * ApiFactory.serverUrl), and this APK's version.
 */
public class UpdateConfig {
    public static final int CHECK_VERSION = 1;
    public static final int CHECK_PLUGIN = 2;
    private static UpdateConfig instance;
    private final Context context;

    private UpdateConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UpdateConfig getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateConfig(context);
        }
        return instance;
    }

    public String getUrl(int which) {
        return ApiFactory.serverUrl(which == CHECK_PLUGIN ? CommonData.URL_VM_JAR_CONFIG : CommonData.CHECKVERSIONURL);
    }

    public int getVersionCode() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public int getApkVersion() {
        return getVersionCode();
    }

    public boolean isNewVersion(int localVersion, int serverVersion) {
        return serverVersion > localVersion;
    }
}
