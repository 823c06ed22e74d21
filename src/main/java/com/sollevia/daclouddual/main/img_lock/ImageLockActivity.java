/*
 * Shows either a pattern check or a pattern set-up screen around the lock grid, picked by the
 * "come_type" extra, which beforeSetup reads into comeType. In confirm mode the stored pattern is
 * given to the grid as its answer, the back button and back key are disabled, and a correct
 * pattern finishes with RESULT_OK. In set mode the grid asks for a new pattern twice, and
 * ImageLockManager saves it as a digit string. A ForgetPasswordEvent on EventBus switches a
 * running screen into set mode, so registration is tied to onCreate and onDestroy.
 */
package com.sollevia.daclouddual.main.img_lock;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.sollevia.base.base.activity.AbsMvvmActivity;
import com.sollevia.base.base.viewmodel.BaseViewModel;
import com.sollevia.databinding.BR;
import com.sollevia.clouds.R;
import com.sollevia.databinding2.AbstractLockScreenBinding;
import com.sollevia.daclouddual.main.data.AccountInfo;
import com.sollevia.daclouddual.main.event.ForgetPasswordEvent;
import com.sollevia.daclouddual.main.img_lock.view.LockScreenViewGroup;
import com.sollevia.daclouddual.main.repository.AccountManager;
import com.sollevia.daclouddual.main.repository.ImageLockManager;
import com.sollevia.daclouddual.main.services.ServiceLocator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ImageLockActivity extends AbsMvvmActivity<BaseViewModel, AbstractLockScreenBinding> {
    /**
     * Any value other than "come_to_set_pwd", including a missing or empty extra, is treated as
     * confirm mode.
     */
    private String comeType = "come_to_confirm";

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_pwd;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The stored pattern is read in both modes but used only for verification.
        int[] originPassword = ImageLockManager.getInstance().getPasswordPattern();
        if ("come_to_set_pwd".equals(comeType)) {
            //直接设置图片解锁
            showSetNewImage();
        } else { // 图片解锁验证
            // 屏蔽返回键
            binding.backButton.setVisibility(View.GONE);
            // With no stored pattern, nothing is given to the grid and no correct-input listener
            // is attached.
            if (originPassword != null && originPassword.length > 0) {
                showImageVerify(false, originPassword);
            }
        }
        // The forget text opens the user service page for the current account's user name.
        binding.forgetPasswordText.setOnClickListener(this::onForgetClick);
    }

    private void onForgetClick(View v) {
        AccountInfo accountInfo = AccountManager.getInstance().getAccount();
        ServiceLocator.userService.launchPage(this, accountInfo.userName);
    }

    /**
     * setNewPassword picks what a correct pattern leads to: true moves on to choosing a new
     * pattern, false reports success and closes.
     */
    public void showImageVerify(boolean setNewPassword, int[] password) {
        binding.forgetPasswordText.setVisibility(View.VISIBLE);
        // State 1 makes the grid compare each finished drag with the answers passed in just below.
        binding.lockScreen.setState(1);// 验证图片解锁密码
        binding.lockScreen.setAnswers(password);
        binding.titleText.setText(R.string.please_input_current_image);
        // The grid makes these callbacks when the finger lifts; a drag of a different length or
        // order counts as wrong.
        binding.lockScreen.setmOnInputCorrectListener(new LockScreenViewGroup.OnInputCorrectListener() {
            @Override
            public void onWrong() {
                Toast.makeText(ImageLockActivity.this, R.string.image_confirm_failed, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCorrect() {
                if (setNewPassword) {
                    showSetNewImage();
                } else {
                    onVerifySuccess();
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }
        });
    }

    @Override
    public void bindLayout() {
        super.bindLayout();
        binding.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This empty listener replaces whatever click handler the forget text had at this point.
        binding.forgetPasswordText.setOnClickListener(ImageLockActivity::onNoopClick);
    }

    private static void onNoopClick(View v) {
    }

    @Override
    protected void beforeSetup() {
        super.beforeSetup();
        // getStringExtra gives null when the extra is absent, which the empty check below turns
        // into confirm mode.
        comeType = getIntent().getStringExtra("come_type");
        if (TextUtils.isEmpty(comeType)) {
            comeType = "come_to_confirm";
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In confirm mode handleBack returns true, so the back key press is consumed and the
            // screen stays.
            return handleBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean handleBack() {
        // In set mode back closes the screen, but false is returned so the event is not reported
        // as consumed.
        if ("come_to_set_pwd".equals(comeType)) {
            finish();
            return false;
        }

        //验证模式的时候，禁用返回键
        return true;
    }

    public void onVerifySuccess() {
        Toast.makeText(ImageLockActivity.this, "输入正确", Toast.LENGTH_LONG).show();
    }

    /**
     * Puts the grid in set-up state 0, where a pattern must be drawn twice and both drawings must
     * match.
     */
    public void showSetNewImage() {
        binding.forgetPasswordText.setVisibility(View.GONE);
        binding.titleText.setText(R.string.please_input_new_image);
        binding.lockScreen.setState(0); //设置图片密码
        // Clearing the verify listener means an earlier showImageVerify callback cannot fire while
        // a new pattern is being set.
        binding.lockScreen.setmOnInputCorrectListener(null);
        binding.lockScreen.setmOnSetSuccessListener(new LockScreenViewGroup.OnSetSuccessListener() {
            @Override
            public void onFirstSet() {
                binding.titleText.setText(R.string.please_input_new_image);
            }

            @Override
            public void onSetComplete(int[] password) {
                // The ids are joined without separators, so the pattern {1, 2, 3, 6} is saved as
                // "1236".
                StringBuilder passwordStringBuilder = new StringBuilder();
                for (int i = 0; i < password.length; ++i) {
                    passwordStringBuilder.append(password[i]);
                }
                ImageLockManager.getInstance().savePassword(passwordStringBuilder.toString());
                Toast.makeText(ImageLockActivity.this, R.string.set_image_pwd_success, Toast.LENGTH_LONG).show();
                finish();
            }

            @Override
            public void onSetMismatch() {
                Toast.makeText(ImageLockActivity.this, R.string.two_times_different, Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets onForgetConfirmed receive events for the whole lifetime of the
        // activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    // 忘记密码 弹框点击确定后的回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onForgetConfirmed(ForgetPasswordEvent event) {
        // Delivered on the main thread because it changes views.
        showSetNewImage();
    }
}
