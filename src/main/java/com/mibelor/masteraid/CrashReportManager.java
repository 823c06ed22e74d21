package com.mibelor.masteraid;

import android.content.Context;
import android.content.Intent;

import com.galtenor.kxqp.util.CrashLogger;

import java.io.File;

/**
 * Takes the crash reports the multi-open platform sends (extras pkg, processName, stack), saves
 * each with CrashLogger and tells the listener.
 */
public class CrashReportManager {
    private final ReportListener listener;
    private final Context context;

    public CrashReportManager(ReportListener listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    public void handleReport(Intent intent) {
        String stack = intent.getStringExtra("stack");
        if (stack == null) {
            return;
        }
        File saved = CrashLogger.saveCrashText(context, intent.getStringExtra("pkg"),
                intent.getStringExtra("processName"), stack);
        listener.onAdd(saved);
    }
}
