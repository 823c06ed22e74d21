/*
 * Returns the type argument at index in the object's direct generic superclass, or null for a null
 * object.
 */
package com.sollevia.base.util;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeUtils {
    public static <T> T getGenericType(Object object, int index) {
        T result = null;
        if (object != null) {
            Type type = object.getClass().getGenericSuperclass();
            result = (T) ((ParameterizedType) type).getActualTypeArguments()[index];
        }
        return result;
    }

}
