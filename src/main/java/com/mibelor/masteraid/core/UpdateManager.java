package com.mibelor.masteraid.core;

import android.content.Context;
import android.os.Bundle;

/**
 * Holds the newest version the main process reported, for the screens that offer the update.
 */
public class UpdateManager {
    private static UpdateManager instance;
    private Bundle newVersion;

    public static synchronized UpdateManager getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public void onNewVersion(Context context, Bundle bundle) {
        newVersion = bundle;
    }

    public Bundle getNewVersion() {
        return newVersion;
    }
}
