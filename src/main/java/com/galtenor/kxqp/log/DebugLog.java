/*
 * Wraps android.util.Log so that debug, error and verbose output appears only while the static
 * enabled flag is true, with a null message written as the text "null".
 */
package com.galtenor.kxqp.log;

import android.util.Log;

public class DebugLog {
    /**
     * Off by default, and one switch for all three gated methods.
     */
    public static boolean enabled = false;

    public static void logDebug(String tag, String logMessage) {
        if (enabled) {
            if (logMessage == null) {
                logMessage = "null";
            }
            Log.d(tag, logMessage);
        }
    }

    public static void logError(String tag, String logMessage) {
        if (enabled) {
            if (logMessage == null) {
                logMessage = "null";
            }
            Log.e(tag, logMessage);
        }
    }

    public static void logVerbose(String tag, String logMessage) {
        if (enabled) {
            if (logMessage == null) {
                logMessage = "null";
            }
            Log.v(tag, logMessage);
        }
    }
    /**
     * Unlike the other methods, this one writes under a fixed tag and ignores enabled.
     */
    public static void logFatal(String tag, String logMessage){
        Log.e("FATAL EXCEPTION",String.format("", tag, logMessage));
    }
}
