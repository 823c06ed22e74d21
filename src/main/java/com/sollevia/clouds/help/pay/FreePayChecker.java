package com.sollevia.clouds.help.pay;

import android.app.Activity;
import android.content.Context;

import com.mibelor.masteraid.common.VipStatusChecker;
import com.sollevia.clouds.help.FreeTrialManager;

/**
 * "Free pay": VIP rights without paying, that is a running free trial.
 */
public class FreePayChecker {
    /** True while the user's free trial runs (checkServer: the trial is kept locally, nothing to ask). */
    public static boolean checkFreePay(Activity activity, boolean checkServer) {
        return System.currentTimeMillis() < FreeTrialManager.getTrialEnd(activity);
    }

    /** Paid VIP or a running free trial. */
    public static boolean isVipActive(Context context) {
        return VipStatusChecker.isVip(context)
                || System.currentTimeMillis() < FreeTrialManager.getTrialEnd(context);
    }
}
