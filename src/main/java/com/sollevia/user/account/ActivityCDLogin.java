/*
 * Hosts the login and register screens in one content frame, switching between them by a mode
 * number: 1 is login and 2 is register. showFragment resolves the mode to a lazily created, cached
 * fragment, swaps it in with a flip animation and sets the matching title. toggleMode flips
 * between the two modes. The back key and the back button both defer to the current fragment's
 * shouldShowTitle.
 */
package com.sollevia.user.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.galtenor.account.databinding.R;
import com.sollevia.user.account.analytics.event.AccountServiceLocator;
import com.sollevia.user.account.base.BaseAccountFragment;
import com.sollevia.daclouddual.main.base.Presenter;
import com.sollevia.user.account.fragments.login.LoginFragment;
import com.sollevia.user.account.fragments.register.RegisterFragment;

/**
 * 登录注册activity;
 */
public class ActivityCDLogin extends ActivityAccountBase {

    private TextView titleView;
    private ImageView backButton;
    private FrameLayout contentLayout;
    /**
     * Starts at 1 so initData opens on the login screen; showFragment keeps it in step with
     * currentFragment.
     */
    private int currentMode = 1;
    private BaseAccountFragment loginFragment, registerFragment;
    private BaseAccountFragment currentFragment;

    /**
     * Animation resource ids set in beforeInitView; a forward move uses enterAnim and exitAnim, a
     * reverse one the pop pair.
     */
    private int enterAnim;
    private int exitAnim;
    private int popEnterAnim;
    private int popExitAnim;

    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityCDLogin.class);
        // The host may pass its Application, which can only start an activity in a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean isTransparentStatusBar() {
        return true;
    }

    @Override
    public boolean isSlideAnimation() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_activity_main;
    }

    @Override
    protected void beforeInitView() {
        enterAnim = R.anim.account_flip_right_in;
        exitAnim = R.anim.account_flip_left_out;
        popEnterAnim = R.anim.account_flip_left_in;
        popExitAnim = R.anim.account_flip_right_out;
    }

    @Override
    protected void initData() {

        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        contentLayout = findViewById(R.id.layout_content);

        backButton.setOnClickListener(this);

        showFragment(currentMode, null, false);
    }

    @Override
    public void showFragment(int accountFlowMode, Bundle bundle, boolean reverseAnim) {
        // Any mode other than 1 or 2 yields no fragment, so the call returns with nothing changed.
        BaseAccountFragment fragment = fragmentForMode(accountFlowMode);
        if (fragment == null) {
            return;
        }

        fragment.setArguments(bundle);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        try {
            // The fragment and mode are updated before commit, so they keep the new values even
            // when commit throws IllegalStateException, which is only logged, and the title below
            // is still set.
            currentFragment = fragment;
            currentMode = accountFlowMode;
            trans.setCustomAnimations(reverseAnim ? popEnterAnim : enterAnim,
                    reverseAnim ? popExitAnim : exitAnim);
            trans.replace(contentLayout.getId(), fragment).commit();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        String title = titleForMode(accountFlowMode);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
    }

    private String titleForMode(int accountFlowMode) {
        int titleRes = -1;
        switch (accountFlowMode) {
            case 1:
                titleRes = R.string.account_user_login;
                break;
            case 2:
                titleRes = R.string.account_user_register;
                break;
            default:
        }

        // Only modes 1 and 2 have titles; for other modes showFragment has already returned before
        // calling this.
        return titleRes == -1 ? null : getString(titleRes);
    }

    private BaseAccountFragment fragmentForMode(int accountFlowMode) {
        switch (accountFlowMode) {
            case 1:
                return getLoginFragment();
            case 2:
                return getRegisterFragment();
            default:
                return null;
        }
    }

    private BaseAccountFragment getRegisterFragment() {
        if (registerFragment == null) {
            registerFragment = new RegisterFragment();
        }
        return registerFragment;
    }

    private BaseAccountFragment getLoginFragment() {
        if (loginFragment == null) {
            loginFragment = new LoginFragment();
        }
        return loginFragment;
    }

    /**
     * Mode 1 switches to register and reports the register start; any other mode returns to login
     * without a report, so mode 2 goes back to 1.
     */
    public void toggleMode() {
        if (currentMode == 1) {
            showFragment(2, null, false);
            AccountServiceLocator.accountService.reportRegisterStart();
        } else {
            showFragment(1, null, false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key with a fragment shown: if shouldShowTitle returns false the default
        // back handling runs, if true the key is consumed and the activity stays open.
        if (keyCode == KeyEvent.KEYCODE_BACK && currentFragment != null) {
            if (!currentFragment.shouldShowTitle()) {
                return super.onKeyDown(keyCode, event);
            } else {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onViewClick(View view) {
        // The on-screen back button only calls shouldShowTitle on the current fragment; unlike the
        // back key it neither calls super nor finishes the activity.
        if (view.getId() == backButton.getId()) {
            if (currentFragment != null) {
                currentFragment.shouldShowTitle();
            }
        }
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }
}
