/*
 * Drives the account cancellation screen, where the submit button stays disabled through a
 * countdown and until account, password and verification code are all filled. A main-looper
 * Handler re-posts message 22094 once a second to run updateCountdown, which rewrites the button
 * label and, when the count runs out, sets countdownFinished and rechecks readiness; onDestroyView
 * removes pending messages. Submitting runs code, phone, phone-match and password checks, then
 * sends WriteOffRequestData with the stored user id to the presenter. The VerifyCallback methods
 * report the result as toasts, and success also finishes the activity.
 */
package com.sollevia.user.account.fragments.writeoff;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Toast;

import com.galtenor.account.databinding.R;
import com.galtenor.account.databinding2.WriteOffAccountBinding;
import com.sollevia.user.account.AccountCallbacks;
import com.sollevia.user.account.ActivityAccountBase;
import com.sollevia.user.account.base.BaseAccountFragment;
import com.sollevia.daclouddual.main.base.Presenter;
import com.sollevia.user.account.common.UserPrefs;
import com.sollevia.user.account.controls.VerifyCodeChecker;
import com.sollevia.user.account.controls.handler.PasswordResetVerifyHandler;
import com.sollevia.user.account.data.BindingWriteOffAccount;
import com.sollevia.user.account.data.WriteOffRequestData;
import com.sollevia.user.account.presenter.writeoff.WriteOffPresenter;

public class WriteOffFragment extends BaseAccountFragment implements AccountCallbacks.VerifyCallback {

    @Override
    protected int getFromType() {
        return 0;
    }

