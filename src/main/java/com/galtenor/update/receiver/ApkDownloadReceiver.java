package com.galtenor.update.receiver;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galtenor.update.UpdateManager;

/**
 * DownloadManager 下载完成的广播，由 UpdateManager.init 注册
 */
public class ApkDownloadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
            UpdateManager.getInstance().handleDownloadComplete(downloadId);
        }
    }
}
