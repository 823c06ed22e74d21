/*
 * Lets the launch continue only for a current VIP, except that every launch passes while
 * ViewSwitcher is disabled. An expired VIP stops the chain: a logged-in user gets a dialog leading
 * to the purchase screen, and otherwise the user service is initialized. A user who has not
 * expired but is not a VIP gets a toast, and the chain stops there too.
 */
package com.sollevia.daclouddual.main.core.launch.step;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.sollevia.daclouddual.main.MainActivity;
import com.sollevia.daclouddual.main.core.launch.LaunchController;
import com.sollevia.daclouddual.main.data.VipInfo;
import com.sollevia.daclouddual.main.dialog.VipExpiredDialog;
import com.sollevia.daclouddual.main.repository.AccountManager;
import com.sollevia.daclouddual.main.repository.VipRepository;
import com.sollevia.daclouddual.main.services.ServiceLocator;
import com.sollevia.daclouddual.main.switcher.ViewSwitcher;
import com.sollevia.clouds.R;

public class VipCheckStep extends LaunchStep {

    public VipCheckStep(Context context, LaunchController controller) {
        super(context, controller);
    }

    private boolean isVipValid(Context context) {
        if (!ViewSwitcher.getInstance(context).isEnabled()) {
            return true;
        }
        VipInfo vipInfo = VipRepository.getInstance().getVipInfo();
        // Expiry is checked before isVip, so an expired record never reaches the VIP test or the
        // toast.
        boolean vipExpired = vipInfo.isVipExpired();
        if (vipExpired) {
            boolean isLogin = AccountManager.getInstance().isLoggedIn2();
            if (isLogin) {
                VipExpiredDialog.showVipExpired(context, () -> {
                    openBuyVip(context);
                });
            } else {
                ServiceLocator.userService.initialize(context);
            }
            return false;
        }
        if (vipInfo.isVip()) {
            return true;
        }
        Toast.makeText(context, R.string.cannot_fetch_vip_info_prompt, Toast.LENGTH_SHORT).show();
        return false;
    }

    /**
     * Restarts MainActivity with event_type set to to_buy_vip, the same request PurchaseGateStep
     * sends.
     */
    private static void openBuyVip(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("event_type", "to_buy_vip");
        context.startActivity(intent);
    }

    @Override
    public void execute() {
        if (isVipValid(context)) {
            proceed();
        }
    }
}
