package com.galtenor.update.net;

import android.content.Context;

import com.galtenor.update.request.RequestParams;
import com.galtenor.update.request.UpdateApi;
import com.galtenor.update.request.factory.CryptConverterFactory;
import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * 更新接口的 Retrofit 客户端：请求体附带设备参数后加密，响应解密
 */
public class ApiClient {

    private final Gson gson = new Gson();

    private ApiClient() {
    }

    static class Holder {
        private static final ApiClient instance = new ApiClient();
    }

    public static ApiClient getInstance() {
        return Holder.instance;
    }

    /** 超时单位为毫秒；baseUrl 须以 "/" 结尾 */
    public UpdateApi createApi(Context context, long connectTimeout, long readTimeout, String baseUrl) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, TimeUnit.MILLISECONDS)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(new CryptConverterFactory(gson, RequestParams.create(context)))
                .client(client)
                .build();
        return retrofit.create(UpdateApi.class);
    }
}
