/*
 * Stand-in for the native crash-handler SDK, which no registry serves: the app only starts it.
 * Here it catches no native crashes.
 */
package com.github.nativehandler;

import android.content.Context;

public class CrashHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
