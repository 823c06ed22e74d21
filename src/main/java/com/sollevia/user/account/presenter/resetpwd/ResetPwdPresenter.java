package com.sollevia.user.account.presenter.resetpwd;

import android.content.Context;

import com.google.gson.Gson;
import com.sollevia.user.account.AccountCallbacks;
import com.sollevia.user.account.common.ApiUrls;
import com.sollevia.user.account.data.ResetPwdRequest;
import com.sollevia.user.account.data.ResetResult;
import com.sollevia.user.account.network.RetrofitClient;

/**
 * Sets a new password. Reply flag 0 confirms, another flag is a refusal, no reply a server error.
 */
public class ResetPwdPresenter implements AccountCallbacks.BaseAccountCallback {
    private final Context context;
    private final AccountCallbacks.ResetCallback callback;

    public ResetPwdPresenter(Context context, AccountCallbacks.ResetCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void start() {
    }

    public void resetPassword(ResetPwdRequest request) {
        RetrofitClient.getInstance().post(context, ApiUrls.changePasswordUrl, request, json -> {
            ResetResult result = json == null ? null : new Gson().fromJson(json, ResetResult.class);
            if (result == null) {
                callback.onResend();
            } else if (result.flag == 0) {
                callback.onConfirm();
            } else {
                callback.onSkip();
            }
        });
    }
}
