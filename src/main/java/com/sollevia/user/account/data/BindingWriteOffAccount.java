/*
 * Holds an account, a second account string and a password for data binding, plus a password
 * visibility flag. Only setAccount notifies bound views.
 */
package com.sollevia.user.account.data;

import com.sollevia.databinding.BR;
import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableBoolean;

public class BindingWriteOffAccount extends BaseObservable {
    private String account;
    private String confirmAccount;
    private String password;
    public ObservableBoolean isShow;

    public BindingWriteOffAccount(String account, String confirmAccount, String password) {
        this.account = account;
        // confirmAccount has no setter, so it keeps the constructor value.
        this.confirmAccount = confirmAccount;
        this.password = password;
        this.isShow = new ObservableBoolean(false);
    }

    public String getAccount() {
        return account;
    }

    public String getConfirmAccount() {
        return confirmAccount;
    }

    public String getPassword() {
        return password;
    }

    public void setAccount(String account) {
        this.account = account;
        notifyPropertyChanged(BR.account);
    }

    /**
     * This stores the value without notifying views bound to password.
     */
    public void setPassword(String password) {
        this.password = password;
    }
}
