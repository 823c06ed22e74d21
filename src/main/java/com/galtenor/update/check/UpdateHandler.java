/*
 * Contract that acts on a parsed update through the host; DownloadHandler downloads it.
 */
package com.galtenor.update.check;

import com.galtenor.update.host.UpdateHost;
import com.galtenor.update.model.UpdateInfo;

/**
 * 处理更新
 */
public interface UpdateHandler {
    void handle(UpdateInfo updateInfo, UpdateHost host);
}
