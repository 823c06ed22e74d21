/*
 * Decides whether a fetched update should be shown and how, passing choice 1 (forced) or 2
 * (optional) to host.notifyProgress, or returning without any call.
 */
package com.galtenor.update.task;

import com.galtenor.kxqp.common.util.ChannelUtils;
import com.galtenor.update.check.UpdatePolicy;
import com.galtenor.update.util.UpdatePrefs;
import com.galtenor.update.host.UpdateHost;
import com.galtenor.update.model.UpdateInfo;

/**
 * 更新类型检查器
 */
public class UpdateTypeChecker implements UpdatePolicy {
    @Override
    public void apply(UpdateInfo info, UpdateHost host) {
        int choice = 0;
        // Only a strictly higher remote version code counts as newer; an equal or lower one ends
        // the check.
        boolean newer = info.getVersionCode() > ChannelUtils.getVersionCode(host.getContext());
        if (newer && info.isForceUpdate()) {
            choice = 1;
        } else if (newer) {
            final int ignoredVersionCode = UpdatePrefs.getIgnoredVersionCode(host.getContext());
            // Example: installed 10, remote 12; a stored ignored code of 12 skips, while 11 or the
            // default -1 prompts. Forced updates never reach this check.
            if (ignoredVersionCode >= info.getVersionCode()) {
                return;
            }
            if (UpdatePrefs.isNoMorePrompt(host.getContext())) {
                return;
            }
            choice = 2;
        } else {
            return;
        }
        host.notifyProgress(info, choice);
    }
}
