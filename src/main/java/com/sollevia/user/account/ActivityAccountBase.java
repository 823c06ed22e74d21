package com.sollevia.user.account;

import android.os.Bundle;

import com.galtenor.account.databinding.R;
import com.sollevia.user.account.analytics.event.AccountServiceLocator;
import com.sollevia.daclouddual.main.base.GSBaseActivity;
import com.sollevia.user.account.controls.LoadingDialog;

/**
 * base activity;
 */
public abstract class ActivityAccountBase extends GSBaseActivity {
    /**
     * Created on the first showLoading call and reused afterwards, so hideLoading does nothing
     * until then.
     */
    private LoadingDialog loadingDialog;
    private String phoneNumber;
    protected boolean fromTypeConfirm = false;

    public void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }

        loadingDialog.showMessage(getString(R.string.account_please_wait_a_moment));
    }

    /**
     * accountFlowMode selects the screen; reverseAnim picks the backward transition animations in
     * subclasses that set them.
     */
    public abstract void showFragment(int accountFlowMode, Bundle bundle, boolean reverseAnim);

    public void setPhoneNumber(String phone) {
        phoneNumber = phone;
    }

    /**
     * Hands the signed-in account to the host and finishes.
     * @param cate account.
     * @param action password.
     * @param label the user info the server returned.
     */
    public void reportAndFinish(String cate, String action, String label) {
        // The login is saved before finish, so it is kept even though the activity then closes.
        AccountServiceLocator.accountService.saveLoginInfo(context, cate, action, label);
        finish();
    }


    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void finishWithDefault(){
        AccountServiceLocator.accountService.postServiceEvent();
        finish();
    }

    public void finishWithHome() {
        AccountServiceLocator.accountService.postHostEvent();
        finish();
    }
}
