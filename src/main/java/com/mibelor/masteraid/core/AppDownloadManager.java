package com.mibelor.masteraid.core;

import android.content.Context;

import com.galtenor.kxqp.DownloadInfo;

/**
 * The app download now running (at most one) and its progress as the downloader reports it.
 */
public class AppDownloadManager {
    private static final AppDownloadManager INSTANCE = new AppDownloadManager();
    private DownloadInfo current;

    public static AppDownloadManager getInstance() {
        return INSTANCE;
    }

    public synchronized void start(DownloadInfo info) {
        current = info;
    }

    public synchronized DownloadInfo getCurrentDownload() {
        return current;
    }

    public synchronized void onProgress(Context context, int progress) {
        if (current != null) {
            current.setProgress(progress);
        }
    }

    /** A failed download stops being the current one. */
    public synchronized void onError(Context context) {
        if (current != null) {
            current.setFailed(true);
            current = null;
        }
    }
}
