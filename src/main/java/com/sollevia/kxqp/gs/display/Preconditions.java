/*
 * Checks one argument for emptiness and throws IllegalArgumentException with the message "<name>
 * must be specified" for null, a string that is blank after trim, a zero-length array of any
 * element type, or an empty Collection or Map. Any other object passes without further checks.
 */
package com.sollevia.kxqp.gs.display;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

/**
 * 参数合法性校验工具类
 */
public class Preconditions {
    /**
     * 校验某个字段不能为空
     */
    public static void requireNotEmpty(Object obj, String name) {
        if (obj == null) {
            throw new IllegalArgumentException(name + " must be specified");
        }
        if (obj instanceof String && obj.toString().trim().length() == 0) {
            throw new IllegalArgumentException(name + " must be specified");
        }
        if (obj.getClass().isArray() && Array.getLength(obj) == 0) {
            throw new IllegalArgumentException(name + " must be specified");
        }
        if (obj instanceof Collection && ((Collection) obj).isEmpty()) {
            throw new IllegalArgumentException(name + " must be specified");
        }
        if (obj instanceof Map && ((Map) obj).isEmpty()) {
            throw new IllegalArgumentException(name + " must be specified");
        }
    }
}
