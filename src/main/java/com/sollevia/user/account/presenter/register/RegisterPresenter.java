package com.sollevia.user.account.presenter.register;

import android.content.Context;

import com.google.gson.Gson;
import com.sollevia.user.account.AccountCallbacks;
import com.sollevia.user.account.common.ApiUrls;
import com.sollevia.user.account.data.LoginResultBean;
import com.sollevia.user.account.data.RegisterBody;
import com.sollevia.user.account.network.RetrofitClient;

/**
 * Registers an account. Reply flag 0 is done (the whole reply is the new user's info); anything
 * else, or no reply, cancels.
 */
public class RegisterPresenter implements AccountCallbacks.RegisterCallback {
    private final Context context;
    private final AccountCallbacks.PwdCallback callback;

    public RegisterPresenter(Context context, AccountCallbacks.PwdCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void start() {
    }

    @Override
    public void onRegister(RegisterBody body) {
        RetrofitClient.getInstance().post(context, ApiUrls.registerUrl, body, json -> {
            LoginResultBean result = json == null ? null : new Gson().fromJson(json, LoginResultBean.class);
            if (result != null && result.flag == 0) {
                callback.onPasswordSet(json);
            } else {
                callback.onCancel();
            }
        });
    }
}
