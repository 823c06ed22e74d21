/*
 * Retrofit converter factory that returns a DecryptResponseConverter for every response type,
 * built on Gson's adapter for that type. Every response body is therefore decrypted before
 * parsing.
 */
package com.sollevia.daclouddual.main.api.factory;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.sollevia.daclouddual.main.api.converter.DecryptResponseConverter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class DecryptConverterFactory extends Converter.Factory {

    private final Gson gson;

    public DecryptConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // The adapter is raw because the target type is known only at runtime.
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
        return new DecryptResponseConverter<>(adapter);
    }

}
