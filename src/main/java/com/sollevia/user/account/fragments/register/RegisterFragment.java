/*
 * Builds the phone-and-password registration screen: initViews binds an empty model, a
 * RegisterClickHandler and a verify-code listener, and both the handler and the listener recompute
 * whether the register button is enabled from account, password and verification code. A register
 * click requires agreement first, then checkAndRegister checks the code and the password in order
 * before doRegister shows loading and hands a RegisterBody to the presenter. Results come back
 * through the PwdCallback methods: onPasswordSet records success and passes account, password and
 * result to the activity, while onCancel shows a server error.
 */
package com.sollevia.user.account.fragments.register;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.galtenor.account.databinding.R;
import com.galtenor.account.databinding2.RegisterAccountBinding;
import com.sollevia.user.account.AccountCallbacks;
import com.sollevia.user.account.ActivityAccountBase;
import com.sollevia.user.account.ActivityCDLogin;
import com.sollevia.user.account.analytics.event.AccountServiceLocator;
import com.sollevia.user.account.base.BaseAccountFragment;
import com.sollevia.daclouddual.main.base.Presenter;
import com.sollevia.user.account.common.UserPrefs;
import com.sollevia.user.account.controls.VerifyCodeChecker;
import com.sollevia.user.account.controls.handler.RegisterVerifyHandler;
import com.sollevia.user.account.data.BindingRegisterAccount;
import com.sollevia.user.account.data.RegisterBody;
import com.sollevia.user.account.presenter.register.RegisterPresenter;

import java.util.Locale;

public class RegisterFragment extends BaseAccountFragment implements AccountCallbacks.PwdCallback {
    /**
     * Each title is used twice, once formatted into the agreement sentence and once searched for
     * in it, so the clickable range always covers exactly the inserted title.
     */
    private final String privacyPolicyTitle = "《隐私政策》";
    private final String serviceAgreementTitle = "《服务协议》";

    @Override
    protected int getFromType() {
        return 2;
    }

