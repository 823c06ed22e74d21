package com.mibelor.masteraid.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs a screen's task on the main thread, after what that thread is doing now; and, from its
 * first use on, keeps the app's live activities and tells a callback registered for an activity
 * class (for example an ad SDK's own screen) that screen's lifecycle.
 */
public class ActivityStackHelper {
    private static final List<Activity> ACTIVITIES = new CopyOnWriteArrayList<>();
    private static final Map<String, ActivityLifecycleCallback> CALLBACKS = new ConcurrentHashMap<>();
    private static boolean tracking;

    public interface ActivityLifecycleCallback {
        void onActivityCreated(Activity activity);

        void onActivityStarted(Activity activity);

        void onActivityResumed(Activity activity);

        void onActivityPaused(Activity activity);

        void onActivityStopped(Activity activity);

        void onActivityDestroyed(Activity activity);
    }

    public static void register(ContextTask task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    /** The callback gets the lifecycle of every activity whose class is className. */
    public static void registerCallback(String className, ActivityLifecycleCallback callback) {
        track();
        CALLBACKS.put(className, callback);
    }

    public static List<Activity> getActivities() {
        track();
        return new ArrayList<>(ACTIVITIES);
    }

    private static synchronized void track() {
        if (tracking || !(AppGlobals.getContext() instanceof Application)) {
            return;
        }
        tracking = true;
        ((Application) AppGlobals.getContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            private ActivityLifecycleCallback of(Activity activity) {
                return CALLBACKS.get(activity.getClass().getName());
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                ACTIVITIES.add(activity);
                if (of(activity) != null) of(activity).onActivityCreated(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (of(activity) != null) of(activity).onActivityStarted(activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (of(activity) != null) of(activity).onActivityResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (of(activity) != null) of(activity).onActivityPaused(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (of(activity) != null) of(activity).onActivityStopped(activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ACTIVITIES.remove(activity);
                if (of(activity) != null) of(activity).onActivityDestroyed(activity);
            }
        });
    }
}
