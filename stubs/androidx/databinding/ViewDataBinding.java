/*
 * Stand-in for the androidx data-binding runtime, which no registry serves: only the members that
 * the project's bindings call, doing the runtime's work (views found by binding_N tags and ids,
 * observables watched, pending bindings run on the main thread).
 */
package androidx.databinding;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding extends BaseObservable {
    private static final String BINDING_TAG_PREFIX = "binding_";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    static final Map<View, ViewDataBinding> ROOTS = new WeakHashMap<>();

    /** Included layouts; the bindings here only pass null. */
    public static class IncludedLayouts {
    }

    private final View mRoot;
    private final Observable[] observed;
    private final Observable.OnPropertyChangedCallback[] watchers;
    private final LiveData<?>[] liveData;
    private final Observer<Object>[] liveObservers;
    private LifecycleOwner lifecycleOwner;
    private boolean pendingRebind;
    private final Runnable rebindRunnable = () -> {
        synchronized (this) {
            pendingRebind = false;
        }
        executePendingBindings();
    };

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
        observed = new Observable[localFieldCount];
        watchers = new Observable.OnPropertyChangedCallback[localFieldCount];
        liveData = new LiveData<?>[localFieldCount];
        @SuppressWarnings("unchecked")
        Observer<Object>[] observers = new Observer[localFieldCount];
        liveObservers = observers;
    }

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract boolean onFieldChange(int localFieldId, Object object, int fieldId);

    protected abstract void executeBindings();

    public abstract boolean hasPendingBindings();

    public abstract void invalidateAll();

    public View getRoot() {
        return mRoot;
    }

    public void executePendingBindings() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    protected void requestRebind() {
        synchronized (this) {
            if (pendingRebind) {
                return;
            }
            pendingRebind = true;
        }
        MAIN.post(rebindRunnable);
    }

    protected void setRootTag(View view) {
        ROOTS.put(view, this);
    }

    /** Watches the observable in slot localFieldId; a change goes to onFieldChange and may rebind. */
    protected boolean updateRegistration(int localFieldId, Observable observable) {
        Observable old = observed[localFieldId];
        if (old == observable) {
            return false;
        }
        if (old != null) {
            old.removeOnPropertyChangedCallback(watchers[localFieldId]);
        }
        observed[localFieldId] = observable;
        watchers[localFieldId] = null;
        if (observable != null) {
            Observable.OnPropertyChangedCallback watcher = new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable sender, int fieldId) {
                    if (onFieldChange(localFieldId, sender, fieldId)) {
                        requestRebind();
                    }
                }
            };
            watchers[localFieldId] = watcher;
            observable.addOnPropertyChangedCallback(watcher);
            if (onFieldChange(localFieldId, observable, 0)) {
                requestRebind();
            }
        }
        return true;
    }

    /** LiveData in a slot is watched while the lifecycle owner is active. */
    @SuppressWarnings("unchecked")
    protected boolean updateLiveDataRegistration(int localFieldId, LiveData<?> observable) {
        LiveData<?> old = liveData[localFieldId];
        if (old == observable) {
            return false;
        }
        if (old != null) {
            ((LiveData<Object>) old).removeObserver(liveObservers[localFieldId]);
        }
        liveData[localFieldId] = observable;
        liveObservers[localFieldId] = value -> {
            if (onFieldChange(localFieldId, liveData[localFieldId], 0)) {
                requestRebind();
            }
        };
        if (observable != null && lifecycleOwner != null) {
            ((LiveData<Object>) observable).observe(lifecycleOwner, liveObservers[localFieldId]);
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public void setLifecycleOwner(LifecycleOwner owner) {
        lifecycleOwner = owner;
        for (int i = 0; i < liveData.length; i++) {
            if (liveData[i] != null) {
                ((LiveData<Object>) liveData[i]).removeObserver(liveObservers[i]);
                if (owner != null) {
                    ((LiveData<Object>) liveData[i]).observe(owner, liveObservers[i]);
                }
            }
        }
    }

    protected static int getBuildSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    /** Index 0 is the root; views tagged binding_N go to N, views with a listed id to its index. */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
            int numBindings, IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapView(root, bindings, viewsWithIds, true);
        return bindings;
    }

    private static void mapView(View view, Object[] bindings, SparseIntArray viewsWithIds,
            boolean isRoot) {
        int index = -1;
        Object tag = view.getTag();
        if (tag instanceof String && ((String) tag).startsWith(BINDING_TAG_PREFIX)) {
            index = Integer.parseInt(((String) tag).substring(BINDING_TAG_PREFIX.length()));
        } else if (isRoot) {
            index = 0;
        } else if (viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && index < bindings.length && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapView(group.getChildAt(i), bindings, viewsWithIds, false);
            }
        }
    }

    protected static Drawable getDrawableFromResource(View view, int resourceId) {
        return view.getContext().getDrawable(resourceId);
    }

    protected static int getColorFromResource(View view, int resourceId) {
        return view.getContext().getColor(resourceId);
    }

    public static int safeUnbox(Integer value) {
        return value == null ? 0 : value;
    }

    public static boolean safeUnbox(Boolean value) {
        return value != null && value;
    }

    public static long safeUnbox(Long value) {
        return value == null ? 0L : value;
    }
}
