/*
 * Blocks the launch when storage is over quota and shows a dialog offering cleanup and, for users
 * who are not special VIPs, a purchase option. Under quota it continues the chain.
 */
package com.sollevia.daclouddual.main.core.launch.step;

import android.content.Context;
import android.content.Intent;

import com.sollevia.daclouddual.main.MainActivity;
import com.sollevia.daclouddual.main.core.launch.LaunchController;
import com.sollevia.daclouddual.main.dialog.StorageLackedDialog;
import com.sollevia.daclouddual.main.event.CleanAppEvent;
import com.sollevia.daclouddual.main.repository.StorageRepository;
import com.sollevia.daclouddual.main.repository.VipRepository;

import org.greenrobot.eventbus.EventBus;

public class PurchaseGateStep extends LaunchStep{

    public PurchaseGateStep(Context context, LaunchController controller) {
        super(context, controller);
    }

    private boolean checkPurchaseGate(Context context) {
        boolean overQuota = StorageRepository.getInstance().isOverQuota();
        if (overQuota) {
            controller.hideProgress();
            // The cleanup option only posts CleanAppEvent for a subscriber to act on; the launch
            // is not resumed from here.
            Runnable refreshTask = new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new CleanAppEvent());
                }
            };
            // Buying restarts MainActivity with event_type set to to_buy_vip, the same extra
            // VipCheckStep sends.
            Runnable buyTask = new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(context, MainActivity.class);
                    intent.putExtra("event_type", "to_buy_vip");
                    context.startActivity(intent);
                }
            };
            boolean isSpecialVip = VipRepository.getInstance().isSpecialVip();
            // 特殊用户 不要购买事件
            if(isSpecialVip) {
                buyTask = null;
            }
            StorageLackedDialog.showStorageLacked(context, refreshTask, buyTask);
        }
        // Returns false when over quota, so execute skips proceed and the chain ends with the
        // dialog on screen.
        return !overQuota;
    }

    @Override
    public void execute() {
        if (checkPurchaseGate(context)) {
            proceed();
        }
    }
}
