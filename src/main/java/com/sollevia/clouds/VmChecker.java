package com.sollevia.clouds;

import android.app.Activity;
import android.content.Context;

/**
 * State of the multi-open engine as the app sees it, and the context checks done before UI work.
 */
public class VmChecker {
    private static volatile String status = "idle";

    public static void setStatus(String value) {
        status = value;
    }

    public static String getStatus() {
        return status;
    }

    public static String getCheckResult() {
        return "vm=" + status;
    }

    /** The application meta-data key that holds the version of component identifing. */
    public static String getMetaKey(String identifing) {
        return identifing + "_version";
    }

    /** True for a null context and for an activity that is finishing or destroyed. */
    public static boolean isContextInvalid(Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }
}
