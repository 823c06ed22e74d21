/*
 * Holds the registration form's account, password, password visibility and agreement flag for data
 * binding. It derives no enabled state.
 */
package com.sollevia.user.account.data;

import com.sollevia.databinding.BR;
import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableBoolean;
import androidx.lifecycle.MutableLiveData;

public class BindingRegisterAccount extends BaseObservable {
    private String account;
    public String password;
    public ObservableBoolean isShow;
    private MutableLiveData<Boolean> hasAgree;

    public BindingRegisterAccount(String account, String password) {
        this.account = account;
        this.password = password;
        this.isShow = new ObservableBoolean(false);
        this.hasAgree = new MutableLiveData<>();
        // The flag starts as false, so getValue() is non-null until another value is posted.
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

    public void setAccount(String account) {
        this.account = account;
        // Only the account notifies; setPassword stores its value without notifying anything bound
        // to it.
        notifyPropertyChanged(BR.account);
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
