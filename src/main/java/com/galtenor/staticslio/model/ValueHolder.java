/*
 * Pairs an int with an arbitrary object, exposed read-only through two getters.
 */
package com.galtenor.staticslio.model;

public class ValueHolder {

    private int intValue;
    private Object objectValue;

    public int getIntValue() {
        return intValue;
    }

    public Object getObjectValue() {
        return objectValue;
    }

}
