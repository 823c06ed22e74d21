// Stand-in for the virtual multi-open engine (a host program outside this repository) that runs
// cloned apps per uid. It keeps the clones it is told about in memory; no cloned app really runs.
package com.mibelor.masteraid;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MultiAppManager {
    private static final MultiAppManager INSTANCE = new MultiAppManager();
    private boolean loaded;
    private final Map<String, Set<Integer>> clones = new HashMap<>();
    private final Set<String> running = new HashSet<>();

    public static MultiAppManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        loaded = true;
    }

    public synchronized boolean isLoaded() {
        return loaded;
    }

    public synchronized void addApp(String pkg, int uid) {
        Set<Integer> uids = clones.get(pkg);
        if (uids == null) {
            uids = new HashSet<>();
            clones.put(pkg, uids);
        }
        uids.add(uid);
    }

    public synchronized void removeApp(String pkg, int uid) {
        Set<Integer> uids = clones.get(pkg);
        if (uids != null) {
            uids.remove(uid);
        }
        running.remove(pkg + "_" + uid);
    }

    public synchronized ArrayList<String> getPackages() {
        return new ArrayList<>(clones.keySet());
    }

    public static int getMaxUid(Context context) {
        int max = 0;
        synchronized (INSTANCE) {
            for (Set<Integer> uids : INSTANCE.clones.values()) {
                for (int uid : uids) {
                    max = Math.max(max, uid);
                }
            }
        }
        return max;
    }

    public synchronized boolean isAppRunning(String pkg, int uid) {
        return running.contains(pkg + "_" + uid);
    }

    public synchronized void startApp(Context context, String path, String pkg, int uid, boolean withPlugin) {
        addApp(pkg, uid);
        running.add(pkg + "_" + uid);
    }

    /** A call into a cloned app's process; no clone runs here, so there is no answer. */
    public Bundle callRemote(Context context, String method, String pkg, Bundle extras) {
        return null;
    }
}
