package com.android.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sollevia.daclouddual.main.core.ApiFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into a file. The callback hears onStart, onProgress (percent), then onSuccess
 * with the file's path or onFailed with the reason, each on the main thread. With async set the
 * download runs on its own thread, else in the calling one.
 */
public class FileDownloader {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public interface DownloadCallback {
        void onStart();

        void onSuccess(String filePath);

        void onProgress(int progress);

        void onFailed(String error);
    }

    public static void download(Context context, final String url, final File file,
                                final DownloadCallback callback, boolean async) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                fetch(url, file, callback);
            }
        };
        if (async) {
            new Thread(task, "FileDownloader").start();
        } else {
            task.run();
        }
    }

    private static void fetch(String url, File file, final DownloadCallback callback) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        try (Response response = CLIENT.newCall(new Request.Builder().url(ApiFactory.serverUrl(url)).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            File dir = file.getParentFile();
            if (dir != null) {
                dir.mkdirs();
            }
            long total = body.contentLength();
            long current = 0;
            int last = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    current += n;
                    final int percent = total > 0 ? (int) (current * 100 / total) : 0;
                    if (percent != last) {
                        last = percent;
                        post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onProgress(percent);
                            }
                        });
                    }
                }
            }
            final String path = file.getAbsolutePath();
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(path);
                }
            });
        } catch (final IOException | IllegalArgumentException e) {
            file.delete();
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailed(String.valueOf(e.getMessage()));
                }
            });
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
