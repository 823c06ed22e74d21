/*
 * Builds Retrofit ApiService instances over OkHttp, with connect and read timeouts given in
 * milliseconds on each call. serverUrl rewrites every base URL first, so one system property can
 * redirect the scheme, host and port of all services. createApi installs a request converter built
 * from Gson and from parameters derived from the Context. createSimpleApi installs only a
 * Gson-based converter and reads nothing from its Context. One instance is created lazily through
 * the holder class, and its single Gson object is shared by every service it builds.
 */
package com.sollevia.daclouddual.main.core;

import android.content.Context;
import android.util.LruCache;

import com.google.gson.Gson;
import com.sollevia.daclouddual.main.api.ApiService;
import com.sollevia.daclouddual.main.api.CommonParams;
import com.sollevia.daclouddual.main.api.factory.DecryptConverterFactory;
import com.sollevia.daclouddual.main.api.factory.EncryptConverterFactory;

import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class ApiFactory {

    private LruCache<String, ApiService> cache = new LruCache<>(2);
    private Gson gson;

    private ApiFactory() {
        gson = new Gson();
    }

    /**
     * The JVM initializes Holder only when getInstance first touches it, so the single ApiFactory
     * is created lazily and exactly once.
     */
    static class Holder {
        private static final ApiFactory instance = new ApiFactory();
    }

    public static ApiFactory getInstance() {
        return Holder.instance;
    }

    /**
     * The one setting for every server address: the system property app.server (for example
     * http://127.0.0.1:8080/) replaces the scheme, host and port of url and keeps its path. Unset,
     * url stays as the code gives it.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("app.server");
        HttpUrl from = HttpUrl.parse(url);
        HttpUrl to = server == null ? null : HttpUrl.parse(server);
        // If either string fails to parse, including when the property is unset, the input comes
        // back unchanged. An unparsable property value therefore leaves every URL as it was.
        if (from == null || to == null) {
            return url;
        }
        // Path, query and fragment come from url and only the origin changes. The port is taken
        // from the property, so a property without an explicit port gets its scheme's default, for
        // example 80 for http.
        return from.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build().toString();
    }

    public ApiService createApi(Context context, long connectTimeout, long readTimeout, String baseUrl) {
        CommonParams commonParams = CommonParams.create(context);
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .build();
        // Retrofit rejects a base URL whose path does not end in '/'. serverUrl keeps the original
        // path, so that requirement still falls on the baseUrl the caller passes.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(serverUrl(baseUrl))
                .addConverterFactory(new EncryptConverterFactory(gson, commonParams))
                .client(client)
                .build();
        return retrofit.create(ApiService.class);
    }

    public ApiService createSimpleApi(Context context, long connectTimeout, long readTimeout, String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(serverUrl(baseUrl))
                .addConverterFactory(new DecryptConverterFactory(gson))
                .client(client)
                .build();
        return retrofit.create(ApiService.class);
    }
}
