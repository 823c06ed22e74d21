package com.sollevia.daclouddual.main.setting;

import android.os.Bundle;

import com.sollevia.base.base.viewmodel.BaseViewModel;
import com.sollevia.clouds.R;
import com.sollevia.daclouddual.main.base.BaseMainActivity;
import com.sollevia.daclouddual.main.bridge.AppBridge;
import com.sollevia.databinding.BR;
import com.sollevia.databinding2.AbstractFlowBallBinding;

/**
 * The float-ball entry of the settings: one switch for the float ball of the cloud phone, kept
 * where the account module's host bridge reads it.
 */
public class FlowBallSettingActivity extends BaseMainActivity<BaseViewModel, AbstractFlowBallBinding> {
    private final AppBridge appBridge = new AppBridge();

    @Override
    public int getLayoutId() {
        return R.layout.activity_flowball_setting;
    }

    @Override
    public int getVariableId() {
        return BR._all;
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

    @Override
    public boolean useImmersiveStatusBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        binding.backButton.setOnClickListener(v -> finish());
        binding.flowBallSwitch.setChecked(appBridge.isFloatBallEnabled());
        binding.flowBallSwitch.setOnCheckedChangeListener(
                (button, checked) -> appBridge.setFloatBallEnabled(checked));
    }
}
