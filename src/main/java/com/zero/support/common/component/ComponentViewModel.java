/*
 * Holds the current activity-result and permission callbacks for a component, along with a
 * component event, and exposes each of them as LiveData. A callback becomes current through an
 * attach method, which first calls the callback's attach with this view model and then sets it
 * into its holder. When a result arrives, the dispatch method hands it to whichever callback is
 * current and then posts that same callback back into its holder.
 */
package com.zero.support.common.component;

import android.content.Intent;

import androidx.lifecycle.LiveData;

import com.zero.support.task.ValueHolder;

public class ComponentViewModel extends BaseComponent {

    private final ValueHolder<PermissionCallback> permissionCallback = new ValueHolder<>();
    private final ValueHolder<ActivityResultCallback> resultCallback = new ValueHolder<>();
    private final ValueHolder<ComponentEvent> event = new ValueHolder<>();


    /**
     * Does nothing when no result callback is current; otherwise the callback handles the result
     * synchronously and only then is reposted.
     */
    final void dispatchActivityResult(int request, Intent data) {
        ActivityResultCallback callback = currentResultCallback();
        if (callback != null) {
            callback.onActivityResult(request, data);
            postResultCallback(callback);
        }
    }

    final void dispatchPermissionResult(String[] permissions, int[] result) {
        PermissionCallback callback = currentPermissionCallback();
        if (callback != null) {
            callback.onRequestPermissionsResult(permissions, result);
            postPermissionCallback(callback);
        }
    }

    /**
     * The callback must not be null, because attach is called on it before it is stored; the same
     * instance is returned for chaining.
     */
    final ActivityResultCallback attachResultCallback(ActivityResultCallback callback) {
        callback.attach(this);

        this.resultCallback.setValue(callback);
        return callback;
    }

    final PermissionCallback attachPermissionCallback(PermissionCallback callback) {
        callback.attach(this);
        this.permissionCallback.setValue(callback);
        return callback;
    }

    void postResultCallback(ActivityResultCallback callback) {
        this.resultCallback.postValue(callback);
    }

    void postPermissionCallback(PermissionCallback permissionCallback) {
        this.permissionCallback.postValue(permissionCallback);
    }

    public LiveData<PermissionCallback> getPermissionCallback() {
        return permissionCallback.getLiveData();
    }

    public LiveData<ActivityResultCallback> getResultCallback() {
        return resultCallback.getLiveData();
    }

    public LiveData<ComponentEvent> getComponentEvent() {
        return event.getLiveData();
    }

    public PermissionCallback currentPermissionCallback() {
        return permissionCallback.getValue();
    }

    public ActivityResultCallback currentResultCallback() {
        return resultCallback.getValue();
    }
}
