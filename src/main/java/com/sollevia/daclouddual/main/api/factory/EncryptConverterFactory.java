/*
 * Retrofit converter factory covering both directions. Request bodies are merged with extraParams
 * and encrypted; responses are decrypted and parsed. Both use Gson's adapter for the declared
 * type.
 */
package com.sollevia.daclouddual.main.api.factory;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.sollevia.daclouddual.main.api.converter.DecryptResponseConverter;
import com.sollevia.daclouddual.main.api.converter.EncryptRequestConverter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class EncryptConverterFactory extends Converter.Factory {

    private final Gson gson;
    /**
     * The same object is handed to every request converter created here, so later changes to it
     * show up in later requests.
     */
    private final JSONObject extraParams;

    public EncryptConverterFactory(Gson gson, JSONObject extraParams) {
        this.gson = gson;
        this.extraParams = extraParams;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type,
                                                        Annotation[] parameterAnnotations,
                                                        Annotation[] methodAnnotations,
                                                        Retrofit retrofit) {
        // Never returns null, so it takes every body parameter type, including ones a later
        // factory could have handled.
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
        return new EncryptRequestConverter<>(adapter, extraParams);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type,
                                                         Annotation[] annotations,
                                                         Retrofit retrofit) {
        TypeAdapter adapter = gson.getAdapter(TypeToken.get(type));
        return new DecryptResponseConverter<>(adapter);
    }


}
