package com.sollevia.callback;

/**
 * 带参回调
 *
 * @param <T> 参数类型
 */
public interface ValueCallback<T> {
    /**
     * 回调方法
     *
     * @param value 回调参数
     */
    void accept(T value);
}
