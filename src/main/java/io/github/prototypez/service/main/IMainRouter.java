package io.github.prototypez.service.main;

import android.content.Context;

/**
 * <p>
 * 负责主业务不方便在外居中调度而且和最外层业务强相关的调用
 */
public interface IMainRouter {

    /**
     * 拉取全部app，然后格式化成字符串(一般是json)
     */
    String getAppListInJson(Context context);

    /**
     * 从server端直接拉取新内容如新欢迎页等直接保存文件加载起来的内容
     * @param contentType 内容类型，欢迎页/首页等
     * @param forceUpdate 是否强制拉取一次
     * @return 格式化的内容（如json）
     */
    String getAppConfigInJson(Context context, String contentType, int forceUpdate);
}
