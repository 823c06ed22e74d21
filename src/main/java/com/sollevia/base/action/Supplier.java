/*
 * Supplies a value on demand; ConditionalAction reads a Boolean from get() before running.
 */
package com.sollevia.base.action;

public interface Supplier<T> {
    T get();
}
