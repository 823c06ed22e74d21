/*
 * Requests a password-reset code (position 3) and handles the reply the same way as the login
 * handler. Flag 0 with a code calls onCodeSent, flag 1 calls onCodeReachLimit and flag 2 calls
 * onNotRegistered.
 */
package com.sollevia.user.account.controls.handler;

import android.text.TextUtils;

import com.sollevia.user.account.controls.VerifyCodeChecker;
import com.sollevia.user.account.data.VerifyResponse;

/**
 * 找回密码 获取验证码
 */
public class PasswordResetVerifyHandler extends BaseVerifyHandler{

    @Override
    int getPosition() {
        return 3;
    }

    @Override
    void handleResponse(VerifyCodeChecker checker, VerifyResponse response) {
        if (null != response){
            if (response.flag == 0) {
                // An empty code with flag 0 is not treated as sent; control drops to the failure
                // call.
                if (!TextUtils.isEmpty(response.code)) {
                    checker.onCodeSent(response.code);
                    return;
                }
            } else if (response.flag == 1) {
                checker.onCodeReachLimit();
                return;
            } else if (response.flag == 2) {
                checker.onNotRegistered();
                return;
            }
        }

        // Catches a null response, flag 0 without a code, and every flag other than 0, 1 or 2.
        checker.onGetCodeFailed();
    }
}
