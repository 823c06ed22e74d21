package com.sollevia.clouds.uuid.http;

import com.sollevia.daclouddual.main.core.ApiFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit clients of the UUID service (JSON both ways), its address set by the app.server setting.
 */
public class ApiClient {
    public static final ApiClient factory = new ApiClient();
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS).readTimeout(10, TimeUnit.SECONDS).build();

    public <T> T create(Class<T> api, String baseUrl) {
        return new Retrofit.Builder().baseUrl(ApiFactory.serverUrl(baseUrl)).client(client)
                .addConverterFactory(GsonConverterFactory.create()).build().create(api);
    }
}
