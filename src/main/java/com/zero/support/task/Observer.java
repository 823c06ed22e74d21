/*
 * A callback that receives each value an ObservableValue delivers to it.
 */
package com.zero.support.task;

public interface Observer<T> {
    void onChanged(T value);
}
