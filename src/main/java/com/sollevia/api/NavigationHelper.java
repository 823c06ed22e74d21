package com.sollevia.api;

import android.content.Context;

/**
 * 页面导航辅助接口
 * <p>
 * The host opens the account screens through it.
 */
public interface NavigationHelper {

    /**
     * 打开登录/注册页
     *
     * @param context 上下文
     */
    void initialize(Context context);

    /**
     * 短信验证手机号（忘记手势密码时）
     *
     * @param context 上下文
     * @param phone   当前账号的手机号
     */
    void launchPage(Context context, String phone);

    /**
     * 注销账号
     *
     * @param context 上下文
     * @param phone   当前账号的手机号
     */
    void openUrl(Context context, String phone);
}
