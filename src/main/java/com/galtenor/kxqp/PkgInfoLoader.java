package com.galtenor.kxqp;

/**
 * Reads numbers out of config strings.
 */
public class PkgInfoLoader {

    public static int toInt(String value) {
        return toInt(value, 0);
    }

    public static int toInt(String value, int def) {
        try {
            return value == null ? def : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
