package com.galtenor.kxqp.util;

import android.content.Context;
import android.text.TextUtils;

import com.mibelor.masteraid.common.PrefsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Auto-wake of cloned apps: whether it is on, and which packages it wakes (prefs "auto_active",
 * "pkg_list" joined by ";").
 */
public class ActiveHelper {

    public static void enableAutoActive(Context context) {
        PrefsHelper.putBoolean(context, "auto_active", "enabled", true);
    }

    /** Turns auto-wake off; clearList also forgets the chosen packages. */
    public static void disableAutoActive(Context context, boolean clearList) {
        PrefsHelper.putBoolean(context, "auto_active", "enabled", false);
        if (clearList) {
            PrefsHelper.remove(context, "auto_active", "pkg_list");
        }
    }

    public static boolean isEnabled(Context context) {
        return PrefsHelper.getBoolean(context, "auto_active", "enabled", false);
    }

    public static void setActivePackageList(Context context, List<String> pkgs) {
        PrefsHelper.putString(context, "auto_active", "pkg_list", TextUtils.join(";", pkgs));
    }

    public static List<String> getActivePackageList(Context context) {
        String joined = PrefsHelper.getString(context, "auto_active", "pkg_list", "");
        return TextUtils.isEmpty(joined) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(joined.split(";")));
    }
}
