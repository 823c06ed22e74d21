package com.mibelor.masteraid.core;

import android.os.Handler;
import android.os.Looper;

import com.galtenor.kxqp.util.RequestEncoder;
import com.sollevia.daclouddual.main.core.ApiFactory;
import com.sollevia.kxqp.gs.thread.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts to the app's servers off the main thread and answers on the main thread. post sends the
 * content as given; request first encodes the JSON params with RequestEncoder. Each address goes
 * through the one server setting (ApiFactory.serverUrl).
 */
public class HttpRequestManager {
    private static final HttpRequestManager INSTANCE = new HttpRequestManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface RequestCallback {
        void onSuccess(String response);

        void onFailed(String error);
    }

    public interface Callback extends RequestCallback {
    }

    public interface HttpCallback extends RequestCallback {
    }

    public interface ResponseCallback {
        void onSuccess(String response);

        void onFailure(String error);
    }

    public static HttpRequestManager getInstance() {
        return INSTANCE;
    }

    public void request(String url, String params, Callback callback) {
        post(url, RequestEncoder.encode(params), callback);
    }

    public void post(String url, String content, final RequestCallback callback) {
        send(url, content, new ResponseCallback() {
            @Override
            public void onSuccess(String response) {
                callback.onSuccess(response);
            }

            @Override
            public void onFailure(String error) {
                callback.onFailed(error);
            }
        });
    }

    public void post(final String url, final String content, final ResponseCallback callback) {
        send(url, content, callback);
    }

    private void send(final String url, final String content, final ResponseCallback callback) {
        ThreadUtils.executeIo(() -> {
            String response = null;
            String error = null;
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(ApiFactory.serverUrl(url)).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8));
                }
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    try (InputStream in = conn.getInputStream()) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        int n;
                        while ((n = in.read(buf)) > 0) {
                            bytes.write(buf, 0, n);
                        }
                        response = new String(bytes.toByteArray(), StandardCharsets.UTF_8);
                    }
                } else {
                    error = "http " + code;
                }
                conn.disconnect();
            } catch (IOException e) {
                error = e.toString();
            }
            final String ok = response;
            final String fail = error;
            mainHandler.post(() -> {
                if (fail == null) {
                    callback.onSuccess(ok);
                } else {
                    callback.onFailure(fail);
                }
            });
        });
    }
}
