/*
 * Queues values and hands them one at a time to the base class, which delivers them through the
 * main executor. setValue adds to the front of pending and dispatchNext takes from the back, so
 * values go out oldest first. While current is non-null, no further value is sent. Calling
 * removeFromQueue on current clears it, and the next pending value goes out.
 */
package com.zero.support.task;

import java.util.LinkedList;

public class ValueHolder<T> extends ExecutorObservableValue<T> {

    private final LinkedList<T> pending = new LinkedList<>();
    private T current;

    public ValueHolder() {
        super(AppExecutors.getMainExecutor());
    }

    private void dispatchNext() {
        if (current == null) {
            if (pending.size() != 0) {
                // A null value taken from the queue leaves current null, so nothing is sent for
                // it.
                current = pending.removeLast();
            }
            if (current != null) {
                super.setValue(current);
            }
        }
    }

    private synchronized void enqueue(T t) {
        pending.addFirst(t);
        dispatchNext();
    }

    @Override
    public synchronized void setValue(T value) {
        enqueue(value);
    }

    /**
     * Same as setValue: values reach observers through the main executor from any thread.
     */
    public void postValue(T value) {
        setValue(value);
    }

    public synchronized boolean removeFromQueue(T t) {
        // current is matched by identity, while a pending entry is removed by equals. Removing a
        // queued value does not trigger a dispatch.
        if (t == current) {
            current = null;
            dispatchNext();
            return true;
        }
        return pending.remove(t);
    }
}
