package com.sollevia.base.base;

import android.os.Bundle;

/**
 * 基础页面接口
 * <p>
 * 定义页面的布局、初始化和布局绑定
 */
public interface BasePage {

    /**
     * 获取布局资源ID
     *
     * @return 布局资源ID
     */
    int getLayoutId();

    /**
     * 初始化数据
     *
     * @param savedInstanceState 保存的实例状态
     */
    void initData(Bundle savedInstanceState);

    /**
     * 绑定布局
     */
    void bindLayout();
}
