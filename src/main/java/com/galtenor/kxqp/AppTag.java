package com.galtenor.kxqp;

/**
 * The tag suffix the kxqp classes put in their log tags.
 */
public class AppTag {
    public static String get() {
        return "kxqp";
    }
}
