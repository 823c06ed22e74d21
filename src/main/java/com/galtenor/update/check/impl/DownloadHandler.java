/*
 * Obtains the update package, reusing a finished download when its file still matches the expected
 * MD5. handle first asks isDownloaded, which reports a reused file through
 * host.onDownloadComplete. Only when that returns false does startDownload queue a new request
 * with the system DownloadManager. It then saves the download id in UpdatePrefs and registers it
 * with the host.
 */
package com.galtenor.update.check.impl;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import com.galtenor.update.R;
import com.galtenor.update.UpdateManager;
import com.galtenor.update.check.UpdateHandler;
import com.galtenor.update.model2.DownloadState;
import com.galtenor.update.util.DownloadQueries;
import com.galtenor.update.util.FileUtils;
import com.galtenor.update.util.UpdatePrefs;
import com.galtenor.update.host.UpdateHost;
import com.galtenor.update.model.UpdateInfo;

import java.io.File;

/**
 * 下载数据
 */
public class DownloadHandler implements UpdateHandler {

    @Override
    public void handle(final UpdateInfo updateInfo, final UpdateHost host) {
        if (isDownloaded(updateInfo, host)) {
            return;
        }
        startDownload(updateInfo, host);
    }

    protected void startDownload(final UpdateInfo updateInfo, final UpdateHost host) {
        // The system service comes from the manager's stored context, while strings and prefs use
        // the host's context.
        Context context = UpdateManager.getInstance().getContext();
        Uri uri = Uri.parse(updateInfo.getDownloadUrl());
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        //下载进度的显示
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setTitle(host.getContext().getString(R.string.update_notification_title));
        // Without mounted external storage no destination is set, so DownloadManager uses its own
        // default location.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            request.setDestinationInExternalFilesDir(context, host.getDownloadDir(),
                    host.getApkFileName());
        }
        long downloadId = downloadManager.enqueue(request);
        UpdatePrefs.setDownloadId(host.getContext(), downloadId);
        host.registerTask(updateInfo, downloadId);
    }

    /**
     * 已下载
     */
    protected boolean isDownloaded(final UpdateInfo updateInfo, final UpdateHost host) {
        DownloadState downloadState = DownloadQueries.queryDownloadState(host.getContext());
        // Only a completed download is considered; its content URI is mapped to a file path.
        if (downloadState.completed) {
            String path = FileUtils.getPathFromUri(host.getContext(),
                    Uri.parse(downloadState.localUri));
            File file = new File(path);
            if (file.exists()) {
                // A checksum mismatch deletes the file and returns false so handle starts a fresh
                // download; a missing file also returns false.
                if (TextUtils.equals(FileUtils.md5(file), updateInfo.getMd5())) {
                    host.onDownloadComplete(updateInfo, path);
                    return true;
                } else {
                    file.delete();
                    return false;
                }
            }
        }
        return false;
    }
}
