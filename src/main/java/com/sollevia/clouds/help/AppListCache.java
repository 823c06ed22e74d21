package com.sollevia.clouds.help;

import android.content.Context;

import java.util.ArrayList;

/**
 * The app lists the multi-open engine hands over while it runs. The engine is a stand-in in this
 * build and hands over none, so every lookup answers null and the caller reads the config file.
 */
public class AppListCache {
    private static AppListCache instance;

    public static synchronized AppListCache getInstance(Context context) {
        if (instance == null) {
            instance = new AppListCache();
        }
        return instance;
    }

    /** The list of type/uid (only gameLib's entry when gameLib is set), or null when none is held. */
    public ArrayList<AppInfo> getAppList(int type, int uid, String gameLib, boolean arm64) {
        return null;
    }
}
