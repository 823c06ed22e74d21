package com.bytedance.applog;

/**
 * Contract for a hook that encrypts a byte array, given the buffer and a length.
 */
public interface IEncryptor {

    public byte[] encrypt(byte[] bytes, int len);

}
