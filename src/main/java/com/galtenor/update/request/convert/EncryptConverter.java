/*
 * Retrofit request converter. It serialises the body with a Gson TypeAdapter and merges in the
 * extra parameters. It then encrypts the resulting JSON text with AesCrypto and sends it as a
 * JSON-typed body.
 */
package com.galtenor.update.request.convert;

import android.util.Log;

import com.google.gson.TypeAdapter;
import com.sollevia.kxqp.gs.display.AesCrypto;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;

public class EncryptConverter<T> implements Converter {

    private TypeAdapter<T> adapter;
    private JSONObject extraParams;

    public EncryptConverter(TypeAdapter<T> adapter, JSONObject extraParams) {
        this.adapter = adapter;
        this.extraParams = extraParams;
    }

    public RequestBody writeBody(T value) throws IOException {
        String request = this.adapter.toJson(value);
        String newRequest = request;
        try {
            JSONObject jsonObject = new JSONObject(request);
            // Extra keys overwrite body fields of the same name; e.g. if both hold vc, the extra
            // value is kept.
            Iterator<String> keys = this.extraParams.keys();
            while (keys.hasNext()) {
                String next = keys.next();
                jsonObject.put(next, this.extraParams.opt(next));
            }
            newRequest = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String encryptRequest = AesCrypto.encrypt(newRequest);
        Log.d("RequestBodyConverter",
                "RequestBodyConverter/convert() : encryptRequest = 【" + encryptRequest + "】");
        return RequestBody.create(MediaType.parse("application/json;charset=UTF-8"), encryptRequest);
    }

    @Override
    public Object convert(Object value) throws IOException {
        // Unchecked cast; the value's type matches the adapter that the factory chose for the
        // request type.
        return writeBody((T) value);
    }
}
