package com.galtenor.kxqp.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.galtenor.kxqp.DownloadInfo;
import com.mibelor.masteraid.core.AppDownloadManager;

/**
 * Downloads the multi-engine app: registers the download with AppDownloadManager (the app's
 * downloader then reports progress by broadcast) and shows its progress in a dialog until 100.
 */
public class MultiEngineDownloader {

    public interface DownloadListener {
        void onDownloadFinish();
    }

    private DownloadListener listener;
    private Dialog dialog;
    private ProgressBar progressBar;

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void showDownloadProgressBar(Context context, String url) {
        AppDownloadManager.getInstance().start(new DownloadInfo(url));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        dialog = new AlertDialog.Builder(context).setView(progressBar).setCancelable(false).create();
        dialog.show();
    }

    public void updateProgress(Context context, int progress) {
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
        if (progress >= 100) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            if (listener != null) {
                listener.onDownloadFinish();
            }
        }
    }
}
