/*
 * Lets the user set a new password for the phone number held by the hosting activity. A submit
 * click runs submitResetPwd, which validates the new password, requires the confirmation to match,
 * then calls openPrimaryPage and sends a ResetPwdRequest to the presenter. The outcome returns
 * through the ResetCallback methods, each of which first calls openSecondaryPage: onConfirm toasts
 * success and finishes the activity, onSkip toasts a failure, and onResend shows a server error.
 */
package com.sollevia.user.account.fragments.resetpwd;

import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.Toast;

import com.galtenor.account.databinding.R;
import com.galtenor.account.databinding2.ResetPwdBinding;
import com.sollevia.user.account.AccountCallbacks;
import com.sollevia.user.account.ActivityAccountBase;
import com.sollevia.user.account.base.BaseAccountFragment;
import com.sollevia.daclouddual.main.base.Presenter;
import com.sollevia.user.account.data.BindingResetPwd;
import com.sollevia.user.account.data.ResetPwdRequest;
import com.sollevia.user.account.presenter.resetpwd.ResetPwdPresenter;

public class ResetPwdFragment extends BaseAccountFragment implements AccountCallbacks.ResetCallback {

    @Override
    protected int getFromType() {
        return 2;
    }

    @Override
    public Presenter createPresenter() {
        return new ResetPwdPresenter(context, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.account_fragment_reset_pwd;
    }

    @Override
    protected void initViews() {
        getBinding().setData(new BindingResetPwd("", ""));
        getBinding().setListener(new ResetPwdClickHandler());
        getBinding().resetPwdInput.requestFocus();
    }

    private void submitResetPwd(BindingResetPwd data) {
        // 提交重置密码
        String resetPwd = data.getResetPwd();

        // Only the new password is validated; the confirmation needs no separate check because it
        // must equal it.
        if (!validatePassword(resetPwd)) {
            return;
        }

        String confirmPwd = data.getConfirmPwd();
        // TextUtils.equals treats two nulls as equal and null against text as different; any
        // mismatch toasts and stops.
        if (!TextUtils.equals(confirmPwd, resetPwd)) {
            Toast.makeText(context, R.string.account_two_unlike, Toast.LENGTH_SHORT).show();
            return;
        }

        // The user name is not typed here; it is the phone number the activity already holds.
        String userName = ((ActivityAccountBase) activity).getPhoneNumber();
        ResetPwdRequest request = new ResetPwdRequest();
        request.userName = userName;
        request.pwd = resetPwd;
        // openPrimaryPage runs before the request, and every callback method undoes it with
        // openSecondaryPage.
        openPrimaryPage();
        ((ResetPwdPresenter) presenter).resetPassword(request);
    }

    /**
     * 重置密码成功
     */
    @Override
    public void onConfirm() {
        openSecondaryPage();
        Toast.makeText(context, R.string.account_user_pwd_success_reset, Toast.LENGTH_SHORT).show();
        activity.finish();
    }

    /**
     * 重置密码失败
     */
    @Override
    public void onSkip() {
        openSecondaryPage();
        Toast.makeText(context, R.string.account_user_pwd_reset_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResend() {
        openSecondaryPage();
        showServerError();
    }

    /**
     * 重置密码页面的点击事件处理
     */
    public class ResetPwdClickHandler {
        public void onSubmitClick(BindingResetPwd data) {
            submitResetPwd(data);
        }

        public void onClearResetPwdClick(BindingResetPwd data) {
            data.setResetPwd("");
        }

        public void onClearConfirmPwdClick(BindingResetPwd data) {
            data.setConfirmPwd("");
        }

        public void onToggleResetPwdVisibility(BindingResetPwd data) {
            // Flips the flag and switches between plain and password input types, then moves the
            // cursor back to the end of the text.
            data.isShowReset.set(!data.isShowReset.get());
            getBinding().resetPwdInput.setInputType(data.isShowReset.get() ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            Editable text = getBinding().resetPwdInput.getText();
            getBinding().resetPwdInput.setSelection(text.length());
        }

        public void onToggleConfirmPwdVisibility(BindingResetPwd data){
            // Same toggle as above, applied to the confirmation field and its own flag.
            data.isShowConfirm.set(!data.isShowConfirm.get());
            getBinding().confirmPwdInput.setInputType(data.isShowConfirm.get() ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            Editable text = getBinding().confirmPwdInput.getText();
            getBinding().confirmPwdInput.setSelection(text.length());
        }
    }

    protected ResetPwdBinding getBinding() {
        return (ResetPwdBinding) binding;
    }
}
