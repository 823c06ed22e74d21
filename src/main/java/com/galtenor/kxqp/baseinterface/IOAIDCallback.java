package com.galtenor.kxqp.baseinterface;

/**
 * Receives the result of an OAID lookup.
 */
public interface IOAIDCallback {
    //onSupport 方法：方法中传出的 支持oaid服务为true不支持oaid服务为false  oaid 值为获取到的 oaid 字符串。
    void onSupport(boolean isSupport, String oaid);
}
