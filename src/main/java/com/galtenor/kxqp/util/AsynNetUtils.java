/*
 * Lazily created singleton that sends asynchronous GET, POST and JSON POST requests through the
 * sollevia HttpClient. Each call builds a fresh client with a 5-second connect and 10-second read
 * timeout, enqueues the request, and hands the whole response body as a string to the
 * single-method Callback. A failed request is reported through the same callback with null, so
 * callers tell success from failure only by checking for null.
 */
package com.galtenor.kxqp.util;

import android.util.Log;

import com.sollevia.clouds.net.http.HttpBody;
import com.sollevia.clouds.net.http.HttpCallback;
import com.sollevia.clouds.net.http.HttpClient;
import com.sollevia.clouds.net.http.HttpRequest;
import com.sollevia.clouds.net.http.HttpResponse;
import com.sollevia.clouds.net.ssl.SslHelper;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLSocketFactory;

/**
 * 网络工具
 */
public class AsynNetUtils {
    /**
     * Public and non-final, so any caller can change the log tag.
     */
    public static String TAG = "AsynNetUtils";
    private static AsynNetUtils mAsynNetUtils;
    public interface Callback {
        void onResponse(String response);
    }

    /**
     * The lock is taken only while the instance is still null; the second check inside it stops
     * two threads that both saw null from each constructing one.
     */
    public static AsynNetUtils getInstance() {
        Log.d(TAG, "getInstance start");
        if (mAsynNetUtils == null) {
            synchronized (AsynNetUtils.class) {
                if (mAsynNetUtils == null) {
                    mAsynNetUtils = new AsynNetUtils();
                }
            }
        }
        return mAsynNetUtils;
    }

    public void get(String url, final Callback callback) {
        new HttpClient.Builder().connectTimeout(5000).readTimeout(10000).build().newCall(
                new HttpRequest.Builder().url(url).build()).enqueue(new HttpCallback() {

            @Override
            public void onResponse(HttpResponse response) {
                // The whole response body is read into one string before the callback runs.
                callback.onResponse(response.body().string());
            }


            @Override
            public void onFail(HttpRequest request, Exception e) {
                // Failure is signalled by null, so every Callback must handle a null response.
                callback.onResponse(null);
            }

        });
    }

    /**
     * Sends param as the raw request body without setting a Content-Type header.
     */
    public void post(String url, String param, final Callback callback) {
        new HttpClient.Builder().connectTimeout(5000).readTimeout(10000).build().newCall(
                new HttpRequest.Builder().url(url).post(new HttpBody.Builder().content(param).build()).build())
                .enqueue(new HttpCallback() {

                    @Override
                    public void onResponse(HttpResponse response) {
                        callback.onResponse(response.body().string());
                    }

                    @Override
                    public void onFail(HttpRequest request, Exception e) {
                        callback.onResponse(null);
                    }

                });

    }

    /**
     * Same as post but adds a Content-Type of application/json; param is sent unchanged and is not
     * checked to be JSON.
     */
    public void postJson(String url, String param, final Callback callback) {
        new HttpClient.Builder().connectTimeout(5000).readTimeout(10000).build().newCall(
                new HttpRequest.Builder().url(url).post(
                        new HttpBody.Builder().content(param).build()).header("Content-Type", "application/json").build())
                .enqueue(new HttpCallback() {

                    @Override
                    public void onResponse(HttpResponse response) {
                        callback.onResponse(response.body().string());
                    }

                    @Override
                    public void onFail(HttpRequest request, Exception e) {
                        callback.onResponse(null);
                    }

                });

    }


    /**
     * Delegates to SslHelper; its checked exceptions pass straight to the caller.
     */
    public static SSLSocketFactory getSslSocketFactory() throws NoSuchAlgorithmException, KeyManagementException {
        return SslHelper.getSslSocketFactory();
    }

}
