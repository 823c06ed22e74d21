/*
 * Decides whether a newly parsed update is offered to the user. When the server version code is
 * above the installed one, the update is either prompted for or, if a download is already under
 * way, announced with a toast. Prompts go through host.notifyProgress with 1 for forced and 2 for
 * optional updates. Otherwise the empty notifyLatest hook runs.
 */
package com.galtenor.update.check.impl;

import android.content.Context;
import android.widget.Toast;

import com.galtenor.kxqp.common.util.ChannelUtils;
import com.galtenor.update.R;
import com.galtenor.update.check.UpdatePolicy;
import com.galtenor.update.model2.DownloadState;
import com.galtenor.update.util.DownloadQueries;
import com.galtenor.update.util.UpdatePrefs;
import com.galtenor.update.host.UpdateHost;
import com.galtenor.update.model.UpdateInfo;
import com.sollevia.kxqp.gs.thread.ThreadUtils;

/**
 * <p>根据解析出来的数据， 对比进行更新策略</p>
 *
 */

public class DefaultUpdatePolicy implements UpdatePolicy {

    @Override
    public void apply(UpdateInfo updateInfo, final UpdateHost host) {
        if (updateInfo.getVersionCode() > ChannelUtils.getVersionCode(host.getContext())) {
            DownloadState downloadState = DownloadQueries.queryDownloadState(host.getContext());
            // Prompt when no recorded download exists or the recorded one has completed; otherwise
            // a download is still in progress, so only a toast is shown.
            if (!downloadState.exists || downloadState.completed) {
                promptUpdate(updateInfo, host);
            } else {
                showDownloadingToast(updateInfo, host);
            }
        } else {
            notifyLatest(host);
        }
    }

    protected void notifyLatest(final UpdateHost host) {

    }

    public void showDownloadingToast(final UpdateInfo updateInfo, final UpdateHost host) {
        ThreadUtils.postMain(new Runnable() {
            @Override
            public void run() {
                Context context = host.getContext();
                Toast.makeText(context, String.format(context.getString(R.string.update_file_downloading),
                        updateInfo.getVersionName()), Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected void promptUpdate(final UpdateInfo updateInfo, final UpdateHost host) {
        boolean forceUpdate = updateInfo.isForceUpdate();
        // A forced update clears the opt-out flag and is always signalled with choice 1, ignoring
        // saved skips.
        if (forceUpdate) {
            UpdatePrefs.setNoMorePrompt(host.getContext(), false);
            host.notifyProgress(updateInfo, 1);
            return;
        } else {
            int ignoredVersionCode = UpdatePrefs.getIgnoredVersionCode(host.getContext());
            boolean noMorePrompt = UpdatePrefs.isNoMorePrompt(host.getContext());
            // Optional updates stay silent if the user opted out of prompts or already ignored
            // this or a newer version; e.g. ignored code 120 suppresses an update with code 120 or
            // lower.
            if (noMorePrompt || ignoredVersionCode >= updateInfo.getVersionCode()) {
                return;
            }
            host.notifyProgress(updateInfo, 2);
        }
    }
}
