/*
 * Turns off the enabled flag inherited from DebugLog the first time init runs; later calls do
 * nothing.
 */
package com.sollevia.daclouddual.main.switcher;

import android.util.Log;

import com.galtenor.kxqp.log.DebugLog;

public class LogUtil extends DebugLog {

    private static boolean initialized;

    public static void init() {
        if (!initialized) {
            initialized = true;
            Log.d("LogUtil", "init log: ");
            enabled = false;
        }
    }
}
