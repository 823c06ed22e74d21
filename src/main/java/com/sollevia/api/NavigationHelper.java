package com.sollevia.api;

import android.content.Context;

/**
 * 页面导航辅助接口
 * <p>
 * 提供启动页面和打开URL的能力。
 */
public interface NavigationHelper {

    /**
     * 初始化导航辅助实例
     *
     * @param context 上下文
     */
    void initialize(Context context);

    /**
     * 启动一个Activity
     *
     * @param key     Activity标识
     * @param context 上下文
     */
    void launchPage(Context context, String key);

    /**
     * 打开URL
     *
     * @param context 上下文
     * @param url     目标URL
     */
    void openUrl(Context context, String url);
}
