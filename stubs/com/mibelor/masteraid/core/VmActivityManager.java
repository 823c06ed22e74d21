// Stand-in for the multi-open engine's activity manager (a host program outside this repository).
// It records the last activity start asked for a clone space; no cloned app runs here.
package com.mibelor.masteraid.core;

import android.content.Intent;

public class VmActivityManager {
    private static final VmActivityManager INSTANCE = new VmActivityManager();
    public volatile int lastUid = -1;
    public volatile Intent lastIntent;

    public static VmActivityManager getInstance() {
        return INSTANCE;
    }

    /** Starts intent's activity in clone space uid; 0 (started). */
    public int startActivity(int uid, Intent intent) {
        lastUid = uid;
        lastIntent = intent;
        return 0;
    }
}
