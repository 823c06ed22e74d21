package com.zero.support.task.livedata;

import androidx.lifecycle.MutableLiveData;

import com.zero.support.task.AppExecutors;
import com.zero.support.task.ObservableValue;
import com.zero.support.task.Observer;

/**
 * LiveData view of an ObservableValue: every value the source publishes is set here, on the main
 * thread.
 */
public class ObservableLiveData<T> extends MutableLiveData<T> implements Observer<T> {

    public ObservableLiveData(ObservableValue<T> source, boolean removeOnNextNotify) {
        source.addObserver(this, removeOnNextNotify);
    }

    @Override
    public void onChanged(T value) {
        if (AppExecutors.isMainThread()) setValue(value);
        else postValue(value);
    }
}
