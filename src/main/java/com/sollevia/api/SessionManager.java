package com.sollevia.api;

import android.content.Context;

/**
 * 用户会话管理接口
 */
public interface SessionManager {

    /**
     * 设置调试模式
     *
     * @param enabled 是否启用调试
     */
    void setDebugEnabled(boolean enabled);

    /**
     * 获取设备唯一标识
     *
     * @return 设备ID字符串
     */
    String getDeviceId();

    /**
     * 判断用户是否已登录
     *
     * @return true表示已登录，false表示未登录
     */
    boolean isLoggedIn();

    /**
     * 获取当前用户名
     *
     * @return 用户名字符串
     */
    String getUsername();

    /**
     * 获取当前Session Token
     *
     * @return Session Token字符串
     */
    String getToken();


    /**
     * 初始化SDK
     */
    void initSdk(Context context);

    /**
     * 重置
     */
    void reset();

    /**
     * 注销登录
     */
    void logout();


    /**
     * 启动服务
     */
    void startService(Context context);

    /**
     * 停止服务
     */
    void stopService(Context context);

    /**
     * 登录
     *
     * @param alias       设备别名
     * @param androidId   Android设备ID
     * @param serviceWord 服务令牌
     */
    void login(Context context, String alias, String androidId, String serviceWord);



    /**
     * 清除当前会话信息
     */
    void clearSession(Context context);

    /**
     * 保存用户凭证信息
     *
     * @param username 用户名
     * @param password 密码
     */
    void saveCredentials(String username, String password);

    /**
     * 设置Session Token
     *
     * @param token    Session Token字符串
     */
    void setToken(String token);

    /**
     * 刷新Session Token
     */
    void refresh();

    /**
     * 释放资源
     */
    void release();
}
