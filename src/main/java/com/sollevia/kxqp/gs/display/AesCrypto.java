/*
 * Encrypts and decrypts UTF-8 text with AES in ECB mode with PKCS5 padding, and carries the
 * ciphertext as Base64 text through Base64Codec. encrypt and decrypt use the class's built-in key,
 * while decryptWithKey takes the key as a string. All three turn strings into bytes and hand them
 * to encryptBytes or decryptBytes, which check their inputs with Preconditions and build a new
 * Cipher on each call. Every failure reaches the caller as an unchecked RuntimeException that
 * wraps the cause.
 */
package com.sollevia.kxqp.gs.display;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密工具类
 */
public class AesCrypto {

    /**
     * Key text used by encrypt and decrypt; its UTF-8 bytes must number exactly 16, or both
     * methods throw.
     */
    private static String aesKey = "REPLACE_WITH_KEY";

    public static String encrypt(String text) {
        try {
            byte[] b1 = encryptBytes(text.getBytes("UTF-8"), aesKey.getBytes("UTF-8"));
            // encode never inserts line breaks, since it passes trailCRLF as false. The bytes
            // become a String in the default charset, which is enough because the Base64 alphabet
            // is ASCII.
            return new String(Base64Codec.encode(b1));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("encrypt fail!", e);
        }
    }

    public static String decryptWithKey(String crypText, String secret) {
        try {
            // The secret's UTF-8 bytes must be exactly 16 long. A wrong key or damaged input
            // usually fails the padding check in decryptBytes and surfaces as a RuntimeException.
            byte[] b1 = decryptBytes(Base64Codec.decode(crypText.getBytes()), secret.getBytes("UTF-8"));
            return new String(b1, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("decrypt fail!", e);
        }
    }

    public static byte[] encryptBytes(byte[] plainByte, byte[] keyByte) {
        Preconditions.requireNotEmpty(plainByte, "data");
        Preconditions.requireNotEmpty(keyByte, "key");
        // Only 16-byte keys get past this check, so only AES-128 is used; 24- and 32-byte keys are
        // rejected here.
        if (keyByte.length != 16) {
            throw new RuntimeException("Invalid AES key length (must be 16 bytes)");
        }
        try {
            byte[] enCodeFormat = new SecretKeySpec(keyByte, "AES").getEncoded();
            SecretKeySpec seckey = new SecretKeySpec(enCodeFormat, "AES");
            // PKCS5 padding rounds the output up to the next multiple of 16, so 5 bytes give 16
            // and 16 bytes give 32.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding"); // 创建密码器
            byte[] result;
            cipher.init(Cipher.ENCRYPT_MODE, seckey); // 初始化
            result = cipher.doFinal(plainByte);
            return result; // 加密
        } catch (Exception e) {
            // Provider, key and padding errors all become one unchecked exception, so callers
            // handle no checked exceptions.
            throw new RuntimeException("encrypt fail!", e);
        }
    }

    public static String decrypt(String cryptText) {
        try {
            byte[] b1 = decryptBytes(Base64Codec.decode(cryptText.getBytes()), aesKey.getBytes("UTF-8"));
            return new String(b1, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("decrypt fail!", e);
        }
    }

    public static byte[] decryptBytes(byte[] encryptByte, byte[] keyByte) {
        Preconditions.requireNotEmpty(encryptByte, "data");
        Preconditions.requireNotEmpty(keyByte, "key");
        if (keyByte.length != 16) {
            throw new RuntimeException("Invalid AES key length (must be 16 bytes)");
        }
        try {
            byte[] enCodeFormat = new SecretKeySpec(keyByte, "AES").getEncoded();
            SecretKeySpec seckey = new SecretKeySpec(enCodeFormat, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");// 创建密码器
            byte[] result;
            cipher.init(Cipher.DECRYPT_MODE, seckey);// 初始化
            // The input must be a nonzero multiple of 16 bytes; any other length makes doFinal
            // throw, and the exception is rewrapped below.
            result = cipher.doFinal(encryptByte);
            return result; // 解密
        } catch (Exception e) {
            throw new RuntimeException("decrypt fail!", e);
        }

    }
}
