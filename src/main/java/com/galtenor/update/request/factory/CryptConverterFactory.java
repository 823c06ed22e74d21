/*
 * Retrofit converter factory that routes request bodies through EncryptConverter and response
 * bodies through DecryptConverter. Each converter uses a Gson adapter for the declared type. All
 * request converters it creates share the same extraParams object.
 */
package com.galtenor.update.request.factory;

import com.galtenor.update.request.convert.DecryptConverter;
import com.galtenor.update.request.convert.EncryptConverter;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * <p>实现请求加密、服务器数据解密</p>
 */
public class CryptConverterFactory extends Converter.Factory {

    private final Gson gson;
    /**
     * Merged into each request body; because it is a mutable JSONObject held by reference, changes
     * made after construction reach later requests.
     */
    private final JSONObject extraParams;

    public CryptConverterFactory(Gson gson, JSONObject extraParams) {
        this.gson = gson;
        this.extraParams = extraParams;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                          Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations,
                                                          Retrofit retrofit) {
        // Annotations are not consulted and a converter is always returned, so this factory claims
        // every request type and Retrofit never asks factories added after it.
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        return new EncryptConverter(adapter, this.extraParams);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                            Annotation[] annotations,
                                                            Retrofit retrofit) {
        TypeAdapter<?> adapter = gson.getAdapter(TypeToken.get(type));
        // Likewise, every response type is decrypted, whatever its annotations.
        return new DecryptConverter(adapter);
    }
}
