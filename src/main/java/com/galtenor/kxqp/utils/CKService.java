/*
 * A started service that runs check and dcomp requests on its own HandlerThread and stops itself
 * once it has been idle for a while. onStartCommand broadcasts bindreq and then routes
 * package-scoped actions. Checkcomp and dcomp become messages 10 and 11, which MessageHandler
 * passes to CheckHandler or DcompHandler; the new-version action starts a thread that fetches
 * version info, saves it and opens UpdateActivity. Work is tracked by a static counter
 * (acquire/release) and a static set of pending message keys. Whenever both are empty, a HEARTBEAT
 * after 5 s broadcasts unbindreq and a CPRELEASE after 10 s calls stopSelf; each checks for
 * idleness again when it fires.
 */
package com.galtenor.kxqp.utils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.mibelor.masteraid.ssl.SslHelper;
import com.galtenor.kxqp.ui.UpdateActivity;
import com.mibelor.masteraid.core.PrefStore;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

public class CKService extends Service implements ReferenceListener {

    /**
     * Bound to the worker thread's looper in onCreate, so scheduleMessage and postIntentMessage
     * need onCreate to have run.
     */
    private MessageHandler handler;
    private Looper looper;
    private Context appContext;
    private DcompHandler dcompHandler;
    private CheckHandler checkHandler;
    /**
     * Keys are a class name plus a message code, e.g. "com.galtenor.kxqp.utils.CKService10". The
     * set is static, so all instances share it.
     */
    private static Set<String> pendingKeys = new HashSet<String>();

    /**
     * Number of acquire calls not yet matched by release. Static like pendingKeys, and read
     * together with it by hasActiveWork.
     */
    private static int activeCount = 0;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the service. It is
     * used to launch UpdateActivity from the update thread.
     */
    private Handler mainHandler;
    private int startFlag = 0;

    public CKService() {
        mainHandler = new Handler();
    }

    /**
     * Delayed messages carry arg2 = 1, so the handler removes their key instead of releasing a
     * count. removeMessages first drops any pending copy, so repeated calls push HEARTBEAT back to
     * 5 s after the latest call rather than stacking messages. The idle timers themselves are
     * never added as keys.
     */
    private void scheduleMessage(Context context, int msg, int delayInMillis) {
        if (msg != MessageHandler.CPRELEASE && msg != MessageHandler.HEARTBEAT) {
            addKey(this, msg);
        }
        handler.removeMessages(msg);
        Message message = handler.obtainMessage(msg);
        message.arg2 = 1;
        handler.sendMessageDelayed(message, delayInMillis);
    }

    @Override
    public void onCreate() {
        // The worker thread lives until onDestroy quits its looper.
        HandlerThread thread = new HandlerThread("CKService");
        thread.start();
        looper = thread.getLooper();
        handler = new MessageHandler(looper);
        appContext = this;
        // The service passes itself twice: once as the context and once as the ReferenceListener
        // whose acquire/release keep the idle tracking balanced.
        dcompHandler = new DcompHandler(this, this);
        checkHandler = new CheckHandler(this, appContext);
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        // The count is raised for the whole call and lowered in both branches. postIntentMessage
        // raises it again for the queued work. Example for checkcomp: acquire gives 1,
        // postIntentMessage gives 2, release gives 1, so no idle timer starts until the handler's
        // release brings it to 0.
        acquire(this);
        if (intent != null && intent.getAction() != null) {
            String action = intent.getAction();
            final String pkg = getPackageName();
            // Sent for every intent that has an action, before the action is matched.
            sendBroadcast(new Intent(pkg+".action.bindreq"));
            if (action.equals(pkg + ".action.checkcomp")) {
                postIntentMessage(10, startId, intent);
            } else if (action.equals(pkg + ".action.dcomp")) {
                postIntentMessage(11, startId, intent);
            }else if(action.equals(pkg +".action_check_new_version"))
            {
                // Runs on a separate thread, outside the handler and the acquire/release count.
                checkForUpdate();
            }
            release(this);
            // START_NOT_STICKY stops the system from recreating the service after it is killed
            // unless new intents are pending.
            return START_NOT_STICKY;
        }
        else {
            release(this);
            return START_NOT_STICKY;
        }
    }

