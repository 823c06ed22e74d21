package com.sollevia.clouds;

import android.content.Context;

import com.mibelor.masteraid.common.PrefsHelper;

/**
 * App-wide state kept for the background processes: which of the app's processes are enabled.
 */
public class VipUtil {
    private static final VipUtil INSTANCE = new VipUtil();
    private Context context;

    public static VipUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Marks the process (e.g. "pkg:smtcnt") as enabled or not; needs init first. */
    public void enableProcess(String processName, boolean enable) {
        if (context != null) {
            PrefsHelper.putBoolean(context, "process_state", processName, enable);
        }
    }

    public boolean isProcessEnabled(String processName) {
        return context != null && PrefsHelper.getBoolean(context, "process_state", processName, false);
    }
}
