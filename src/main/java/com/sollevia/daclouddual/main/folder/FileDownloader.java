package com.sollevia.daclouddual.main.folder;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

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
 * Downloads files in the calling thread (callers run it off the main thread). Progress reaches
 * the callback as onProgress(status, file, percent, total, current) with status 0 while loading,
 * 1 when a file is done (the file as tag) and -1 when it failed.
 */
public class FileDownloader {
    private static final FileDownloader INSTANCE = new FileDownloader();
    private final OkHttpClient client = new OkHttpClient();

    public static FileDownloader getInstance() {
        return INSTANCE;
    }

    /** Downloads url into dir, replacing a file of the same name when overwrite is set. */
    public void download(String url, String dir, boolean overwrite, DownloadCallback callback) {
        File target = new File(dir, fileName(url));
        if (!overwrite && target.exists()) {
            callback.onProgress(1, target, 100, target.length(), target.length());
        } else {
            fetch(url, target, callback);
        }
        callback.onFinished();
    }

    /** Downloads every url into the public directory of the given type. */
    public void download(Context context, String dirType, DownloadCallback callback, String... urls) {
        File dir = Environment.getExternalStoragePublicDirectory(dirType);
        for (String url : urls) {
            fetch(url, new File(dir, fileName(url)), callback);
        }
        callback.onFinished();
    }

    private void fetch(String url, File target, DownloadCallback callback) {
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            // The server's name for the file, when it gives one, beats the URL's last segment.
            String disposition = response.header("Content-Disposition", "");
            if (disposition.contains("filename=")) {
                String name = new File(disposition.replaceAll(".*filename=\"?([^\";]*)\"?.*", "$1")).getName();
                if (!name.isEmpty() && !name.equals(".") && !name.equals("..")) {
                    target = new File(target.getParentFile(), name);
                }
            }
            target.getParentFile().mkdirs();
            long total = body.contentLength();
            long current = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(target)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    current += n;
                    int percent = total > 0 ? (int) (current * 100 / total) : 0;
                    callback.onProgress(0, target, percent, total, current);
                }
            }
            callback.onProgress(1, target, 100, total, current);
        } catch (IOException | IllegalArgumentException e) {
            target.delete();
            callback.onProgress(-1, null, 0, 0, 0);
        }
    }

    private static String fileName(String url) {
        String name = Uri.parse(url).getLastPathSegment();
        return name == null ? "download" : name;
    }
}
