package com.sollevia.user.account.presenter.login;

import android.content.Context;

import com.google.gson.Gson;
import com.sollevia.user.account.AccountCallbacks;
import com.sollevia.user.account.common.ApiUrls;
import com.sollevia.user.account.data.LoginBody;
import com.sollevia.user.account.data.LoginResultBean;
import com.sollevia.user.account.network.RetrofitClient;

/**
 * Logs in with phone and password. Reply flag 0 is a login (the whole reply is the user info),
 * 1 a wrong password, 2 an unknown account; anything else is a server error.
 */
public class LoginPresenterImpl implements AccountCallbacks.LoginCallback {
    private final Context context;
    private final AccountCallbacks.FlowCallback callback;

    public LoginPresenterImpl(Context context, AccountCallbacks.FlowCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void start() {
    }

    @Override
    public void onLogin(LoginBody body) {
        RetrofitClient.getInstance().post(context, ApiUrls.loginUrl, body, json -> {
            LoginResultBean result = json == null ? null : new Gson().fromJson(json, LoginResultBean.class);
            if (result == null) {
                callback.onClose();
            } else if (result.flag == 0) {
                callback.onPhoneNumber(json);
            } else if (result.flag == 1) {
                callback.onNext();
            } else if (result.flag == 2) {
                callback.onRetry();
            } else {
                callback.onClose();
            }
        });
    }
}