    @Override
    public Presenter createPresenter() {
        return new WriteOffPresenter(context, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_write_off;
    }

    /**
     * Starting at 10, the label shows 10 down to 2 once a second, and the tenth call (value 1)
     * shows the plain confirm text, so the button can unlock about nine seconds after initViews.
     */
    private int countdownSeconds = 10;
    private boolean countdownFinished = false;
    /**
     * Runs on the main looper so updateCountdown can change views from the posted messages.
     */
    private Handler countdownHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Only the countdown message runs updateCountdown; other messages go to the default
            // handling.
            if (msg.what == 22094) {
                updateCountdown();
            }
            super.handleMessage(msg);
        }
    };

    // 注销按钮倒计时，结束后才允许提交
    private void updateCountdown() {
        if (countdownSeconds > 1) {
            // Shows the remaining seconds in the label, then decrements and posts the next step
            // one second later.
            String submitButtonTitle = String.format(getString(R.string.account_confirm_write_off_format), String.valueOf(countdownSeconds));
            getBinding().submitButton.setText(submitButtonTitle);
            countdownSeconds--;
            countdownHandler.sendEmptyMessageDelayed(22094, 1000);
        } else {
            countdownFinished = true;

            getBinding().submitButton.setText(R.string.account_confirm_write_off);

            // Once the count ends, the same readiness rule as the listeners runs, so fields filled
            // during the countdown enable the button without more typing.
            boolean isReady = !TextUtils.isEmpty(getBinding().getAccount().getPassword())
                    && !TextUtils.isEmpty(getBinding().getAccount().getAccount());
            getBinding().verifyCodeChecker.setPhoneNumOnly(getBinding().getAccount().getAccount());
            isReady = isReady && !TextUtils.isEmpty(getBinding().verifyCodeChecker.getVerifyCode()) && countdownFinished;
            getBinding().submitButton.setEnabled(isReady);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the pending step so the loop stops touching the binding once the view is
        // destroyed.
        countdownHandler.removeMessages(22094);
    }

    @Override
    protected void initViews() {
        String accountPhone = ((ActivityAccountBase)activity).getPhoneNumber();
        getBinding().setAccount(new BindingWriteOffAccount("", accountPhone, ""));
        getBinding().setListener(new WriteOffClickHandler());

        // Masks the fourth to seventh characters, e.g. 12345678901 becomes 123****8901; a null
        // number or one shorter than 7 characters shows an empty string.
        String maskedPhone = accountPhone == null || accountPhone.length() < 7 ? ""
                : accountPhone.substring(0, 3) + "****" + accountPhone.substring(7);
        String confirmPhoneTitle = String.format(activity.getString(R.string.account_write_off_phone_num_format),
                maskedPhone);
        getBinding().confirmPhoneText.setText(confirmPhoneTitle);
        getBinding().submitButton.setEnabled(false);
        getBinding().verifyCodeChecker.setProcessor(new PasswordResetVerifyHandler());
        getBinding().verifyCodeChecker.setVerifyCodeChangeListener(verifyCodeListener);

        // Starts the countdown at once; later steps arrive through countdownHandler.
        updateCountdown();
    }

    final VerifyCodeChecker.VerifyCodeChangeListener verifyCodeListener = new VerifyCodeChecker.VerifyCodeChangeListener() {
        @Override
        public void onCodeChanged(String code) {
            // Same readiness rule as onAccountInputChanged, plus the countdown must be over; a
            // null or empty code disables the button.
            boolean isReady = !TextUtils.isEmpty(getBinding().accountInput.getText().toString())
                    && !TextUtils.isEmpty(getBinding().passwordInput.getText().toString())
                    && countdownFinished;
            isReady = (code != null && code.length() > 0) && isReady;
            getBinding().submitButton.setEnabled(isReady);
        }
    };

    /**
     * Set as the binding's listener in initViews; each method receives the bound
     * BindingWriteOffAccount.
     */
    public class WriteOffClickHandler {
        public void onWriteOffClick(BindingWriteOffAccount data) {
            submitWriteOff();
        }

        public void onClearAccountClick(BindingWriteOffAccount data) {
            data.setAccount("");
        }

        public void onTogglePasswordVisibility(BindingWriteOffAccount data) {
            // Flips the flag, switches the input type, then moves the cursor back to the end of
            // the text.
            data.isShow.set(!data.isShow.get());
            getBinding().passwordInput.setInputType(data.isShow.get() ? InputType.TYPE_CLASS_TEXT
                    : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            Editable text = getBinding().passwordInput.getText();
            getBinding().passwordInput.setSelection(text.length());
        }

        public void onAccountInputChanged(BindingWriteOffAccount data) {
            // Each account change is passed to the verify-code checker, and the button needs
            // password, account, code and a finished countdown.
            boolean isReady = !TextUtils.isEmpty(data.getPassword()) && !TextUtils.isEmpty(data.getAccount());
            getBinding().verifyCodeChecker.setPhoneNumOnly(data.getAccount());
            isReady = isReady && !TextUtils.isEmpty(getBinding().verifyCodeChecker.getVerifyCode()) && countdownFinished;
            getBinding().submitButton.setEnabled(isReady);
        }
    }

    private void submitWriteOff() {
        // Checks stop at the first failure: code, account phone format, confirmation matching the
        // account, then the password read from the input view.
        if (!checkVerifyCode(getBinding().verifyCodeChecker)) {
            return;
        }

        if (!validatePhone(getBinding().getAccount().getAccount())) {
            return;
        }

        if (!checkPhoneConsistent(getBinding().getAccount().getConfirmAccount(), getBinding().getAccount().getAccount())) {
            return;
        }

        String password = getBinding().passwordInput.getText().toString();
        if (!validatePassword(password)) {
            return;
        }

        // The request identifies the user by the stored user id, not by the typed account.
        String mUserId = UserPrefs.getUserIdString(activity);

        // Called before the request; both callback methods undo it with openSecondaryPage.
        openPrimaryPage();

        WriteOffRequestData data = new WriteOffRequestData(mUserId, password,
                getBinding().verifyCodeChecker.getVerifyCode());
        ((AccountCallbacks.WriteOffCallback) presenter).onWriteOff(data);
    }

    @Override
    public void onResendCode() {
        // Shows the cancellation-success toast, then finishes the activity through
        // finishWithDefault.
        openSecondaryPage();
        Toast.makeText(context, R.string.account_writeoff_success, Toast.LENGTH_SHORT).show();
        getAccountActivity().finishWithDefault();
    }

    @Override
    public void onCodeEntered(String error) {
        openSecondaryPage();
        // A null or empty error falls back to the generic failure message; otherwise the returned
        // text is shown as is.
        if (TextUtils.isEmpty(error)) {
            Toast.makeText(context, R.string.account_writeoff_failed, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
        }
    }

    protected WriteOffAccountBinding getBinding() {
        // Every view and model access in this fragment goes through this cast of the base class's
        // binding.
        return (WriteOffAccountBinding) binding;
    }
}
