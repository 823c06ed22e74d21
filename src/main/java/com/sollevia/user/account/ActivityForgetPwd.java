/*
 * Hosts the forgotten-password flow in one content frame: mode 1 shows the confirm screen and mode
 * 2 the reset-password screen. beforeInitView reads an optional phone number from the intent and,
 * when it is not empty, stores it and sets fromTypeConfirm. initData then opens mode 1, passing a
 * from_type_confirm flag in its arguments in that case. showFragment swaps cached fragments with
 * flip animations and updates the title.
 */
package com.sollevia.user.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.galtenor.account.databinding.R;
import com.sollevia.user.account.base.BaseAccountFragment;
import com.sollevia.daclouddual.main.base.Presenter;
import com.sollevia.user.account.forgetconfirm.ForgetConfirmFragment;
import com.sollevia.user.account.fragments.resetpwd.ResetPwdFragment;

public class ActivityForgetPwd extends ActivityAccountBase {

    private TextView titleView;
    private ImageView backButton;
    private FrameLayout contentLayout;
    /**
     * Starts at 1 so the flow always opens on the confirm screen.
     */
    private int currentMode = 1;
    private BaseAccountFragment forgetPwdFragment, resetPwdFragment;
    private BaseAccountFragment currentFragment;

    private int enterAnim;
    private int exitAnim;
    private int popEnterAnim;
    private int popExitAnim;

    /**
     * Without a phone extra the flow opens in its plain mode with null arguments.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ActivityForgetPwd.class);
        context.startActivity(intent);
    }

    public static void startWithPhone(Context context, String phoneNumber) {
        Intent intent = new Intent(context, ActivityForgetPwd.class);
        // The key must match the one read in beforeInitView; a non-empty value switches the flow into
        // confirm mode.
        intent.putExtra("confirm_phone_num", phoneNumber);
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
        return R.layout.account_activity_forget;
    }

    @Override
    protected void beforeInitView() {
        enterAnim = R.anim.account_flip_right_in;
        exitAnim = R.anim.account_flip_left_out;
        popEnterAnim = R.anim.account_flip_left_in;
        popExitAnim = R.anim.account_flip_right_out;

        // Read in beforeInitView so fromTypeConfirm is already set when initData builds the first
        // bundle.
        String phoneNumber = getIntent().getStringExtra("confirm_phone_num");
        // A null or empty number leaves fromTypeConfirm false, so startWithPhone then behaves like
        // start.
        if (!TextUtils.isEmpty(phoneNumber)) {
            setPhoneNumber(phoneNumber);
            fromTypeConfirm = true;
        }
    }

    @Override
    protected void initData() {

        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        contentLayout = findViewById(R.id.layout_content);
        backButton.setOnClickListener(this);

        // Arguments stay null unless confirm mode was set, so the fragment sees the flag only when
        // a phone number arrived.
        Bundle bundle = null;
        if (fromTypeConfirm) {
            bundle = new Bundle();
            bundle.putBoolean("from_type_confirm", true);
        }

        showFragment(currentMode, bundle, false);
    }

    @Override
    public void showFragment(int accountFlowMode, Bundle bundle, boolean reverseAnim) {
        BaseAccountFragment fragment = fragmentForMode(accountFlowMode);
        // Modes other than 1 and 2 have no fragment and leave mode, fragment and title untouched.
        if (fragment == null) {
            return;
        }

        fragment.setArguments(bundle);
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        try {
            // Set before commit, so a commit that throws IllegalStateException, which is only
            // logged, still leaves these pointing at the new mode and lets the title change.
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

    /**
     * Returns null for unknown modes, which showFragment never passes because it returns early for
     * them.
     */
    private String titleForMode(int accountFlowMode) {
        int titleRes = -1;
        switch (accountFlowMode) {
            case 1:
                titleRes = R.string.account_forget_pwd;
                break;
            case 2:
                titleRes = R.string.account_reset_pwd_title;
                break;
            default:
        }

        return titleRes == -1 ? null : getString(titleRes);
    }

    private BaseAccountFragment fragmentForMode(int accountFlowMode) {
        switch (accountFlowMode) {
            case 1:
                return getForgetPwdFragment();
            case 2:
                return getResetPwdFragment();
            default:
                return null;
        }
    }

    private BaseAccountFragment getForgetPwdFragment() {
        // Mode 1 is served by ForgetConfirmFragment, created once and reused for later calls.
        if (forgetPwdFragment == null) {
            forgetPwdFragment = new ForgetConfirmFragment();
        }
        return forgetPwdFragment;
    }

    private BaseAccountFragment getResetPwdFragment() {
        if (resetPwdFragment == null) {
            resetPwdFragment = new ResetPwdFragment();
        }
        return resetPwdFragment;
    }

    @Override
    public void onViewClick(View view) {
        // The back button finishes the whole flow, whatever mode is shown.
        if (view.getId() == backButton.getId()) {
            finish();
        }
    }

    @Override
    public Presenter createPresenter() {
        return null;
    }
}
