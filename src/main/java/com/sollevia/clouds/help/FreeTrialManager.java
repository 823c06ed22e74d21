package com.sollevia.clouds.help;

import android.app.Activity;
import android.content.Context;

import com.galtenor.kxqp.util.RewardAdUtil;
import com.mibelor.masteraid.common.PrefsHelper;

/**
 * The free VIP trial a user earns once (after a reward video, or right away as a new user): one
 * trial per install, TRIAL_MILLIS long, kept in the prefs "free_trial".
 */
public class FreeTrialManager {
    public static final long TRIAL_MILLIS = 24 * 60 * 60 * 1000L;
    static final String PREFS = "free_trial";
    static final String KEY_END = "end_time";
    private static final FreeTrialManager INSTANCE = new FreeTrialManager();

    public static FreeTrialManager getInstance() {
        return INSTANCE;
    }

    public void start(Activity activity, FreeTrialRequester.StatusListener listener) {
        int status;
        if (PrefsHelper.getLong(activity, PREFS, KEY_END, 0L) != 0L) {
            status = FreeTrialRequester.STATUS_USED;
        } else {
            PrefsHelper.putLong(activity, PREFS, KEY_END, System.currentTimeMillis() + TRIAL_MILLIS);
            status = FreeTrialRequester.STATUS_STARTED;
        }
        if (listener != null) listener.onStatus(status);
    }

    public void start(Activity activity, RewardAdUtil.FreeTrialCallback callback) {
        start(activity, status -> {
            if (callback == null) return;
            if (status == FreeTrialRequester.STATUS_STARTED) callback.onSuccess();
            else callback.onFail();
        });
    }

    /** The end of the trial in ms, 0 when none was started. */
    public static long getTrialEnd(Context context) {
        return PrefsHelper.getLong(context, PREFS, KEY_END, 0L);
    }
}
