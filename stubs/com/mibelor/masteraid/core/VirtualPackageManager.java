// Stand-in for the multi-open engine's package manager (a host program outside this repository).
// Packages are installed into it by install(); no clone really runs.
package com.mibelor.masteraid.core;

import android.content.pm.ApplicationInfo;

import java.util.HashMap;
import java.util.Map;

public class VirtualPackageManager {
    private static final VirtualPackageManager INSTANCE = new VirtualPackageManager();
    private final Map<String, ApplicationInfo> apps = new HashMap<>();

    public static VirtualPackageManager getInstance() {
        return INSTANCE;
    }

    public synchronized void install(int uid, ApplicationInfo info) {
        apps.put(uid + "/" + info.packageName, info);
    }

    /** The clone of pkg in space uid, or null when there is none. */
    public synchronized ApplicationInfo getApplicationInfo(int uid, String pkg, int flags) {
        return apps.get(uid + "/" + pkg);
    }
}
