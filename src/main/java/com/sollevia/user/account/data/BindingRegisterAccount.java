package com.sollevia.user.account.data;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.q;

/**
 * Register form state; unlike the login form, it keeps no enable flag.
 */
public class BindingRegisterAccount extends BaseObservable {
    private String account;
    public String password;
    public ObservableBoolean isShow;
    private q<Boolean> hasAgree;

    public BindingRegisterAccount(String account, String password) {
        this.account = account;
        this.password = password;
        this.isShow = new ObservableBoolean(false);
        this.hasAgree = new q<>();
        // hasAgree starts false, just as in the login form.
        this.hasAgree.b(false);
    }

    public String getAccount() {
        return account;
    }

    public q<Boolean> getHasAgree() {
        return hasAgree;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Only an account change notifies listeners.
     */
    public void setAccount(String account) {
        this.account = account;
        notifyPropertyChanged(androidx.databinding.b.a.a_2.a);
    }

    /**
     * Setting the password sends no notification, so views bound to it are not refreshed by this
     * call.
     */
    public void setPassword(String password) {
        this.password = password;
    }
}
