package com.sollevia.kxqp.gs.data;

/**
 * The server's reply envelope, read by Gson from the decrypted JSON: a result code, a message
 * and the payload.
 */
public class ResponseData<T> {
    public int code;
    public String msg;
    public T data;
}
