/*
 * Plain holder of a public account string that sends no change notification.
 */
package com.sollevia.user.account.data;

public class BindingConfirmAccount {

    public BindingConfirmAccount(String account) {
        this.account = account;
    }

    public String account;
}
