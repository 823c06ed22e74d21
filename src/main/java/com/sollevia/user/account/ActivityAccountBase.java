package com.sollevia.user.account;

import android.os.Bundle;

import com.galtenor.account.databinding.AppResources;
import com.sollevia.user.account.analytics.event.AccountServiceLocator;
import com.sollevia.user.account.base.GSBaseActivity;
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

        loadingDialog.showMessage(getString(AppResources.Strings.account_please_wait_a_moment));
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
     * Reports an event and finishes.
     * @param cate category.
     * @param action action.
     * @param label label.
     */
    public void reportAndFinish(String cate, String action, String label) {
        // The event is reported before finish, so it is sent even though the activity then closes.
        AccountServiceLocator.accountService.reportEvent(context, cate, action, label);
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
        AccountServiceLocator.accountService.onFinishDefault();
        finish();
    }

    public void finishWithHome() {
        AccountServiceLocator.accountService.onFinishHome();
        finish();
    }
}
