package com.mibelor.masteraid.common;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import androidx.fragment.app.FragmentActivity;

import com.sollevia.kxqp.gs.display.ResourceUtils;

/**
 * Asks the user to plug in the charger when the device is not charging (some systems let the
 * clone engine start apps only then). Whether the dialog showed.
 */
public class ChargeHelper {
    public static boolean showChargeDialogIfNeeded(FragmentActivity activity) {
        Intent battery = activity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int plugged = battery == null ? 0 : battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        if (plugged != 0) {
            return false;
        }
        new ConfirmDialog.Builder()
                .setMessage(ResourceUtils.getStringResource(activity, "charge_tip_ali"))
                .setLeftText(activity.getString(android.R.string.ok))
                .setRightVisible(false)
                .build(activity).show();
        return true;
    }
}
