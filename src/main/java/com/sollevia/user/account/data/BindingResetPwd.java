/*
 * Holds a new password and its confirmation, with a visibility flag for each. The enable flag is
 * true only when both strings are non-empty. Each setter notifies its own property and then
 * recalculates enable.
 */
package com.sollevia.user.account.data;

import android.text.TextUtils;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableBoolean;

import com.sollevia.databinding.BR;

public class BindingResetPwd extends BaseObservable {
    private String resetPwd;
    private String confirmPwd;
    public ObservableBoolean isShowReset;
    public ObservableBoolean isShowConfirm;
    public ObservableBoolean enable;

    public BindingResetPwd(String resetPwd, String confirmPwd) {
        this.resetPwd = resetPwd;
        this.confirmPwd = confirmPwd;
        this.isShowReset = new ObservableBoolean(false);
        this.isShowConfirm = new ObservableBoolean(false);
        // enable starts false whatever the arguments are, and stays false until a setter or
        // updateEnable derives it from the strings.
        this.enable = new ObservableBoolean(false);
    }

    public String getConfirmPwd() {
        return confirmPwd;
    }

    public String getResetPwd() {
        return resetPwd;
    }

    public void setConfirmPwd(String confirmPwd) {
        this.confirmPwd = confirmPwd;
        notifyPropertyChanged(BR.confirmPwd);
        updateEnable();
    }

    public void setResetPwd(String resetPwd) {
        this.resetPwd = resetPwd;
        notifyPropertyChanged(BR.resetPwd);
        updateEnable();
    }

    /**
     * For example, reset "abc" with confirm "" gives false. Two non-empty strings give true, even
     * when they differ.
     */
    public void updateEnable() {
        boolean result = (!TextUtils.isEmpty(resetPwd) && !TextUtils.isEmpty(confirmPwd));
        enable.set(result);
    }
}
