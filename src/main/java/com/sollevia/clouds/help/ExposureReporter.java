package com.sollevia.clouds.help;

import com.sollevia.daclouddual.main.core.ApiFactory;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Calls an ad's exposure url (a GET, answered in the background).
 */
public class ExposureReporter {
    private static final ExposureReporter INSTANCE = new ExposureReporter();
    private final OkHttpClient client = new OkHttpClient();

    public static ExposureReporter getInstance() {
        return INSTANCE;
    }

    public void report(String url, Callback callback) {
        Request request;
        try {
            request = new Request.Builder().url(ApiFactory.serverUrl(url)).build();
        } catch (IllegalArgumentException e) {
            callback.onFailed(url);
            return;
        }
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailed(url);
            }

            @Override
            public void onResponse(Call call, Response response) {
                response.close();
                if (response.isSuccessful()) {
                    callback.onSuccess(url);
                } else {
                    callback.onFailed(url);
                }
            }
        });
    }

    public interface Callback {
        void onSuccess(String url);

        void onFailed(String url);
    }
}
