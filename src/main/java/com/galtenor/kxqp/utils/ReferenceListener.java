package com.galtenor.kxqp.utils;

/**
 * Counts the work a service still has running, so it stops only when idle.
 */
public interface ReferenceListener {
    void acquire(Object obj);

    void release(Object obj);
}
