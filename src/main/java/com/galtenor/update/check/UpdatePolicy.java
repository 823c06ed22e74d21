/*
 * Decides from parsed update info what the host does next.
 */
package com.galtenor.update.check;

import com.galtenor.update.host.UpdateHost;
import com.galtenor.update.model.UpdateInfo;

/**
 * 更新策略
 */
public interface UpdatePolicy {
    void apply(UpdateInfo updateInfo, UpdateHost host);
}
