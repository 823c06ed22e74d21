/*
 * Requests a registration code (position 1). Here flag 2 calls onAlreadyRegistered, while flag 0
 * with a code calls onCodeSent and flag 1 calls onCodeReachLimit.
 */
package com.sollevia.user.account.controls.handler;

import android.text.TextUtils;

import com.sollevia.user.account.controls.VerifyCodeChecker;
import com.sollevia.user.account.data.VerifyResponse;

public class RegisterVerifyHandler extends BaseVerifyHandler {

    @Override
    int getPosition() {
        return 1;
    }

    @Override
    protected void handleResponse(VerifyCodeChecker checker, VerifyResponse response) {
        if (null != response){
            if (response.flag == 0) {
                // A flag-0 reply with no code counts as a failure, not a send.
                if (!TextUtils.isEmpty(response.code)) {
                    checker.onCodeSent(response.code);
                    return;
                }
            } else if (response.flag == 1) {
                checker.onCodeReachLimit();
                return;
            } else if (response.flag == 2) {
                checker.onAlreadyRegistered();
                return;
            }
        }

        // Reached for a null response, flag 0 without a code, or an unknown flag.
        checker.onGetCodeFailed();
    }
}
