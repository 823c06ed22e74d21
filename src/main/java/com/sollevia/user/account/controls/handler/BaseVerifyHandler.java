/*
 * Requests a verification code off the main thread and delivers the outcome on the main thread.
 * requestCode builds a VerifyData for the number, stamps it with the subclass's getPosition value
 * and runs the API call synchronously on an IO thread. An HTTP error or an exception is stored as
 * errMsg on an otherwise default VerifyResponse. The result is then posted to the main thread,
 * where the subclass's handleResponse maps it to a VerifyCodeChecker callback, or onGetCodeFailed
 * runs if the result is null.
 */
package com.sollevia.user.account.controls.handler;

import android.util.Log;

import com.sollevia.kxqp.gs.thread.ThreadUtils;
import com.sollevia.user.account.common.ApiUrls;
import com.sollevia.user.account.controls.VerifyCodeChecker;
import com.sollevia.user.account.data.VerifyData;
import com.sollevia.user.account.data.VerifyResponse;
import com.sollevia.user.account.network.RetrofitClient;

import retrofit2.Response;

/**
 * 基础的获取验证码
 */
public abstract class BaseVerifyHandler implements VerifyRequester {

    /**
     * The simple name of the concrete subclass, used as the log tag.
     */
    public final String tag = this.getClass().getSimpleName();

    @Override
    public void requestCode(final String phoneNum, final VerifyCodeChecker checker) {
        ThreadUtils.executeIo(new Runnable() {
            @Override
            public void run() {
                VerifyResponse verifyResponse = new VerifyResponse();
                final VerifyData data = new VerifyData(phoneNum);
                data.position = getPosition();
                try {
                    Response<VerifyResponse> response = RetrofitClient.getInstance()
                            .createApi(checker.getContext(), 30000L, 30000L, ApiUrls.baseUrl)
                            .request(data).execute();
                    if (response.isSuccessful()) {
                        // A successful status with an empty body leaves this null, and the
                        // main-thread step then calls onGetCodeFailed.
                        verifyResponse = response.body();
                    } else {
                        verifyResponse.errMsg = response.message();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e(tag, "UpdateManager/getWePlayData:" + e.toString());
                    verifyResponse.errMsg = e.toString();
                }
                final VerifyResponse finalResponse = verifyResponse;
                // The checker callbacks change views, so they must run on the main thread.
                ThreadUtils.postMain(new Runnable() {
                    @Override
                    public void run() {
                        if (finalResponse != null) {
                            handleResponse(checker, finalResponse);
                        } else {
                            checker.onGetCodeFailed();
                        }
                    }
                });
            }
        });
    }

    /**
     * Sent with the request in the position field; each subclass returns its own constant.
     */
    abstract int getPosition();

    /**
     * Package-private, so subclasses must sit in this package. It is called on the main thread
     * with a non-null response.
     */
    abstract void handleResponse(VerifyCodeChecker checker, VerifyResponse response);
}
