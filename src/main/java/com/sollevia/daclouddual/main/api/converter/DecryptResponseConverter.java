/*
 * Turns an encrypted response body into a typed object. The whole body is read as text, decrypted
 * with AesCrypto, logged, and then parsed by the Gson TypeAdapter passed in.
 */
package com.sollevia.daclouddual.main.api.converter;

import com.google.gson.TypeAdapter;
import com.sollevia.daclouddual.main.switcher.LogUtil;
import com.sollevia.kxqp.gs.display.AesCrypto;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class DecryptResponseConverter<T> implements Converter<ResponseBody, T> {

    private TypeAdapter<T> typeAdapter;

    public DecryptResponseConverter(TypeAdapter<T> typeAdapter) {
        this.typeAdapter = typeAdapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // Reads and consumes the entire body.
        String response = value.string();
        String decrypt = AesCrypto.decrypt(response);
        LogUtil.logDebug("DecryptConverter", "DecryptConverter/convert() : decrypt = " + decrypt);
        return typeAdapter.fromJson(decrypt);
    }
}
