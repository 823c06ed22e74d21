package com.galtenor.kxqp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.sollevia.clouds.ISmtServInterface;

/**
 * The main background service. It keeps its partner SmtCntService running, answers the 64-bit
 * companion's ".action.plta64" request with ".action.addList.done", and takes the check requests
 * (free pay, VIP and login pull, icon cache) that other parts send it.
 */
public class SmtServService extends Service {
    private static final String TAG = "SmtServService";

    private final IBinder binder = new ISmtServInterface.Stub() {
        @Override
        public boolean isAlive() {
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent != null ? intent.getAction() : null;
        Log.d(TAG, "onStartCommand: " + action);
        // Any start, whatever its action, makes sure the keep-alive partner runs.
        try {
            startService(new Intent().setClassName(this, "com.galtenor.kxqp.SmtCntService"));
        } catch (Exception e) {
            Log.e(TAG, "start SmtCntService: " + e);
        }
        if (intent != null && !TextUtils.isEmpty(action)
                && action.equals(getPackageName() + ".action.plta64")) {
            Intent done = new Intent(getPackageName() + ".action.addList.done");
            done.putExtra("from", intent.getIntExtra("from", 0));
            done.putExtra("permission", 0);
            sendBroadcast(done);
        }
        return START_STICKY;
    }
}
