package com.sollevia.base.action;

/**
 * 无参回调
 */
public interface Action {
    /**
     * 执行
     */
    void call();
}