    /**
     * The extra acquire is released by MessageHandler after dispatch; arg2 = 0 selects that path.
     * arg1 carries the start id.
     */
    private void postIntentMessage(int msg, int startId, Intent intent) {
        acquire(this);
        Message message = handler.obtainMessage(msg, intent);
        message.arg1 = startId;
        message.arg2 = 0;
        handler.sendMessage(message);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Looper.quit discards messages still queued, including pending idle timers.
        looper.quit();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
    }

    @Override
    public synchronized void acquire(Object obj) {
        activeCount++;
    }

    /**
     * Adding the same key twice leaves a single entry, so one removeKey clears it.
     */
    public synchronized void addKey(Object obj, int msg) {
        String key = obj.getClass().getName() + String.valueOf(msg);
        pendingKeys.add(key);
    }

    /**
     * Only a key that is actually present counts. If removing it leaves no active work, both idle
     * timers are (re)scheduled.
     */
    public synchronized void removeKey(Object obj, int msg) {
        String key = obj.getClass().getName() + String.valueOf(msg);
        if (pendingKeys.contains(key)) {
            pendingKeys.remove(key);
            if (!hasActiveWork()) {
                scheduleMessage(this, MessageHandler.HEARTBEAT, 5000);
                scheduleMessage(this, MessageHandler.CPRELEASE, 10000);
            }
        }
    }

    @Override
    public synchronized void release(Object obj) {
        // When the count reaches 0 and no keys remain, HEARTBEAT and CPRELEASE are rescheduled,
        // replacing any earlier pending copies.
        activeCount--;
        if (!hasActiveWork()) {
            scheduleMessage(this, MessageHandler.HEARTBEAT, 5000);
            scheduleMessage(this, MessageHandler.CPRELEASE, 10000);
        }
    }

    /**
     * True while any acquire is unmatched or any scheduled message key is still pending.
     */
    public boolean hasActiveWork() {
        return activeCount > 0 || !pendingKeys.isEmpty();
    }

    /**
     * Runs on the worker thread, so check and dcomp handling never blocks the main thread.
     */
    private final class MessageHandler extends Handler {

        /**
         * 10 and 11 are the literal codes posted by onStartCommand.
         */
        public static final int CHECKCOMP = 10;
        public static final int DCOMP = 11;
        public static final int CPRELEASE = 15;
        public static final int HEARTBEAT = 16;


        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECKCOMP: {
                    checkHandler.handle((Intent) msg.obj);
                    break;
                }

                case DCOMP: {
                    dcompHandler.handle((Intent) msg.obj);
                    break;
                }

                // Checks again at fire time because work may have arrived during the 10 s delay.
                case CPRELEASE:
                    if (!hasActiveWork()) {
                        stopSelf();
                    }
                    break;

                case HEARTBEAT:
                    if (!hasActiveWork()) {
                        Intent intent = new Intent(getPackageName() + ".action.unbindreq");
                        sendBroadcast(intent);
                    }
                    break;
            }

