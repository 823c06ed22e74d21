package com.sollevia.clouds.uuid.model;

/**
 * The UUID service's reply: code 1 is success, data the payload.
 */
public class BaseResponse<T> {
    private int code;
    private T data;

    public int code() {
        return code;
    }

    public T data() {
        return data;
    }
}
