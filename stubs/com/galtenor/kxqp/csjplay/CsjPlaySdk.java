// Stand-in for the CSJ mini-game play SDK: not an SDK. Set-up answers on the main thread (it fails
// when a test sets FAIL_INIT); a launch records the activity it was started from and opens nothing.
package com.galtenor.kxqp.csjplay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class CsjPlaySdk {
    public interface InitCallback {
        void onResult(boolean success);
    }

    public static volatile boolean FAIL_INIT;
    public static volatile Activity lastLaunch;

    public static void init(Context context, String gameAppId, String csjAppId, InitCallback callback) {
        boolean success = !FAIL_INIT && gameAppId != null;
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(success));
    }

    public static void launch(Activity activity) {
        lastLaunch = activity;
    }
}
