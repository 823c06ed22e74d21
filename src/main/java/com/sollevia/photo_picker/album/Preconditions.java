/*
 * Null checks that return their argument unchanged, so they can wrap an assignment, and throw
 * NullPointerException with a message otherwise.
 */
package com.sollevia.photo_picker.album;

final class Preconditions {
    static <T> T checkNotNull(T reference) {
        return checkNotNull(reference, "Argument must not be null");
    }

    static <T> T checkNotNull(T reference, String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
