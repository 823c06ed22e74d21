// Stand-in for the virtual multi-open engine's launcher (a host program outside this repository).
// It records the last launch request; no cloned app runs here.
package com.mibelor.masteraid;

import android.app.Activity;

public class AppLaunchManager {
    private static final AppLaunchManager INSTANCE = new AppLaunchManager();
    public String lastApkPath;
    public String lastPkgName;
    public int lastUid = -1;

    public static AppLaunchManager getInstance() {
        return INSTANCE;
    }

    public void startAppNew(Activity activity, String apkPath, String pkgName, int uid,
                            boolean fromShortcut, boolean ignoreLimit, boolean silent) {
        lastApkPath = apkPath;
        lastPkgName = pkgName;
        lastUid = uid;
    }
}
