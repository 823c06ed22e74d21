/*
 * Runs a service that, once the user has agreed, binds to the sibling SmtServService, schedules
 * native platform initialisation, tries to go foreground and starts the server service. The
 * connection and server proxy are static, so every instance in the process shares them. When the
 * server disconnects the service restarts it, but two disconnects within five seconds kill every
 * process of the package instead. Delayed handler messages drive the rest: code 3 initialises,
 * code 2 stops the service after 30 seconds, and code 1 kills the process after a stop request.
 * onDestroy restarts the server unless the last start intent asked to stop.
 */
package com.galtenor.kxqp;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.log.DebugLog;
import com.sollevia.clouds.R;
import com.sollevia.clouds.VipUtil;
import com.sollevia.clouds.ServiceStarter;
import com.sollevia.clouds.ISmtServInterface;
import com.sollevia.clouds.help.NotificationHelper;
import com.sollevia.clouds.NotificationStatusUtil;
import com.sollevia.clouds.ISmtCntInterface;

import java.util.List;
import java.util.Timer;

public class SmtCntService extends Service {
    static {
        try {
            // A load failure is only logged; the later native call then throws, and initPltSafely
            // turns that into false.
            System.loadLibrary("apmeplt");
        } catch (Throwable throwable) {
            Log.e("SmtCntService", "static initializer: has throwable = " + throwable.getMessage());
        }
    }

    /**
     * Set in onCreate to the service itself and read by the init thread and the disconnect
     * callback, so those must not run before onCreate.
     */
    private static Context appContext;
    private static boolean logEnabled = true;
    /**
     * Set in onServiceConnected and cleared on disconnect or unbind; unbindServerService only acts
     * while it is non-null.
     */
    private static ISmtServInterface serverBinder;
    /**
     * Created lazily by the first bindServerService and reused for later binds;
     * unbindServerService nulls it so the next bind makes a fresh one.
     */
    private static ServiceConnection serviceConnection;
    private static long bindTimestamp;

