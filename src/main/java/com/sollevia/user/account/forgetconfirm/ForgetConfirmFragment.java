/*
 * Collects a phone number and a verification code and enables submit only when both are non-empty.
 * On submit it checks the code and then the phone. The arguments choose the mode. With
 * from_type_confirm true, the phone comes from the host activity and cannot be edited, and a valid
 * submit calls finishWithHome. Otherwise the user types the phone, which is stored on the activity
 * before fragment index 2 is shown. The host activity must be an ActivityAccountBase, because each
 * step casts to it.
 */
package com.sollevia.user.account.forgetconfirm;

import android.text.TextUtils;
import android.view.View;

import com.galtenor.account.module.R;
import com.galtenor.account.databinding2.AccountConfirmBinding;
import com.sollevia.user.account.ActivityAccountBase;
import com.sollevia.user.account.base.BaseAccountFragment;
import com.sollevia.daclouddual.main.base.Presenter;
import com.sollevia.user.account.controls.VerifyCodeChecker;
import com.sollevia.user.account.controls.handler.LoginVerifyHandler;
import com.sollevia.user.account.data.BindingConfirmAccount;

public class ForgetConfirmFragment extends BaseAccountFragment {

    /**
     * This stays false unless the arguments set from_type_confirm; initViews and submit both read
     * it.
     */
    boolean fromConfirm = false;

    public class ForgetConfirmHandler {
        public void onSubmit() {
            //点击提交按钮
            submit();
        }

        /**
         * The holder sends no change notification, so the field is cleared too.
         */
        public void clearAccount(BindingConfirmAccount data) {
            data.account = "";
            getBinding().accountInput.setText("");
        }

        /**
         * This passes the current account to the checker, then enables submit only when both the
         * account and the checker's code are non-empty. A phone with no code leaves the button
         * disabled.
         */
        public void updateButtonState(BindingConfirmAccount data) {
            boolean phoneEmpty = TextUtils.isEmpty(data.account);
            getBinding().verifyCodeChecker.setPhoneNumOnly(data.account);
            boolean enable = !phoneEmpty && !TextUtils.isEmpty(getBinding().verifyCodeChecker.getVerifyCode());
            getBinding().submitButton.setEnabled(enable);
        }
    }

    /**
     * This applies the same rule from the code side, but it reads the phone from the input view
     * rather than from the holder.
     */
    final VerifyCodeChecker.VerifyCodeChangeListener verifyListener = new VerifyCodeChecker.VerifyCodeChangeListener() {
        @Override
        public void onCodeChanged(String verifyCode) {
            //验证码内容变化时，检查按钮是否可用
            boolean emptyAccount = TextUtils.isEmpty(getBinding().accountInput.getText().toString());
            getBinding().submitButton.setEnabled(verifyCode != null && verifyCode.length() > 0 && !emptyAccount);
        }
    };

    /**
     * Each check returns at the first failure, code before phone, so the phone is not validated
     * when the code fails.
     */
    private void submit() {

        //校验验证码
        if (!checkVerifyCode(getBinding().verifyCodeChecker)) {
            return;
        }

        //校验手机号
        if (!validatePhone(getBinding().accountInput.getText().toString())) {
            return;
        }

        if (fromConfirm) {
            ((ActivityAccountBase) activity).finishWithHome();
        } else {
            sendCode();
        }
    }

    /**
     * The phone is stored on the activity before the switch, so it is already set when fragment
     * index 2 is shown.
     */
    private void sendCode() {
        ((ActivityAccountBase) activity).setPhoneNumber(getBinding().accountInput.getText().toString());
        //跳转到下一步
        ((ActivityAccountBase) activity).showFragment(2, null, false);
    }

    protected AccountConfirmBinding getBinding() {
        return (AccountConfirmBinding) binding;
    }

    @Override
    protected void initViews() {
        // from_type_confirm stays false when getArguments() returns null.
        if (getArguments() != null) {
            fromConfirm = getArguments().getBoolean("from_type_confirm");
        }
        // In confirm mode the phone is fixed, so the input is locked and the clear button hidden;
        // a valid submit then only finishes the activity.
        if (fromConfirm) {
            getBinding().setData(new BindingConfirmAccount(((ActivityAccountBase) activity).getPhoneNumber()));
            getBinding().accountInput.setClickable(false);
            getBinding().accountInput.setEnabled(false);
            getBinding().clearButton.setVisibility(View.GONE);
        } else {
            getBinding().setData(new BindingConfirmAccount(""));
            getBinding().accountInput.requestFocus();
        }
        getBinding().setListener(new ForgetConfirmHandler());
        // The button starts disabled because the code is blank in either mode. The verify listener
        // and updateButtonState enable it later.
        getBinding().submitButton.setEnabled(false);
        //设置验证监听
        getBinding().verifyCodeChecker.setProcessor(new LoginVerifyHandler());
        //设置验证码变化监听
        getBinding().verifyCodeChecker.setVerifyCodeChangeListener(verifyListener);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_forget_confirm;
    }

    @Override
    public Presenter createPresenter() {
        // There is no presenter; verification goes through the checker and its LoginVerifyHandler.
        return null;
    }

    @Override
    protected int getFromType() {
        return 0;
    }
}
