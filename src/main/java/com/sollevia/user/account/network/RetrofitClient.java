package com.sollevia.user.account.network;

import android.content.Context;

import com.galtenor.update.request.factory.CryptConverterFactory;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.sollevia.kxqp.gs.thread.ThreadUtils;
import com.sollevia.user.account.ClientInfo;
import com.sollevia.user.account.common.ApiUrls;
import com.sollevia.user.account.data.VerifyData;
import com.sollevia.user.account.data.VerifyResponse;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * Builds the account module's API: the SMS code request, and posts to the urls of ApiUrls whose
 * reply the caller reads itself. Each body goes out with the ClientInfo fields, AES-encrypted; the
 * reply comes back encrypted. Timeouts are in milliseconds.
 */
public class RetrofitClient {
    private static final RetrofitClient INSTANCE = new RetrofitClient();

    public interface AccountApi {
        @POST("user/sendmsg")
        Call<VerifyResponse> request(@Body VerifyData data);

        @POST
        Call<JsonElement> post(@Url String url, @Body Object body);
    }

    /** The answer to a post, on the main thread: the reply's text, or null when it failed. */
    public interface Reply {
        void onReply(String json);
    }

    public static RetrofitClient getInstance() {
        return INSTANCE;
    }

    public AccountApi createApi(Context context, long connectTimeout, long readTimeout, String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(ApiUrls.current(baseUrl))
                .addConverterFactory(new CryptConverterFactory(new Gson(), ClientInfo.fromContext(context)))
                .client(client)
                .build()
                .create(AccountApi.class);
    }

    /**
     * Posts body as JSON to url on a worker thread and hands the reply's text to reply on the
     * main thread.
     */
    public void post(final Context context, final String url, final Object body, final Reply reply) {
        ThreadUtils.executeIo(new Runnable() {
            @Override
            public void run() {
                String json = null;
                try {
                    retrofit2.Response<JsonElement> response = createApi(context, 30000L, 30000L,
                            ApiUrls.baseUrl).post(ApiUrls.current(url), body).execute();
                    if (response.isSuccessful() && response.body() != null) {
                        json = response.body().toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final String result = json;
                ThreadUtils.postMain(new Runnable() {
                    @Override
                    public void run() {
                        reply.onReply(result);
                    }
                });
            }
        });
    }
}
