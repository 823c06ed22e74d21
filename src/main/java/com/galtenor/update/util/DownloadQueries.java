/*
 * Looks up the stored update download in DownloadManager and reports whether the system still has
 * it, whether it finished, and its local URI.
 */
package com.galtenor.update.util;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;

import com.galtenor.update.model2.DownloadState;

public class DownloadQueries {

    /**
     * 查询下载状态
     */
    public static DownloadState queryDownloadState(Context context) {
        DownloadState downloadState = new DownloadState();
        downloadState.exists = false;
        downloadState.completed = false;
        // 0 is the default when no id was saved and means there is no download; nothing is queried
        // then.
        long downloadId = UpdatePrefs.getDownloadId(context);
        if (downloadId != 0) {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(downloadId);
            // 查询下载信息
            Cursor cursor = downloadManager.query(query);
            // A row means the system still knows the download; an id it has dropped leaves exists
            // false.
            if (cursor != null && cursor.moveToFirst()) {
                downloadState.exists = true;
                final int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
                //判断是否下载完成
                if (DownloadManager.STATUS_SUCCESSFUL == status) {
                    downloadState.completed = true;
                    downloadState.localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                    // downloadId and localUri are set only on success; otherwise they keep 0 and
                    // null.
                    downloadState.downloadId = downloadId;
                } else {
                    downloadState.completed = false;
                }
            }
            if (cursor != null) cursor.close();
        }
        return downloadState;
    }
}
