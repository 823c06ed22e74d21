package com.sollevia.user.account.presenter.writeoff;

import android.content.Context;

import com.google.gson.Gson;
import com.sollevia.user.account.AccountCallbacks;
import com.sollevia.user.account.common.ApiUrls;
import com.sollevia.user.account.data.LoginResultBean;
import com.sollevia.user.account.data.WriteOffRequestData;
import com.sollevia.user.account.network.RetrofitClient;

/**
 * Writes the account off. Reply flag 0 is done; otherwise the reply's message (or none) is the
 * error.
 */
public class WriteOffPresenter implements AccountCallbacks.WriteOffCallback {
    private final Context context;
    private final AccountCallbacks.VerifyCallback callback;

    public WriteOffPresenter(Context context, AccountCallbacks.VerifyCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void start() {
    }

    @Override
    public void onWriteOff(WriteOffRequestData body) {
        RetrofitClient.getInstance().post(context, ApiUrls.writeOffUrl, body, json -> {
            LoginResultBean result = json == null ? null : new Gson().fromJson(json, LoginResultBean.class);
            if (result != null && result.flag == 0) {
                callback.onResendCode();
            } else {
                callback.onCodeEntered(result == null ? null : result.msg);
            }
        });
    }
}
