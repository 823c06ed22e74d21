/*
 * Policy that shows a toast when no newer version exists and otherwise passes the update on with
 * choice 1 for a forced update or 2 for an optional one, the codes UpdateDispatcher reads as
 * forced and optional dialogs.
 */
package com.galtenor.update.notice;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.galtenor.update.check.impl.DefaultUpdatePolicy;
import com.galtenor.update.util.UpdatePrefs;
import com.galtenor.update.host.UpdateHost;
import com.galtenor.update.model.UpdateInfo;

/**
 * 无更新处理器
 */
public class NoUpdateHandler extends DefaultUpdatePolicy {
    @Override
    protected void notifyLatest(UpdateHost host) {
        // Posted to the main looper so the toast can be raised when this is called from a
        // background thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(host.getContext(), "已是最新版本", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void promptUpdate(UpdateInfo info, UpdateHost host) {
        int choice = 2;
        if (info.isForceUpdate()) {
            // A forced update clears the stored no-more-prompt flag.
            UpdatePrefs.setNoMorePrompt(host.getContext(), false);
            choice = 1;
        }
        host.notifyProgress(info, choice);
    }
}
