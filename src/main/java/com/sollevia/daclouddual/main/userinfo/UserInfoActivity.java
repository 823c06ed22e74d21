/*
 * Shows the signed-in user's phone number in masked form and offers back, logout and account
 * actions. afterSetup subscribes to the view model's LiveData before asking it to load, so the
 * value posted later reaches showMaskedPhone. Logout from the button goes through a confirmation
 * dialog, then LoginHandler.logout, then an IO-thread save of the offline user, then finish. The
 * activity is registered on the default EventBus from onCreate until onDestroy, and a ServiceStub
 * event calls logout directly, with no confirmation.
 */
package com.sollevia.daclouddual.main.userinfo;

import android.os.Bundle;
import android.view.View;

import com.sollevia.databinding.BR;
import com.sollevia.clouds.R;
import com.sollevia.databinding2.BaseLogoffBinding;
import com.sollevia.daclouddual.main.base.BaseMainActivity;
import com.sollevia.daclouddual.main.data.AccountInfo;
import com.sollevia.daclouddual.main.data.UserInfoData;
import com.sollevia.daclouddual.main.core.LoginHandler;
import com.sollevia.daclouddual.main.pay.ServiceStub;
import com.sollevia.daclouddual.main.repository.AccountManager;
import com.sollevia.daclouddual.main.repository.OfflineLoginManager;
import com.sollevia.daclouddual.main.services.ServiceLocator;
import com.sollevia.daclouddual.main.switcher.CustomDialogUtil;
import com.sollevia.kxqp.gs.thread.ThreadUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 用户信息页面 (登出、注销账号入口)
 */

public class UserInfoActivity extends BaseMainActivity<UserInfoViewModel, BaseLogoffBinding> {

    @Override
    public int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void bindLayout() {
        super.bindLayout();

        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        binding.logoffButton.setOnClickListener(this::onLogoutClick);
        binding.writeOffIcon.setOnClickListener(this::onAccountClick);
    }

    @Override
    protected boolean isLightStatusBar() {
        return true;
    }

    @Override
    protected void afterSetup() {
        super.afterSetup();
        // The observer is attached first so the value the view model posts after loading is
        // delivered to this screen.
        viewModel.userInfoLiveData.observe(this, this::showMaskedPhone);
        viewModel.requestUserInfo();
    }

    @Override
    public boolean useImmersiveStatusBar() {
        return true;
    }

    @Override
    public int getVariableId() {
        return BR.viewModel;
    }

    /**
     * Masks the 4th to 7th characters: "13812345678" gives "138****5678". A number shorter than 7
     * characters is shown as it is.
     */
    private void showMaskedPhone(UserInfoData userInfo) {
        String phoneNum = userInfo.phoneNum;
        String replace = phoneNum == null || phoneNum.length() < 7 ? phoneNum
                : phoneNum.substring(0, 3) + "****" + phoneNum.substring(7);
        binding.phoneNumText.setText(replace);
    }

    private void onAccountClick(View view) {
        openAccountPage();
    }

    private void onLogoutClick(View view) {
        showLogoutConfirm();
    }

    private void showLogoutConfirm() {
        CustomDialogUtil.show(this, getString(R.string.login_logout_prompt), new Runnable() {
            @Override
            public void run() {
                // Runs only when the user confirms in the dialog; dismissing it leaves the session
                // as it is.
                logout();
            }
        });
    }

    private void logout() {
        LoginHandler loginHandler = new LoginHandler(this);
        // The session logout runs on the calling thread, before the offline-user work is queued.
        loginHandler.logout();

        ThreadUtils.executeIo(new Runnable() {
            @Override
            public void run() {
                OfflineLoginManager offlineLoginManager = OfflineLoginManager.getInstance();
                // The result of tryOfflineLogin is passed straight to saveOfflineUser on an IO
                // thread, so the screen does not wait for it.
                offlineLoginManager.saveOfflineUser(offlineLoginManager.tryOfflineLogin());
            }
        });

        // Finishes right after queuing the IO task, without waiting for it to complete.
        finish();
    }

    private void openAccountPage() {
        AccountInfo account = AccountManager.getInstance().getAccount();
        // The account's userName is what the user service receives along with this activity.
        ServiceLocator.userService.openUrl(this, account.userName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy so events stop once the screen is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so logout and its finish call run on the UI thread, and this
     * path skips the confirmation dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWriteOffSuccess(ServiceStub event) {
        logout();
    }
}
