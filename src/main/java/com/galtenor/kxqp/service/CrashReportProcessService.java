/*
 * A background service that receives crash intents and routes them by action. Crashes sent with
 * the app's own appcrash action are read from the intent extras and written through CrashLogger on
 * an IO thread, which keeps disk work off the main thread. The platform CRASH_REPORT action is
 * passed straight to the CrashReportManager built in onCreate. The service is also that manager's
 * ReportListener, and it only logs listener add and remove calls.
 */
package com.galtenor.kxqp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.mibelor.masteraid.CrashReportManager;
import com.mibelor.masteraid.ReportListener;
import com.sollevia.kxqp.gs.thread.ThreadUtils;
import com.galtenor.kxqp.util.CrashLogger;

public class CrashReportProcessService extends Service implements ReportListener {
    /**
     * crash report manager
     */
    private CrashReportManager reporter;
    private Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("CrashReportProcessService", String.format("CrashReportProcessService/onCreate:thread(%s)", Thread.currentThread().getName()));
        this.context = getApplicationContext();
        // The manager gets this service as its listener, so onAdd and onRemove below are its
        // callbacks. One manager exists per service instance.
        reporter = new CrashReportManager(this, context);
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();

            Log.d("CrashReportProcessService", "onStartCommand: action = " + action);
            // The expected action is prefixed with the package name, so each app build listens for
            // its own crash action.
            if (action.equals(context.getPackageName() + ".action.appcrash")) {

                ThreadUtils.executeIo(new Runnable() {

                    @Override
                    public void run() {
                        // The extras are read inside the task from the captured intent. A missing
                        // extra reaches saveCrash as null.
                        Throwable crash = (Throwable) intent.getSerializableExtra("exception");
                        String pkgName = intent.getStringExtra("pkg");
                        String processName = intent.getStringExtra("processName");
                        CrashLogger.saveCrash(context, crash, pkgName, processName);
                    }
                });
            } else if (action.equals("com.galtenor.kxqp.platform.action.CRASH_REPORT")) {
                if (reporter != null) {
                    reporter.handleReport(intent);
                }
            }
        }

        // Every intent gets the default Service start mode, including unmatched actions.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onAdd(Object listener) {
        Log.d("CrashReportProcessService", "add: " + listener);
    }

    @Override
    public void onRemove(Object listener) {
        Log.d("CrashReportProcessService", "remove: " + listener);
    }
}
