package com.galtenor.kxqp.baseinterface;

/**
 * Turns a plugin jar as shipped in the assets (src) into the loadable jar (dest).
 */
public interface Confuseable {
    void decode(String src, String dest);
}
