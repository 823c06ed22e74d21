package com.sollevia.clouds.uuid.model;

/**
 * The device id the UUID service hands out.
 */
public class UUIDData {
    private final String uuid;

    public UUIDData(String uuid) {
        this.uuid = uuid;
    }

    public String uuid() {
        return uuid;
    }
}
