/*
 * Retrofit response converter that decrypts the whole body text with AesCrypto and parses the
 * resulting JSON with a Gson TypeAdapter.
 */
package com.galtenor.update.request.convert;

import android.util.Log;

import com.google.gson.TypeAdapter;
import com.sollevia.kxqp.gs.display.AesCrypto;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class DecryptConverter<T> implements Converter {

    private TypeAdapter<T> adapter;

    public DecryptConverter(TypeAdapter<T> adapter) {
        this.adapter = adapter;
    }

    public T readBody(ResponseBody value) throws IOException {
        // string() reads and closes the body, so the body can be consumed only once.
        String responseBody = value.string();
        String decrypt = AesCrypto.decrypt(responseBody);
        Log.d("DecryptConverter", "DecryptConverter/convert() : decrypt = " + decrypt);
        return adapter.fromJson(decrypt);
    }

    @Override
    public Object convert(Object value) throws IOException {
        // The raw Converter type needs this cast; any value that is not a ResponseBody throws
        // ClassCastException.
        return readBody((ResponseBody) value);
    }
}
