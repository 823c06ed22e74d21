/*
 * Started service that serves two intent actions: "action.inflate.main.layout" pre-inflates
 * layouts into ViewRepository, and "action.write.sp" writes a boolean preference. onCreate starts
 * a background HandlerThread whose looper onDestroy quits. Before Android M the pre-inflation runs
 * on a fresh thread, otherwise it is queued on that handler thread; the preference write runs on
 * the calling main thread inside onStartCommand.
 */
package com.galtenor.kxqp.repository;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

/**
 * 后台线程初始化
 */
public class WorkService extends Service {

    private Context context;
    /**
     * Bound to the worker looper created in onCreate; onDestroy quits that looper through it.
     */
    private Handler handler;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // 创建工作线程
        HandlerThread handlerThread = new HandlerThread("WorkServiceWorker", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        // The default Service result requests a sticky restart, which can redeliver a null intent;
        // handleIntent returns early on that.
        return super.onStartCommand(intent, flags, startId);
    }

    private void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (!TextUtils.isEmpty(action)) {
            if ("action.inflate.main.layout".equals(action)) {
                initRepository();
            } else if ("action.write.sp".equals(action)) {
                writeSharedPref(intent);
            }
        }
    }

    private void writeSharedPref(Intent intent) {
        String spName = intent.getStringExtra("sp_name");
        String spKey = intent.getStringExtra("sp_key");
        String spType = intent.getStringExtra("sp_type");
        // Only the "boolean" type is written; other types are ignored. A missing sp_value writes
        // false, and commit() blocks the main thread until the write finishes.
        if ("boolean".equals(spType)) {
            boolean spValue = intent.getBooleanExtra("sp_value", false);
            getSharedPreferences(spName,Context.MODE_PRIVATE).edit().putBoolean(spKey, spValue).commit();
        }
    }

    /**
     * 预加载view， 做缓存
     */
    private void initRepository() {
        Log.d("WorkService", String.format("AppListContentProvider/initRepository:" +
                "thread(%s)", Thread.currentThread().getName()));

        // Each call on older versions starts a new thread. Both branches inflate "ly_mainactivity"
        // first and then the main-fragment layout.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                    ViewRepository.getInstance(context.getApplicationContext()).inflate("ly_mainactivity");
                    ViewRepository.getInstance(context.getApplicationContext()).inflate();
                }
            }).start();
        } else {
            // Queued tasks run one after another on the worker thread; any still pending when
            // onDestroy quits the looper are dropped.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    ViewRepository.getInstance(context.getApplicationContext()).inflate("ly_mainactivity");
                    ViewRepository.getInstance(context.getApplicationContext()).inflate();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //退出工作线程
        handler.getLooper().quit();
    }
}
