/*
 * Observable holder for an account string and a derived empty flag, which data-binding views read
 * through the getters.
 */
package com.sollevia.user.account.data;

import com.sollevia.databinding.BR;
import android.text.TextUtils;

import androidx.databinding.BaseObservable;

public class BindingAccount extends BaseObservable {
    private String account;
    private boolean empty;

    public BindingAccount(String account) {
        this.account = account;
        this.empty = TextUtils.isEmpty(account);
    }

    public String getAccount() {
        return account;
    }

    public boolean isEmpty() {
        return empty;
    }

    /**
     * This recomputes empty from the new text, for example "" gives true. It notifies both
     * properties so views bound to either of them refresh.
     */
    public void setAccount(String account) {
        this.account = account;
        this.empty = TextUtils.isEmpty(account);
        notifyPropertyChanged(BR.account);
        notifyPropertyChanged(BR.empty);
    }

    /**
     * This sets only the flag and sends no notification. The next setAccount recomputes the flag
     * from the text.
     */
    public void setEmpty(boolean empty) {
        this.empty = empty;
    }
}