    /**
     * Read once in onCreate; when false the service stops itself, and onStartCommand and onDestroy
     * do nothing further.
     */
    private boolean userAgreed;
    /**
     * Zero until the first disconnect, then the time of the last restart; compared against the
     * next disconnect to detect a five-second burst.
     */
    private long lastDisconnectTime;

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (logEnabled) {
                DebugLog.logDebug("SmtCntService", "handleMessage: msg = " + msg.what);
            }
            switch (msg.what) {
                // Posted by the stop path of onStartCommand three seconds after unbinding, so the
                // stop request is handled before the process exits.
                case 1:
                    Log.d("SmtCntService", "handleMessage: MSG_KILL_PROCESS");
                    Process.killProcess(Process.myPid());
                    break;
                // Posted from onCreate with a 30-second delay and removed in onDestroy.
                case 2:
                    if (SmtCntService.this != null) {
                        SmtCntService.this.stopSelf();
                    }
                    break;
                // VipUtil.init runs on the main thread; enableProcess and the native call run on a
                // new thread so the handler is not blocked.
                case 3:
                    Log.d("SmtCntService", "handleMessage: MSG_INIT");
                    final VipUtil vipUtil = VipUtil.getInstance();
                    vipUtil.init(appContext);
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("SmtCntService", "run: MSG_INIT");
                            String pkgName = appContext.getPackageName();
                            // The ":smtcnt" suffix is the same process name that
                            // onServiceDisconnected looks for.
                            vipUtil.enableProcess(pkgName + ":smtcnt", true);
                            initPltSafely("0", appContext.getPackageName() + "/com.galtenor.kxqp.SmtServService", 3690);
                        }
                    }).start();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Set from the "stop" extra of each start intent; while true, onDestroy does not restart the
     * server service.
     */
    private boolean stopRequested = false;
    /**
     * Returned from onBind, so a client in the same process can call getService and get this
     * instance.
     */
    private IBinder helperBinder = new CntServiceHelper();

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
        userAgreed = GameUtilBuild.isUserAgree(this);
        Log.d("SmtCntService", "onCreate: " + userAgreed);
        if (userAgreed) {
            bindServerService();

            int delay = 3 * 1000;
            // Clears any queued init before posting, so an init that is still waiting is replaced,
            // not doubled.
            handler.removeMessages(3);
            handler.sendEmptyMessageDelayed(3, delay);

            //首先将自己升级为前台进程
            try {
                int notificationId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? 268435456 : 20732;
                // Any error while building falls back to a bare Notification below, so
                // startForeground never gets null.
                Notification nobuilder = null;
                try {
                    String msgPush = appContext.getString(R.string.app_running);
                    String contextTextPush = appContext.getString(R.string.app_name);
                    String subTextPush =  appContext.getString(R.string.note_background_running);
                    String title = String.format(msgPush, contextTextPush);

                    String packageName = appContext.getPackageName();
                    PackageManager pm = appContext.getPackageManager();
                    Intent intent = pm.getLaunchIntentForPackage(packageName);
                    PendingIntent pendingIntent = PendingIntent.getActivity(appContext,
                            0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    NotificationHelper.Builder notificationBuilder = new NotificationHelper.Builder();
                    notificationBuilder.setIcon("icon").setTitle(title).setText(subTextPush)
                            .setAutoCancel(false).setContentIntent(pendingIntent)
                            .setOngoing(false);
                    nobuilder = notificationBuilder.build(appContext);
                } catch (NoSuchMethodError e) {
                    DebugLog.logDebug("SmtCntService", "Notification.Builder NoSuchMethodError");
                    nobuilder = null;
                } catch (Exception e) {
                    DebugLog.logDebug("SmtCntService", "Notification.Builder Exception");
                    nobuilder = null;
                }

                if (nobuilder == null) {
                    nobuilder = new Notification();
                }

                //设置优先级
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    nobuilder.priority = Notification.PRIORITY_MIN; //设为负数
                }
                //显示通知
                Boolean notificationStatus = NotificationStatusUtil.getStatus(appContext);
                Log.d("SmtCntService", "onCreate: notificationStatus = " + notificationStatus);
                // The service is promoted only when NotificationStatusUtil reports true; otherwise
                // it stays in the background.
                if (notificationStatus) {
                    startForeground(notificationId, nobuilder);
                }

                //启动SmtServService
                Intent intent = new Intent("com.galtenor.kxqp.action.srvready");
                ComponentName componentName = new ComponentName(appContext.getPackageName(),
                        SmtServService.class.getName());
                intent.setComponent(componentName);
                intent.putExtra("src", 1);
                appContext.startService(intent);
            } catch (Exception e) {
                Log.e("SmtCntService", "startForeground has exception " + e.getMessage());
            }

            handler.removeMessages(2);
            // Skips the 30-second stop only when the brand equals the given string and the product
            // contains the given model; for example, a matching brand with another product still
            // gets the stop.
            if (!"Lenovo".equals(Build.BRAND)
                    || (Build.PRODUCT == null || !Build.PRODUCT.contains("A3860"))) {
                handler.sendEmptyMessageDelayed(2, 30 * 1000L);
            }
        } else {
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("SmtCntService", "onDestroy: ");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Restarts the server service unless the user never agreed or the last start asked to
        // stop; start failures are ignored.
        if (userAgreed && !stopRequested) {
            Intent intent = new Intent("com.galtenor.kxqp.action.SmtServService");
            ComponentName componentName = new ComponentName(getPackageName(),
                    SmtServService.class.getName());
            intent.setComponent(componentName);
            try {
                startService(intent);
            } catch (Exception e) {
                //启动服务失败时忽略
            }
        }
        if (logEnabled) {
            DebugLog.logDebug("SmtCntService", "onDestroy, mCntSvcHelper = " + helperBinder);
        }

        // Drops the pending 30-second stop so it does not reach a destroyed service.
        handler.removeMessages(2);
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (logEnabled) {
            DebugLog.logDebug("SmtCntService", "onBind, mCntSvcHelper = " + helperBinder);
        }
        return helperBinder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (logEnabled) {
            DebugLog.logDebug("SmtCntService", "onStartCommand, mCntSvcHelper = " + helperBinder);
        }

        String action = null;
        if (intent != null) {
            stopRequested = intent.getBooleanExtra("stop", false);
            action = intent.getAction();
        }
        DebugLog.logDebug("SmtCntService", "onStartCommand: " + action + ", " + userAgreed + ", stop = " + stopRequested);
        if (!userAgreed) {
            return super.onStartCommand(intent, flags, startId);
        } else {
            // Returns before the notification and stop handling, and START_NOT_STICKY means the
            // system won't recreate the service for this start.
            if (action != null && action.equals("com.galtenor.kxqp.action.smtcnt")) {
                return START_NOT_STICKY;
            }

            // TextUtils.equals is false for a null action, so the intent is non-null inside this
            // block.
            if (TextUtils.equals(action, getPackageName() + ".aciont.stop.foreground.notification")) {
                boolean open = intent.getBooleanExtra("open", false);
                Log.d("SmtCntService", "notificationStatus: open = " + open);
                if (!open) {
                    stopForeground(true);
                }
            }

            // Unbinds, stops this service, then kills the process three seconds later through
            // message 1.
            if (stopRequested) {
                unbindServerService();
                stopService(new Intent(this, SmtCntService.class));
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 3 * 1000);
                return START_STICKY;
            } else {
                if (logEnabled) {
                    DebugLog.logDebug("SmtCntService", "onStartCommand startId = " + startId);
                }
                return super.onStartCommand(intent, flags, startId);
            }

        }

    }

    private Timer timer;

    private void bindServerService() {
        Log.d("SmtCntService", "bindServ: " + serviceConnection);
        // Only the first call builds the callback; later binds reuse it.
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName name, IBinder iBinder) {
                    serverBinder = ISmtServInterface.Stub.asInterface(iBinder);
                    if (logEnabled) {
                        DebugLog.logDebug("SmtCntService", "onServiceConnected: mIssc = " + serverBinder);
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    if (logEnabled) {
                        DebugLog.logDebug("SmtCntService", "onServiceDisconnected: mIssc = " + serverBinder);
                    }

                    // The first disconnect only records the time and falls through to the restart
                    // below.
                    if(lastDisconnectTime == 0) {
                        lastDisconnectTime = System.currentTimeMillis();
                    } else {
                        // Example: disconnects at 10000 and 13000 ms differ by 3000, below 5000,
                        // so processes are killed; at 10000 and 16000 the server is restarted and
                        // 16000 is recorded.
                        if(Math.abs(System.currentTimeMillis() - lastDisconnectTime) < 5 * 1000) {
                            Log.d("SmtCntService", "onServiceDisconnected: in 5s");
                            ActivityManager am = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
                            List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
                            if (runningAppProcesses != null && !runningAppProcesses.isEmpty()) {
                                //停止本应用的其他进程，最后停止本进程
                                int myPid = -1;
                                // Kills every other process whose name starts with the package
                                // name and keeps the ":smtcnt" pid for last, so the loop finishes
                                // before its own process dies.
                                for(ActivityManager.RunningAppProcessInfo info : runningAppProcesses){
                                    if (info.processName.equals(getPackageName() + ":smtcnt")) {
                                        myPid = info.pid;
                                    } else if (info.processName.startsWith(getPackageName())) {
                                        Log.d("SmtCntService", "onServiceDisconnected: " + info.processName + ", " + info.pid);
                                        Process.killProcess(info.pid);
                                    }
                                }

                                Log.d("SmtCntService", "onServiceDisconnected: currentPid = " + myPid);
                                if (myPid != -1) {
                                    Process.killProcess(myPid);
                                }
                            }

                            // Returning here skips clearing the proxy and restarting the server.
                            return;
                        } else {
                            lastDisconnectTime = System.currentTimeMillis();
                        }
                    }


                    serverBinder = null;
                    if (logEnabled) {
                        DebugLog.logDebug("SmtCntService", "onServiceDisconnected: bgRunning = " + true + ",mIssc = " + serverBinder);
                    }
                    Intent intent = new Intent("com.galtenor.kxqp.action.SmtServService");
                    ComponentName serverComponent = new ComponentName(getPackageName(),
                            SmtServService.class.getName());
                    intent.setComponent(serverComponent);
                    // The server is restarted through ServiceStarter, not rebound; the binding
                    // made with BIND_AUTO_CREATE stays registered.
                    ServiceStarter.startServiceSupport(appContext, intent);
                    Log.d("SmtCntService", "bindServ onServiceDisconnected: startServiceSupport");
                }
            };
        }
        try {
            Intent intent = new Intent("com.galtenor.kxqp.action.SmtServService");
            ComponentName componentName = new ComponentName(getPackageName(),
                    SmtServService.class.getName());
            intent.setComponent(componentName);
            // Binds with the application context, the same context unbindServerService uses, since
            // Android requires unbinding on the context that bound.
            getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            Log.d("SmtCntService", "bindServ: bindService");
        } catch (Exception e) {
            Log.e("SmtCntService", "bindServ: " + e.getMessage());
        }

    }

    private void unbindServerService() {
        // While the server has not connected or was disconnected, the proxy is null and the
        // binding is left in place.
        if ((serviceConnection != null) && (serverBinder != null)) {
            getApplicationContext().unbindService(serviceConnection);
            serviceConnection = null;
            serverBinder = null;
        }
    }

    /**
     * Returns false when the native call throws for any reason, including a library that failed to
     * load.
     */
    public boolean initPltSafely(String busId, String busName, int userId) {
        boolean init = false;
        try {
            init = initPlt(busId, busName, userId);
        } catch (Throwable throwable) {
            //原生库不可用时返回false
        }
        return init;
    }

    public native boolean initPlt(String busId, String busName, int userId);

    /**
     * AIDL stub handed to clients; empty() does nothing, and getService is the only way to reach
     * the service instance.
     */
    public class CntServiceHelper extends ISmtCntInterface.Stub {

        public SmtCntService getService() {
            if (logEnabled) {
                DebugLog.logDebug("SmtCntService", "getService, SmtCntService.this = " + SmtCntService.this);
            }
            return SmtCntService.this;
        }

        @Override
        public void empty() {
        }
    }
}
