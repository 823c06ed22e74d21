/*
 * Hands the update's download URL to the system DownloadManager and reports the returned download
 * id to the host through registerTask.
 */
package com.galtenor.update.task;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.galtenor.update.UpdateManager;
import com.galtenor.update.check.UpdateHandler;
import com.galtenor.update.host.UpdateHost;
import com.galtenor.update.model.UpdateInfo;

public class DownloadStarter implements UpdateHandler {
    @Override
    public void handle(UpdateInfo info, UpdateHost host) {
        Context context = UpdateManager.getInstance().getContext();
        Uri uri = Uri.parse(info.getDownloadUrl());
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // Downloading is allowed over mobile data and Wi-Fi, and the system notification stays
        // visible during and after the download.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Only when external storage is mounted is the file placed in the app's external files dir
        // under the host's directory and APK file name; otherwise DownloadManager picks its own
        // location.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            request.setDestinationInExternalFilesDir(context, host.getDownloadDir(), host.getApkFileName());
        }
        // enqueue returns at once; the id is the only handle for later status queries.
        long downloadId = downloadManager.enqueue(request);
        host.registerTask(info, downloadId);
    }
}
