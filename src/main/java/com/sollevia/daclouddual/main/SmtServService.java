/*
 * Runs the app's background checks in a foreground service. The static start helpers send an
 * action made of the package name plus ACTION_CHECK_INFO, ACTION_CHECK_REGION or
 * ACTION_CHECK_CACHE. onCreate builds a task list (a statistics task, then the info, region and
 * cache handlers) and attaches each task to the service. Every onStartCommand puts the service in
 * the foreground, calls prepare on each task and offers the intent to the tasks in list order;
 * onDestroy detaches them. A one-time basic-info upload, tracked by a shared-preferences flag, is
 * also sent on creation.
 */
package com.sollevia.daclouddual.main;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.galtenor.service.task.ServiceTask;
import com.galtenor.staticslio.StatisticsManager;
import com.galtenor.staticslio.helper.StatisticsHelper;
import com.galtenor.staticslio.report.StatisticsTask;
import com.sollevia.clouds.R;
import com.sollevia.daclouddual.main.receivers.CacheCheckHandler;
import com.sollevia.daclouddual.main.receivers.InfoCheckHandler;
import com.sollevia.daclouddual.main.receivers.RegionCheckHandler;
import com.sollevia.kxqp.gs.thread.ThreadUtils;
import com.sollevia.kxqp.gs.display.DisplayStyleTags;

import java.util.ArrayList;

public class SmtServService extends Service {
    /**
     * Set to this service in onCreate; the upload runnable and the statistics callback both use
     * it.
     */
    Context context ;
    /**
     * onStartCommand offers commands in this order, so the statistics task sees each intent first.
     */
    final ArrayList<ServiceTask> statisticsTasks = new ArrayList<>();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public static void startCheckInfo(Context context) {
        Intent intent = new Intent(context, SmtServService.class);
        intent.setAction(context.getPackageName() + ".ACTION_CHECK_INFO");
        // From API 26 a background start has to use startForegroundService, which is why
        // onStartCommand calls startForeground on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void startCheckRegion(Context context) {
        Intent checkIntent = new Intent(context, SmtServService.class);
        checkIntent.setAction(context.getPackageName() + ".ACTION_CHECK_REGION");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(checkIntent);
        } else {
            context.startService(checkIntent);
        }
    }

    public static void startCheckCache(Context context) {
        Intent checkIntent = new Intent(context, SmtServService.class);
        checkIntent.setAction(context.getPackageName() + ".ACTION_CHECK_CACHE");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(checkIntent);
        } else {
            context.startService(checkIntent);
        }
    }


    /**
     * The foreground notification; from Android 8 on it needs a channel and a small icon.
     */
    static Notification buildNotification(Context context) {
        // Below API 26 a bare Notification is enough for startForeground.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new Notification();
        }
        // Creating a channel that already exists leaves it in place, so this can run on every
        // start.
        context.getSystemService(NotificationManager.class).createNotificationChannel(new NotificationChannel(
                "smt_service", context.getString(R.string.service_channel_name), NotificationManager.IMPORTANCE_MIN));
        return new Notification.Builder(context, "smt_service").setSmallIcon(android.R.drawable.stat_notify_sync).build();
    }

    /**
     * Sends basic-info statistics once. FIRST_SENT stays false until an upload reports success, so
     * a failed attempt is tried again the next time the service is created.
     */
    private void uploadBasicInfoOnce() {
        final SharedPreferences sp = context.getSharedPreferences("UPLOADTIME", MODE_MULTI_PROCESS);
        final boolean isSend = sp.getBoolean("FIRST_SENT", false);
        if (!isSend) {
            final String display = DisplayStyleTags.displayStyleTag(-1, true);
            final StatisticsManager manager = StatisticsManager.getInstance(context);
            if (manager != null) {
                ThreadUtils.executeIo(new Runnable() {
                    @Override
                    public void run() {
                        // Blocks the IO thread until the upload returns; the "service活跃" event is
                        // sent whatever the result is.
                        final boolean checkSent = manager.upLoadBasicInfoStaticDataSyncImmediate(String.valueOf(11000), "200", 19, false, display, true);
                        StatisticsHelper.getInstance().newBuilder().setName("service活跃").setId(1000).build().send(context);
                        Log.d("SmtServService", "checkSent = " + checkSent);
                        if (checkSent) {
                            // Using the current time only as the default keeps any UPDATA_TIME
                            // already stored, so the first successful send fixes the time.
                            long updateTime = sp.getLong("UPDATA_TIME", System.currentTimeMillis());
                            sp.edit().putLong("UPDATA_TIME", updateTime).apply();
                            sp.edit().putBoolean("FIRST_SENT", true).apply();
                        }
                    }
                });
            }
        }
    }
    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        Log.d("SmtServService", "onCreate: ");
        uploadBasicInfoOnce();
        // Statistics callback that also sends the "service活跃" event each time the task reports an
        // active upload.
        StatisticsTask.Callback taskListener = new StatisticsTask.Callback("105", "200", "a", "com.galtenor.staticslio.StatisticsManager") {
            @Override
            public void onCommonActionTime(Context context) {
                super.onCommonActionTime(context);
                Log.d("SmtServService", "whenCommonAtionTime: ");
            }

            @Override
            public void onUploadActive(Context context, boolean checkSent) {
                super.onUploadActive(context, checkSent);
                Log.d("SmtServService", "whenUploadAtive: ");
                StatisticsHelper.getInstance().newBuilder().setName("service活跃").setId(1000).build().send(SmtServService.this.context);
            }
        };
        StatisticsTask statisticBasicHandler = new StatisticsTask.Builder(taskListener).setDelay(10000).build();
        statisticsTasks.add(statisticBasicHandler);
        InfoCheckHandler infoCheckHandler = new InfoCheckHandler();
        statisticsTasks.add(infoCheckHandler);
        statisticsTasks.add(new RegionCheckHandler());
        statisticsTasks.add(new CacheCheckHandler());
        // Each task gets the service as its context; attaching happens once per service instance,
        // in list order.
        for (ServiceTask task : statisticsTasks) {
            task.attach(context);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("SmtServService", "onDestroy: ");
        for (ServiceTask task : statisticsTasks) {
            task.detach();
        }
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // Below API 18 only the foreground call is made. From API 18 on, GrayInnerService is
        // started first and calls startForeground with the same id, 1001.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForeground(1001, buildNotification(this));
        } else {
            Intent innerIntent = new Intent(this, GrayInnerService.class);
            startService(innerIntent);
            startForeground(1001, buildNotification(this));
        }
        // A null intent gives an empty action; the tasks are still prepared, but none of them
        // receives a command.
        final String action = intent == null ? "" : intent.getAction();
        for (ServiceTask task : statisticsTasks) {
            task.prepare();
        }
        if (intent != null) {
            // the first task that handles the command stops the dispatch
            for (ServiceTask task : statisticsTasks) {
                if (task.handleCommand(intent, action, startId)) {
                    break;
                }
            }
        }
        // Returns the default start mode of Service, which is START_STICKY on current API levels,
        // so a restart can deliver the null intent handled above.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Calls startForeground with id 1001, then stopForeground(true), which removes its
     * notification, and then stopSelf; nothing keeps running in it afterwards.
     */
    public static class GrayInnerService extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            startForeground(1001, buildNotification(this));
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }
    }

}
