package com.galtenor.kxqp.util;

import com.sollevia.kxqp.gs.display.AesCrypto;
import com.sollevia.kxqp.gs.display.Base64Codec;

import java.nio.charset.StandardCharsets;

/**
 * The servers' framing: AES (the key in CommonData.AESKey), then Base64.
 */
public class RequestEncoder {

    public static String encode(String text) {
        byte[] bytes = AesCrypto.encryptBytes(text.getBytes(StandardCharsets.UTF_8),
                CommonData.AESKey.getBytes(StandardCharsets.UTF_8));
        return new String(Base64Codec.encode(bytes), StandardCharsets.UTF_8);
    }

    public static String decrypt(String text, String key) {
        return AesCrypto.decryptWithKey(text, key);
    }
}