    @Override
    public Presenter createPresenter() {
        return new RegisterPresenter(context, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_register_pwd_confirm_code;
    }

    @Override
    protected void initViews() {
        getBinding().setData(new BindingRegisterAccount("", ""));
        getBinding().setListener(new RegisterClickHandler());
        getBinding().accountInput.requestFocus();

        // Stays disabled until onAccountInputChanged or onCodeChanged finds account, password and
        // verification code all non-empty.
        getBinding().registerButton.setEnabled(false);
        getBinding().verifyCodeChecker.setProcessor(new RegisterVerifyHandler());
        getBinding().verifyCodeChecker.setVerifyCodeChangeListener(verifyCodeListener);

        // LinkMovementMethod routes taps on the text to its ClickableSpan objects; without it the
        // spans are drawn but taps do nothing.
        getBinding().intentText.setText(buildAgreementText());
        getBinding().intentText.setMovementMethod(LinkMovementMethod.getInstance());

        // Casts the host to ActivityCDLogin, so this fragment must be hosted by that activity or
        // the click throws ClassCastException.
        getBinding().protocolText.setOnClickListener(view -> {
           ((ActivityCDLogin) activity).toggleMode();
        });
    }

    /**
     * 构建带点击事件的协议文本
     * 只有《隐私政策》和《服务协议》可以点击
     */
    private CharSequence buildAgreementText() {
        // The sentence contains each title once, so indexOf below finds the inserted title.
        String agreementText = String.format(Locale.getDefault(),
                "注册代表您已同意云多开分身的%1$s及%2$s", privacyPolicyTitle, serviceAgreementTitle);

        SpannableString spannableString = new SpannableString(agreementText);

        // 查找《隐私政策》的位置
        ClickableSpan privacyPolicySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AccountServiceLocator.PrivacyPolicyNavigator.openPrivacyPolicy(context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Removes the default underline and draws the title in a fixed link color, so only
                // the two titles look tappable.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#FF15B9C8"));
            }
        };

        int privacyPolicyIndex = agreementText.indexOf(privacyPolicyTitle);
        // A title that is not found gives -1 and gets no span; the span covers [index, index +
        // title length), and SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at its start join it.
        if (privacyPolicyIndex >= 0 && privacyPolicyIndex < agreementText.length() - 1) {
            spannableString.setSpan(privacyPolicySpan,
                    privacyPolicyIndex,
                    privacyPolicyIndex + privacyPolicyTitle.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // 查找《服务协议》的位置
        ClickableSpan serviceAgreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AccountServiceLocator.PrivacyPolicyNavigator.openServiceAgreement(context);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#FF15B9C8"));
            }
        };

        // Same lookup and span range as the privacy title, but the click opens the service
        // agreement.
        int serviceAgreementIndex = agreementText.indexOf(serviceAgreementTitle);
        if (serviceAgreementIndex >= 0 && serviceAgreementIndex < agreementText.length() - 1) {
            spannableString.setSpan(serviceAgreementSpan,
                    serviceAgreementIndex,
                    serviceAgreementIndex + serviceAgreementTitle.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * Set as the binding's listener in initViews; each method receives the bound
     * BindingRegisterAccount and works on it and on the binding's views.
     */
    public class RegisterClickHandler {
        public void onRegisterClick(BindingRegisterAccount data) {
            // Without agreement a toast is shown and none of the checks or the request run.
            if (!data.getHasAgree().getValue()) {
                Toast.makeText(context, R.string.please_agree_privacy_and_user_service_protocol_first, Toast.LENGTH_SHORT).show();
                return;
            }
            checkAndRegister();
        }

        public void onClearAccountClick(BindingRegisterAccount data) {
            data.setAccount("");
        }

        public void onTogglePasswordVisibility(BindingRegisterAccount data) {
            // Flips the flag, then switches between plain text and password input types; the
            // selection is then put at the end so the cursor stays after the last character.
            data.isShow.set(!data.isShow.get());
            getBinding().passwordInput.setInputType(data.isShow.get() ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            Editable text = getBinding().passwordInput.getText();
            getBinding().passwordInput.setSelection(text.length());
        }

        public void onAccountInputChanged(BindingRegisterAccount data) {
            // Readiness needs a non-empty password, account and current verification code; every
            // account change is also passed to the verify-code checker.
            boolean isReady = !TextUtils.isEmpty(data.getPassword()) && !TextUtils.isEmpty(data.getAccount());
            getBinding().verifyCodeChecker.setPhoneNumOnly(data.getAccount());
            isReady = isReady && !TextUtils.isEmpty(getBinding().verifyCodeChecker.getVerifyCode());
            getBinding().registerButton.setEnabled(isReady);
        }
    }

    @Override
    public void onCancel() {
        // Error path of the callback: calls openSecondaryPage, then shows the base class's server
        // error.
        openSecondaryPage();
        showServerError();
    }

    @Override
    public void onPasswordSet(String result) {
        // Success path: records the registration, then gives the activity the bound account and
        // password plus the result string.
        AccountServiceLocator.PrivacyPolicyNavigator.trackRegisterSuccess();
        getAccountActivity().reportAndFinish(getBinding().getData().getAccount(),
                getBinding().getData().getPassword(),
                result);
    }

    private void checkAndRegister(){
        // Checks stop at the first failure: verification code, then the password read straight
        // from the input view; only if both pass is the request sent with the model's account and
        // password.
        if (!checkVerifyCode(getBinding().verifyCodeChecker)) {
            return;
        }

        if (!validatePassword(getBinding().passwordInput.getText().toString())) {
            return;
        }

        doRegister(getBinding().getData().getAccount(), getBinding().getData().getPassword());
    }

    private void doRegister(String userName, String pwd) {
        // The stored user id goes into the body; loading is shown before the call, and the
        // presenter is cast to RegisterCallback, so createPresenter's presenter must implement it.
        String userId = UserPrefs.getUserIdString(activity);
        ((ActivityAccountBase)activity).showLoading();
        RegisterBody body = new RegisterBody(userName, pwd, userId);
        ((AccountCallbacks.RegisterCallback) presenter).onRegister(body);
    }

    final VerifyCodeChecker.VerifyCodeChangeListener verifyCodeListener = new VerifyCodeChecker.VerifyCodeChangeListener() {

        @Override
        public void onCodeChanged(String code) {
            // Same readiness rule as onAccountInputChanged, but reads account and password from
            // the input views and takes the code from the argument; a null or empty code disables
            // the button.
            boolean isReady = !TextUtils.isEmpty(getBinding().accountInput.getText().toString())
                    && !TextUtils.isEmpty(getBinding().passwordInput.getText().toString());
            isReady = (code != null && code.length() > 0) && isReady;
            getBinding().registerButton.setEnabled(isReady);
        }
    };

    @Override
    public boolean shouldShowTitle() {
        // Besides returning true, each call shows fragment 1 in the activity with arguments from
        // createArgs.
        Bundle args = createArgs();
        getAccountActivity().showFragment(1, args, true);
        return true;
    }

    protected RegisterAccountBinding getBinding() {
        // Every view and model access in this fragment goes through this cast of the base class's
        // binding.
        return (RegisterAccountBinding) binding;
    }
}
