/*
 * Holds a value and notifies registered observers once per new version. setValue bumps the version
 * and goes through dispatchValue to updateValue, which stores the value and notifies every
 * registered observer. Registering goes through attachObserver to registerObserver, which sends
 * the current value to the new observer if one has been set. Subclasses override dispatchValue and
 * attachObserver to reroute these calls, for example onto an executor. Observers are notified in
 * registration order, and nothing is sent until a value has been set.
 */
package com.zero.support.task;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.zero.support.task.livedata.ObservableLiveData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class ObservableValue<T> {

    /**
     * A sentinel that separates "never set" from a value set to null; getValue reports both as
     * null.
     */
    private static final Object NOT_SET = new Object();
    private final Map<Observer<T>, ObserverWrapper> observers = new LinkedHashMap<>();
    private volatile MutableLiveData<T> liveData;
    private Object value = NOT_SET;
    /**
     * Starts at -1 so the first setValue produces version 0.
     */
    private int version = -1;

    public synchronized T getValue() {
        return value == NOT_SET ? null : (T) value;
    }


    public final synchronized void observe(Observer<T> observer) {
        addObserver(observer, false);
    }

    protected synchronized void dispatchValue(Observer<T> observer, Object value, int version) {
        updateValue(observer, value, version);
    }

    protected synchronized void attachObserver(Observer<T> observer, boolean removeOnNextNotify) {
        registerObserver(observer, removeOnNextNotify);
    }

    public synchronized void setValue(T value) {
        // The version is incremented before dispatch, so versions follow the order of setValue
        // calls even when a subclass delivers them later.
        dispatchValue(null, value, ++version);
    }

    public final LiveData<T> getLiveData() {
        if (liveData == null) {
            // Created on the first call and returned as is afterwards.
            liveData = new ObservableLiveData<>(this, false);
        }
        return liveData;
    }

    protected final void updateValue(Observer<T> target, Object value, int version) {
        if (target == null) {
            // Only a set stores its value. A delivery to one observer carries the value it was
            // queued with, which a later set may have replaced.
            this.value = value;
            notifyObservers(version);
        } else {
            if (value == NOT_SET) {
                return;
            }
            ObserverWrapper wrapper = observers.get(target);
            if (wrapper != null) {
                wrapper.notifyObserver(target, (T) value, version);
            }
        }
    }


    protected final void registerObserver(Observer<T> target, boolean removeOnNextNotify) {
        // A second registration of the same observer is ignored, and the first removeOnNextNotify
        // choice stands.
        ObserverWrapper wrapper = observers.get(target);
        if (wrapper == null) {
            wrapper = new ObserverWrapper(target, removeOnNextNotify);
            observers.put(target, wrapper);
            // Sends the current value and version to the new observer alone. A NOT_SET value is
            // dropped in updateValue.
            dispatchValue(target, value, version);
        }
    }

    private void notifyObservers(int version) {
        Object value = this.value;
        if (value == NOT_SET) {
            return;
        }

        Set<Observer<T>> keys = observers.keySet();
        // A copy, since observers that asked for one notification leave the map on the way.
        for (Observer<T> target : new ArrayList<>(keys)) {
            ObserverWrapper wrapper = observers.get(target);
            if (wrapper != null) {
                wrapper.notifyObserver(target, (T) value, version);
            }
        }
    }

    public class ObserverWrapper {
        private final Observer<T> observer;
        private int lastVersion = -1;

        private boolean removed;

        /**
         * When removeOnNextNotify is true, removed is set, so after its first delivery the
         * observer leaves the map.
         */
        public ObserverWrapper(Observer<T> target, boolean removeOnNextNotify) {
            if (!removeOnNextNotify) {
                this.observer = target;
            } else {
                this.observer = null;
            }
            this.removed = removeOnNextNotify;
        }

        public void notifyObserver(Observer<T> target, T value, int version) {
            // Each observer gets a given version at most once, and never one older than it has.
            // Example: registered after version 3, it is not sent version 3 again by a later
            // broadcast of it.
            if (this.lastVersion >= version) {
                return;
            }
            this.lastVersion = version;
            target.onChanged(value);
            if (removed) {
                // Removal is by target; later setValue calls no longer reach this observer.
                observers.remove(target);
            }
        }

        @Override
        protected void finalize() throws Throwable {
            super.finalize();
        }
    }

    /**
     * Passing true for removeOnNextNotify makes a one-shot observer that gets a single value.
     */
    public synchronized void addObserver(Observer<T> watcher, boolean removeOnNextNotify) {
        attachObserver(watcher,removeOnNextNotify);
    }

}
