package com.sollevia.api;

import android.content.Context;

/**
 * 用户会话管理接口: what the account module and the player ask of the host.
 */
public interface SessionManager {

    /**
     * 服务器地址
     */
    String getBaseUrl();

    String getApiUrl();

    /**
     * 保存登录信息
     *
     * @param account  用户名
     * @param password 密码
     * @param userInfo 服务器返回的用户信息(JSON)
     */
    void saveLoginInfo(Context context, String account, String password, String userInfo);

    void openPrivacyPolicy(Context context);

    void openUserAgreement(Context context);

    void reportLaunchSource(String source);

    void reportPermission(String keyword, String action);

    void setFloatBallEnabled(boolean floating);

    boolean isFloatBallEnabled();

    void reportRegisterStart();

    void reportRegisterFinish();

    void confirmImageLock(Context context);

    void pushStorageRequest(Context context);

    /**
     * 账号注销完成
     */
    void postServiceEvent();

    /**
     * 短信验证完成，回到主页
     */
    void postHostEvent();

    /**
     * 刷新Session Token
     */
    String refreshToken();
}
