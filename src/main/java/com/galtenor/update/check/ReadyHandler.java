/*
 * Contract invoked with an update's info and the local path of its package.
 */
package com.galtenor.update.check;

import com.galtenor.update.host.UpdateHost;
import com.galtenor.update.model.UpdateInfo;

/**
 * 已有更新包了
 */
public interface ReadyHandler {
    void onReady(UpdateInfo updateInfo, String updatePath, UpdateHost host);
}
