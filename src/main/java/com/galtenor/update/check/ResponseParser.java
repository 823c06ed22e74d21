/*
 * Turns a raw server response string into action on the host.
 */
package com.galtenor.update.check;

import com.galtenor.update.host.UpdateHost;

/**
 * 解析服务器返回的更新数据
 */
public interface ResponseParser {
    void parse(String responseStr, UpdateHost host);
}
