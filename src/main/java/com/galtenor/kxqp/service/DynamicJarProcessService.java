/*
 * Runs plugin and app-update checks in their own process and reports the results to the main
 * process. Any start action other than the main-process query downloads plugin info on an IO
 * thread. The check_new_version action also resets the state and checks for a new version in the
 * background. The main process asks for the result with action_main_process_check_version. If the
 * check is unfinished, that request is remembered in pendingCheck and answered by broadcast once
 * the check ends. When a new version exists, pollMainProcess repeats each second until the main
 * process is gone or has seen the update, and then it opens UpdateActivity.
 */
package com.galtenor.kxqp.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.ui.UpdateActivity;
import com.sollevia.kxqp.gs.thread.ThreadUtils;
import com.galtenor.kxqp.utils.UpdateConfig;
import com.galtenor.kxqp.utils.UpdateHelper;
import com.galtenor.kxqp.utils.PluginInfo;

import java.util.List;

public class DynamicJarProcessService extends Service {

    private boolean hasNewVersion;
    private boolean checkVersionDone;
    /**
     * Set when the main process asks before the check has finished. The check task reads it
     * afterwards to decide whether to broadcast the result.
     */
    public volatile boolean pendingCheck = false;
    private int pollCount = 0;
    private Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("DynamicJarProcess", String.format("DynamicJarProcessService/onCreate:thread(%s)", Thread.currentThread().getName()));
        this.context = this;
        pendingCheck = false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            Log.d("DynamicJarProcess", "onStartCommand: " + action);
            if (TextUtils.equals(action, context.getPackageName() + ".action_main_process_check_version")) {
                Log.d("DynamicJarProcess", "onStartCommand: mCheckVersionDone=" + checkVersionDone + ", " + UpdateHelper.newVersionBundle);
                // A finished check that found no bundle sends nothing. The requester gets no reply
                // in that case.
                if (checkVersionDone && UpdateHelper.newVersionBundle != null) {
                    sendCheckVersionBroadcast();
                    UpdateHelper.notifyCheckVersion(context);
                }
                if (!checkVersionDone) {
                    pendingCheck = true;
                }
            } else {
                // This branch also handles a null action and the check_new_version action, so a
                // new-version request starts a plugin update as well.
                ThreadUtils.executeIo(new Runnable() {

                    @Override
                    public void run() {
                        // Entrance 2 is used when the extra is absent.
                        int entrance = intent.getIntExtra("dynamic_jar_request_entrance", 2);
                        checkDynamicJar(entrance);
                    }
                });
            }

            // The flags and counters are reset before the task starts, so results of an earlier
            // check cannot answer a new request.
            if (!TextUtils.isEmpty(action) && action.equals(context.getPackageName() + ".action_check_new_version")) {
                checkVersionDone = false;
                pendingCheck = false;
                hasNewVersion = false;
                pollCount = 0;
                UpdateHelper.checkCount = 0;
                ThreadUtils.executeIo(new Runnable() {

                    @Override
                    public void run() {
                        hasNewVersion = UpdateHelper.checkNewVersion(context);
                        // checkVersionDone is set before pendingCheck is read. A query that
                        // arrives after this line is answered directly in onStartCommand instead
                        // of waiting.
                        checkVersionDone = true;
                        Log.d("DynamicJarProcess", "run: mHasNewVersion=" + hasNewVersion + ", " + pendingCheck);
                        if (pendingCheck) {
                            sendCheckVersionBroadcast();
                        }
                        if (hasNewVersion) {
                            pollMainProcess();
                        }
                    }
                });
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void sendCheckVersionBroadcast() {
        Intent intent = new Intent();
        intent.setAction(context.getPackageName() + ".action_main_process_check_version");
        // Carries the bundle stored in UpdateHelper. It is null when no new version was found.
        intent.putExtra("new_version_bundle",UpdateHelper.newVersionBundle);
        sendBroadcast(intent);
    }

    private void pollMainProcess() {
        // Drops any queued poll, so an earlier poll and this call never run side by side.
        mHandler.removeMessages(1);
        boolean mainProcess = UpdateHelper.isMainProcessRunning(context);
        int apkVersion = UpdateConfig.getInstance(context).getApkVersion();
        // MODE_MULTI_PROCESS is used on Honeycomb and later, so a flag written by the main process
        // is seen here when the preferences are reloaded.
        SharedPreferences sp = context.getSharedPreferences("process_check_version", Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        // The flag key includes the APK version; version 123, for example, reads
        // "hasNewVersion_123". A flag saved for an older version therefore does not block the
        // prompt for a newer one.
        boolean flag = sp.getBoolean("hasNewVersion_" + apkVersion, false);
        Log.d("DynamicJarProcess", "pollingMainProcess: " + mainProcess + ", hasNewVersion=" + flag + ", " + pollCount);
        // The prompt is shown from this process only when the main process is not running or the
        // flag is already set. Otherwise the main process is notified and polled again.
        if (!mainProcess || flag) {
            if (UpdateHelper.newVersionBundle != null) {
                sp.edit().putBoolean("hasNewVersion_" + apkVersion, true).apply();
                sp.edit().putInt("apkNewVersion", apkVersion).apply();
                Intent intent = new Intent(context, UpdateActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("hello", "update");
                // Marks the bundle so the update screen can tell the prompt came from this
                // service.
                UpdateHelper.newVersionBundle.putBoolean("ignoreNotRemind", true);
                intent.putExtra("fromCkService", UpdateHelper.newVersionBundle);
                context.startActivity(intent);
            }
        } else {
            UpdateHelper.notifyCheckVersion(context);
            // pollCount goes from 0 to 179 while the test passes, so there are at most 180 retries
            // one second apart, about three minutes after each new check.
            if (pollCount++ < 180) {
                mHandler.sendEmptyMessageDelayed(1, 1000);
            }
        }
    }

    /**
     * Posts to the main looper. After the first call from the IO thread, every later poll runs on
     * the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    pollMainProcess();
                    break;
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void checkDynamicJar(int entrance) {
        Log.d("DynamicJarProcess", String.format("DynamicJarProcessService/checkDynamicJar:thread(%s)", Thread.currentThread().getName()));
        // The 3000, 3000 and entrance values are passed straight through. The plugin list it
        // returns is handed to updatePlugins unchecked.
        List<PluginInfo> pluginInfo = UpdateHelper.requestPluginInfo(context, 3000, 3000, entrance);
        UpdateHelper.updatePlugins(context, pluginInfo);
    }
}
