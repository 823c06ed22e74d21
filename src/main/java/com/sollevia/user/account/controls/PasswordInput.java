package com.sollevia.user.account.controls;

import com.sollevia.user.account.data.BindingPassword;

/**
 * The password field of account_layout_password_input: the clear and eye buttons report here.
 */
public class PasswordInput {
    public interface PasswordInputListener {
        void onClearClick(BindingPassword password);

        void onEyeToggleClick(BindingPassword password);
    }
}
