package com.sollevia.user.account.controls.handler;

import com.sollevia.user.account.controls.VerifyCodeChecker;

/**
 * 这是个策略模式
 */
public interface VerifyRequester {

    /**
     * 请求验证码
     */
    void requestCode(String tel, VerifyCodeChecker checker);
}
