/*
 * Holds the login form's account, password, password visibility and agreement flag. enable is
 * derived and is true only when both account and password are non-empty. The setters keep enable
 * current and notify bound views.
 */
package com.sollevia.user.account.data;

import com.sollevia.databinding.BR;
import android.text.TextUtils;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.MutableLiveData;

public class BindingLoginAccount extends BaseObservable {
    private String account;
    public String password;
    private boolean enable;
    public ObservableBoolean isShow;
    private MutableLiveData<Boolean> hasAgree;

    public BindingLoginAccount(String account, String password) {
        this.account = account;
        this.password = password;
        // For example, ("a", "") gives false and ("a", "b") gives true.
        this.enable = !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password);
        this.isShow = new ObservableBoolean(false);
        this.hasAgree = new MutableLiveData<>();
        // The flag starts as false, so getValue() is non-null before the user acts.
        this.hasAgree.setValue(false);
    }

    public String getAccount() {
        return account;
    }

    public MutableLiveData<Boolean> getHasAgree() {
        return hasAgree;
    }

    public String getPassword() {
        return password;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setAccount(String account) {
        this.account = account;
        // This runs on each account change. It notifies account and enable so the field and the
        // button state both refresh.
        this.enable = !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password);
        notifyPropertyChanged(BR.account);
        notifyPropertyChanged(BR.enable);
    }

    public void setPassword(String password) {
        this.password = password;
        // This notifies only enable; the password property itself sends no notification.
        this.enable = !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password);
        notifyPropertyChanged(BR.enable);
    }
}
