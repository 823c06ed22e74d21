package com.mibelor.masteraid.common.pay;

import android.content.Context;

import com.mibelor.masteraid.common.PrefsHelper;

/**
 * Whether a multi-open engine package still has to be bought: each bought engine is kept as
 * a flag under its package name in the prefs "multi_pay".
 */
public class MultiPayChecker {
    public static final String FILE = "multi_pay";

    public static boolean needPay(Context context, String pkg) {
        return !PrefsHelper.getBoolean(context, FILE, pkg, false);
    }
}
