// Stand-in for the multi-open engine's package manager (a host program outside this repository).
// Packages are installed into it by install(); no clone really runs.
package com.mibelor.masteraid.core;

import android.content.pm.ApplicationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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

    /** Packages of space uid that the engine cannot run; the stand-in has none. */
    public synchronized List<String> getUnavailablePackages(int uid) {
        return new ArrayList<>();
    }

    /** The clone of pkg in space uid, or null when there is none. */
    public synchronized ApplicationInfo getApplicationInfo(int uid, String pkg, int flags) {
        return apps.get(uid + "/" + pkg);
    }
}