            // The idle timers were neither acquired nor keyed, so they skip this bookkeeping.
            // Scheduled messages remove their key, while posted intents release the count taken in
            // postIntentMessage.
            if (msg.what != CPRELEASE && msg.what != HEARTBEAT) {
                if (msg.arg2 == 1) {
                    removeKey(CKService.this, msg.what);
                } else {
                    release(CKService.this);
                }
            }
        }
    }

    /**
     * Runs the HTTP check on a new thread and posts the activity launch back through mainHandler.
     * Any exception, including a null URL or a non-numeric version code, is logged and clears the
     * stored new-version flag.
     */
    public void checkForUpdate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String serverUrl = UpdateConfig.getInstance(appContext).getUrl(UpdateConfig.CHECK_VERSION);
                // On API 11 and above, MODE_MULTI_PROCESS makes the file be re-read, so writes
                // from other processes are seen.
                final SharedPreferences hello = getSharedPreferences("hello", Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);

                HttpURLConnection conn = null;
                HttpsURLConnection httpsconn = null;
                InputStream is = null;
                try {
                    // The URL scheme picks the HTTPS path, which uses SslHelper's socket factory;
                    // anything else uses plain HttpURLConnection. A null URL makes new URL throw,
                    // which lands in the catch below.
                    boolean isSsl = serverUrl != null && serverUrl.startsWith("https");
                    URL myUrl = new URL(serverUrl);
                    if(isSsl){
                        httpsconn = (HttpsURLConnection) myUrl.openConnection();
                        httpsconn.setSSLSocketFactory(SslHelper.getSslSocketFactory());
                        httpsconn.setConnectTimeout(5000);
                        httpsconn.setRequestMethod("GET");
                        is = httpsconn.getInputStream();
                    }else {
                        conn = (HttpURLConnection) myUrl.openConnection();
                        conn.setConnectTimeout(5000);
                        conn.setRequestMethod("GET");
                        is = conn.getInputStream();
                    }
                    VersionInfo versionInfo = VersionParserFactory.getParser().parse((InputStream) is);
                    // An unparseable response returns early; the finally block still closes the
                    // stream and connections.
                    if (null == versionInfo) return;

                    String serverVersionCode = versionInfo.getVersionCode();
                    String url = versionInfo.getUrl();
                    String MD5 = versionInfo.getMd5();
                    // The MD5 is saved before the version comparison, so it is stored even when no
                    // update follows.
                    PrefStore.getInstance(appContext).putString("MD5", MD5);

                    String verName = versionInfo.getVersionName();
                    String tempDialog = versionInfo.getShowDialog();
                    String apkContent = versionInfo.getContent();
                    // Optional fields go into the bundle only when non-empty, so UpdateActivity
                    // sees missing keys rather than empty strings.
                    final Message message = new Message();
                    final Bundle bundle = new Bundle();

                    bundle.putString("serverVersionCode", serverVersionCode);
                    bundle.putString("md5", MD5);
                    if (!TextUtils.isEmpty(tempDialog)) {
                        bundle.putString("showDialog", tempDialog);
                    }
                    String size = versionInfo.getSize();
                    if (size != null && size.length() > 0) {
                        try {
                            // The size must parse as an integer and is stored as a float: "2048"
                            // becomes 2048.0f. A value such as "1.5" throws, is logged, and the
                            // size is left out.
                            bundle.putFloat("size", Integer.parseInt(size));
                        } catch (Exception e) {
                            Log.e("CKService", "check has exception = " + e.getMessage());
                        }
                    }
                    if (!TextUtils.isEmpty(url)) {
                        bundle.putString("url", url);
                    }
                    if (!TextUtils.isEmpty(verName)) {
                        bundle.putString("verName", verName);
                    }
                    if (!TextUtils.isEmpty(apkContent)) {
                        bundle.putString("content", apkContent);
                    }
                    message.setData(bundle);
                    PrefStore.getInstance(appContext).putString("mVerName", verName);
                    PrefStore.getInstance(appContext).putString("mVerCose", serverVersionCode);

                    final int localVerCode = UpdateConfig.getInstance(appContext).getVersionCode();
                    // Integer.parseInt throws on a null or non-numeric server code, which goes to
                    // the outer catch. Example for an update with localVerCode 57: any earlier
                    // flag is cleared, then hasNewVersion_57 = true and apkNewVersion = 57 are
                    // written.
                    if (UpdateConfig.getInstance(appContext).isNewVersion(localVerCode, Integer.parseInt(serverVersionCode))) {
                        clearNewVersionFlag(hello);
                        hello.edit().putBoolean("hasNewVersion_" + localVerCode, true).commit();
                        hello.edit().putInt("apkNewVersion", localVerCode).commit();
                        // The activity start and the "nav" write run on mainHandler's thread. The
                        // final bundle is captured for the extra.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                hello.edit().putBoolean("nav", true).commit();
                                Intent intent = new Intent(appContext, UpdateActivity.class);
                                // FLAG_ACTIVITY_NEW_TASK is required when a Service context starts
                                // an activity.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.putExtra("hello", "update");
                                intent.putExtra("fromCkService", bundle);
                                startActivity(intent);
                            }
                        });
                    } else {
                        clearNewVersionFlag(hello);
                    }
                } catch (Exception e) {
                    Log.e("CKService", "aa has exception = " + e.getMessage());
                    clearNewVersionFlag(hello);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            Log.e("CKService", "bb has exception = " + e.getMessage());
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if(httpsconn!=null){
                        httpsconn.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Removes hasNewVersion_<n>, where n is the stored apkNewVersion; 0 or a missing value means
     * nothing was recorded. apkNewVersion itself is left in place.
     */
    private void clearNewVersionFlag(SharedPreferences spf) {
        int lastVersion = spf.getInt("apkNewVersion", 0);
        if (lastVersion > 0) {
            spf.edit().remove("hasNewVersion_" + lastVersion).commit();
        }
    }

}
