/*
 * Rejects missing input by throwing IllegalArgumentException with the label and one message for
 * every failure: null, a string that is blank after trim, an empty array of any element type, an
 * empty Collection or an empty Map. Any other non-null object passes.
 */
package com.galtenor.staticslio.util;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;

public class Preconditions {
    public static void requireNonEmpty(Object obj, String label) {
        if (obj == null) {
            throw new IllegalArgumentException(label + " must be specified");
        }
        if (obj instanceof String) {
            String s = (String) obj;
            if (s.trim().length() == 0) {
                throw new IllegalArgumentException(label + " must be specified");
            }
        }
        if (obj.getClass().isArray() && Array.getLength(obj) == 0) {
            throw new IllegalArgumentException(label + " must be specified");
        }
        if ((obj instanceof Collection) && ((Collection) obj).isEmpty()) {
            throw new IllegalArgumentException(label + " must be specified");
        }
        if ((obj instanceof Map) && ((Map) obj).isEmpty()) {
            throw new IllegalArgumentException(label + " must be specified");
        }
    }
}
