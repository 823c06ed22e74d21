package com.sollevia.daclouddual.main.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollevia.daclouddual.main.api.factory.EncryptConverterFactory;
import com.sollevia.daclouddual.main.data.SpaceStorageInfo;
import com.sollevia.daclouddual.main.data.request.RequestRefreshToken;
import com.sollevia.kxqp.gs.data.ResponseData;
import com.sollevia.kxqp.gs.display.AesCrypto;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.lang.annotation.Annotation;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okio.Buffer;
import retrofit2.Converter;

/** Every request body goes out AES-encrypted with the common parameters merged in; every reply is decrypted, then parsed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ApiConvertersTest {
    private static final Annotation[] NONE = new Annotation[0];
    private final EncryptConverterFactory factory = new EncryptConverterFactory(new Gson(), common());

    private static JSONObject common() {
        try {
            return new JSONObject().put("chid", "7").put("token", "common-token");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void requestBodyIsEncryptedAndCarriesTheCommonParams() throws Exception {
        @SuppressWarnings("unchecked")
        Converter<RequestRefreshToken, RequestBody> converter = (Converter<RequestRefreshToken, RequestBody>)
                factory.requestBodyConverter(RequestRefreshToken.class, NONE, NONE, null);
        Buffer sent = new Buffer();
        converter.convert(new RequestRefreshToken(5, "body-token")).writeTo(sent);
        String wire = sent.readUtf8();

        assertFalse(wire.contains("rid"));
        JSONObject json = new JSONObject(AesCrypto.decrypt(wire));
        assertEquals(5, json.getInt("rid"));
        assertEquals("7", json.getString("chid"));
        // A common parameter overwrites the body field of the same name.
        assertEquals("common-token", json.getString("token"));
    }

    @Test
    public void replyIsDecryptedIntoTheResponseEnvelope() throws Exception {
        @SuppressWarnings("unchecked")
        Converter<ResponseBody, ResponseData<SpaceStorageInfo>> converter =
                (Converter<ResponseBody, ResponseData<SpaceStorageInfo>>) factory.responseBodyConverter(
                        new TypeToken<ResponseData<SpaceStorageInfo>>() { }.getType(), NONE, null);
        String reply = AesCrypto.encrypt("{\"code\":2,\"msg\":\"later\",\"data\":{\"size\":1024}}");

        ResponseData<SpaceStorageInfo> data = converter.convert(
                ResponseBody.create(MediaType.get("application/json"), reply));

        assertEquals(2, data.code);
        assertEquals("later", data.msg);
        assertEquals(1024L, data.data.size);
    }
}
