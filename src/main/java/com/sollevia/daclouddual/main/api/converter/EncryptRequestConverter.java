/*
 * Serializes a request object to JSON with Gson and merges the extra parameters into it. It then
 * encrypts the text with AesCrypto and sends it as a JSON-typed request body.
 */
package com.sollevia.daclouddual.main.api.converter;

import com.google.gson.TypeAdapter;
import com.sollevia.daclouddual.main.switcher.LogUtil;
import com.sollevia.kxqp.gs.display.AesCrypto;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

public class EncryptRequestConverter<T> implements Converter<T, RequestBody> {

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json;charset=UTF-8");

    private TypeAdapter<T> typeAdapter;
    private JSONObject extraParams;

    public EncryptRequestConverter(TypeAdapter<T> typeAdapter, JSONObject extraParams) {
        this.typeAdapter = typeAdapter;
        this.extraParams = extraParams;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        String request = typeAdapter.toJson(value);
        String newRequest = request;
        try {
            JSONObject json = new JSONObject(request);
            Iterator<String> keys = extraParams.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Extra parameters overwrite same-named keys from the request object. For example,
                // a body field chid is replaced by the extra chid.
                json.put(key, extraParams.opt(key));
            }
            newRequest = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 加密
        String encryptRequest = AesCrypto.encrypt(newRequest);
        LogUtil.logDebug("RequestBodyConverter", "RequestBodyConverter/convert() : " +
                "request = 【" + request + "】, " +
                "newRequest = 【" + newRequest + "】, " +
                "encryptRequest = 【" + encryptRequest + "】");
        return RequestBody.create(MEDIA_TYPE, encryptRequest);
    }
}
