package com.sollevia.api;

import android.content.Context;

import com.sollevia.callback.ValueCallback;

/**
 * 跟踪接口
 */
public interface Tracker {

    /**
     * 启动跟踪
     */
    void start(Context context);

    /**
     * 停止跟踪
     */
    void stop(Context context);

    /**
     * 查询跟踪计数
     *
     * @param callback 查询结果回调
     */
    void queryCount(Context context, ValueCallback<Integer> callback);

    /**
     * 打开会员页
     */
    void openVip(Context context);
}
