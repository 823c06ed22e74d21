package com.mibelor.masteraid.common;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a screen's task on the main thread, after what that thread is doing now.
 */
public class ActivityStackHelper {
    public static void register(ContextTask task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
