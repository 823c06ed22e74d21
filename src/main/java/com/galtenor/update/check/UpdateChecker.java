/*
 * Contract that starts an update check on behalf of the given host.
 */
package com.galtenor.update.check;

import com.galtenor.update.host.UpdateHost;

/**
 * 检查更新
 */
public interface UpdateChecker {
    void check(UpdateHost host);
}
