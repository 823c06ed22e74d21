/*
 * Full-screen, non-cancelable dialog that downloads an engine cache from engineInfo.link into the
 * unzip cache directory and shows the progress. show creates and displays the dialog before
 * starting the download on an IO thread, so onCreate has already bound progressBar when progress
 * arrives. Success and failure are posted to the main thread, where the dialog closes and
 * DownloadCallback receives either 1 with the downloaded file or -1 with null.
 */
package com.sollevia.daclouddual.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sollevia.clouds.R;
import com.sollevia.daclouddual.main.data.EngineInfo;
import com.sollevia.daclouddual.main.folder.FileDownloader;
import com.sollevia.daclouddual.main.switcher.FileUtil;
import com.sollevia.kxqp.gs.thread.ThreadUtils;

import java.io.File;

public class CacheProgressDialog extends Dialog {

    private DownloadCallback callback;
    private EngineInfo engineInfo;
    private ProgressBar progressBar;
    private TextView descView;

    public CacheProgressDialog(Context context, DownloadCallback callback, EngineInfo engineInfo) {
        super(context, R.style.theme_dialog_bg_transparent);
        this.callback = callback;
        this.engineInfo = engineInfo;
    }

    public static void show(Context context, DownloadCallback callback, EngineInfo engineInfo) {
        CacheProgressDialog dialog = new CacheProgressDialog(context, callback, engineInfo);
        dialog.show();
        // Must follow show, because the first show is what triggers onCreate and the view lookups
        // that the progress callback uses.
        dialog.beginDownload();
    }

    private void downloadCache() {
        FileDownloader.getInstance().download(engineInfo.link, FileUtil.getUnzipCacheDir(getContext()), true, new com.sollevia.daclouddual.main.folder.DownloadCallback() {
            @Override
            public void onFinished() {

            }

            @Override
            public void onProgress(int type, Object data, int curent, long maxValue, long curentValue) {
                progressBar.setProgress(curent);
                // type 为 1 表示下载成功，-1 表示失败
                if (type == 1) {
                    ThreadUtils.postMain(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            callback.onResult(1, (File) data);
                        }
                    });
                } else if (type == -1) {
                    ThreadUtils.postMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onResult(-1, null);
                            dismiss();
                        }
                    });
                }
            }
        });
    }

    public void beginDownload() {
        CacheProgressDialog dialog = this;
        ThreadUtils.executeIo(() -> dialog.downloadCache());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cache_update_progress);
        // Not cancelable, so the dialog closes only through a download result.
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }

        descView = (TextView) findViewById(R.id.desc_tv);
        String text = String.format(getContext().getString(R.string.cache_update_format), engineInfo.size);
        descView.setText(text);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    }

    public interface DownloadCallback {
        /**
         * type is 1 with the file on success, or -1 with null on failure.
         */
        void onResult(int type, File file);
    }
}
