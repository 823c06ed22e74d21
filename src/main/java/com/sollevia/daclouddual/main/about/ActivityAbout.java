/*
 * Runs the about screen. It binds an AboutHandler so the layout can close the screen or open the
 * agreement pages, and it shows the app version. Tapping the arrow five times within one second
 * opens the user info dialog.
 */
package com.sollevia.daclouddual.main.about;

import android.os.Bundle;
import android.view.View;

import com.galtenor.kxqp.common.util.ChannelUtils;
import com.sollevia.base.base.viewmodel.BaseViewModel;
import com.sollevia.daclouddual.main.base.BaseMainActivity;
import com.sollevia.daclouddual.main.dialog.UserInfoDialog;
import com.sollevia.daclouddual.main.switcher.AgreementLinks;
import com.sollevia.daclouddual.main.switcher.AgreementLinks;
import com.sollevia.clouds.R;
import com.sollevia.databinding.BR;
import com.sollevia.databinding2.ActivityAboutBinding;

public class ActivityAbout extends BaseMainActivity<BaseViewModel, ActivityAboutBinding> {

    /**
     * Set as the binding model in initData, so the layout's click bindings call these methods on
     * the enclosing activity.
     */
    public class AboutHandler {
        public void close() {
            finish();
        }

        public void openUserAgreement() {
            AgreementLinks.openUserAgreement(ActivityAbout.this);
        }

        public void openPrivacyPolicy() {
            AgreementLinks.openPrivacyPolicy(ActivityAbout.this);
        }




    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        binding.setModel(new AboutHandler());
        String version = ChannelUtils.getVersionName(this);
        binding.tvVersion.setText("v" + version);
        binding.ivArrow.setOnClickListener(this::onVersionClick);
    }

    /**
     * Holds the times of the last five taps, oldest first. Unfilled slots stay 0, so the
     * one-second check cannot pass before the fifth tap.
     */
    private long[] clickTimes = new long[5];

    private void onVersionClick(View v) {
        // 快速点击5次进入
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.length - 1);
        clickTimes[clickTimes.length - 1] = System.currentTimeMillis();

        // For example, taps at 0, 200, 400, 600 and 800 ms leave clickTimes[0] at the first tap.
        // Since 800 < 1000, the dialog opens.
        if (System.currentTimeMillis() - clickTimes[0] < 1000 ) {
            UserInfoDialog.showUserInfo(this);
        }
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

    @Override
    public boolean useImmersiveStatusBar() {
        return true;
    }

    @Override
    public int getVariableId() {
        return BR.viewModel;
    }
}
