/*
 * Lets the user turn the image lock on or off and open ImageLockActivity in set mode to pick a
 * pattern. Each change of the switch is saved through ImageLockManager at once. Turning it on also
 * starts pattern set-up, while turning it off only saves the new state.
 */
package com.sollevia.daclouddual.main.img_lock;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.sollevia.base.base.activity.AbsMvvmActivity;
import com.sollevia.base.base.viewmodel.BaseViewModel;
import com.sollevia.databinding.BR;
import com.sollevia.clouds.R;
import com.sollevia.databinding2.AbstractImageLockBinding;
import com.sollevia.daclouddual.main.repository.ImageLockManager;

public class ImageLockSettingActivity extends AbsMvvmActivity<BaseViewModel, AbstractImageLockBinding>  {
    @Override
    public int getLayoutId() {
        return R.layout.activity_image_lock_setting;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        boolean isLockSwitchOn = ImageLockManager.getInstance().isLockSwitchOn();
        // The switch is set before the listener is attached, so showing the saved state does not
        // save it again or start set-up.
        binding.imageLockSwitch.setChecked(isLockSwitchOn);
        binding.imageLockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ImageLockManager.getInstance().saveLockSwitch(isChecked);
                // Switching off stores false and does nothing more; the old pattern is left
                // unchanged here.
                if (isChecked) { // 打开开关，立即请求设置新的图片密码
                    Intent intent = new Intent(ImageLockSettingActivity.this, ImageLockActivity.class);
                    intent.putExtra("come_type", "come_to_set_pwd");
                    startActivity(intent);
                }
            }
        });
        binding.backButton.setOnClickListener(this::onCloseClick);
        // This tap starts set-up whatever the switch shows, using the same "come_type" value as
        // the switch.
        binding.imagePasswordText.setOnClickListener(this::onSetPwdClick);
    }

    private void onCloseClick(View v) {
        finish();
    }

    private void onSetPwdClick(View v) {
        Intent intent = new Intent(this, ImageLockActivity.class);
        intent.putExtra("come_type", "come_to_set_pwd");
        startActivity(intent);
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
