/*
 * Application-wide activity callback that keeps the host application's visible-activity count,
 * remembers the most recent activity through a soft reference, and reports how long each activity
 * stayed resumed. On resume it records a start time keyed by the activity's local class name. On
 * pause it removes that time, turns the elapsed time into whole seconds and reports it through
 * EventReporter. SplashActivity is ignored for both counting and timing.
 */
package com.sollevia.daclouddual.main.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.sollevia.daclouddual.main.application.DACloudDualApplication;
import com.sollevia.daclouddual.main.splash.SplashActivity;
import com.sollevia.daclouddual.main.stats.EventReporter;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = ActivityLifecycleTracker.class.getSimpleName();

    private Context context;
    private SoftReference<Activity> topActivityRef;
    /**
     * Keyed by getLocalClassName, so two instances of the same class share one entry and a later
     * resume overwrites the earlier start time.
     */
    private final Map<String, Long> activityStartTimes;

    public ActivityLifecycleTracker(Context context) {
        this.context = context;
        activityStartTimes = new HashMap<>();
    }

    private void setTopActivity(Activity activity) {
        if (null != activity) {
            Log.d(TAG, "setTopActivity: topActivity is " + activity.getClass().getName());
        }
        // The soft reference lets the collector clear the stored activity. A null activity is
        // stored as well.
        topActivityRef = new SoftReference<>(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated: ");
        setTopActivity(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(TAG, "onActivityDestroyed: ");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(TAG, "onActivityPaused: ");

        // The early return keeps pause and resume symmetric: neither one changes visibleCount or
        // timing for the splash screen.
        if (activity instanceof SplashActivity) {
            return;
        }

        // Decremented only when the application object is a DACloudDualApplication; under any
        // other Application class nothing is counted.
        if (context != null && context.getApplicationContext() instanceof DACloudDualApplication) {
            Log.d(TAG, "onActivityPaused: visible-");
            DACloudDualApplication application = (DACloudDualApplication) context.getApplicationContext();
            application.visibleCount--;
        }

        if (activity == null) {
            return;
        }

        try {
            Long startTime = activityStartTimes.remove(activity.getLocalClassName());
            // A missing entry becomes 0 and is skipped, so a pause without a recorded resume
            // reports nothing.
            long duration = startTime != null ? startTime : 0;

            if (duration > 0) {
                // Elapsed milliseconds are rounded to seconds: 2600 ms gives 3 and is reported,
                // while 400 ms gives 0 and is dropped.
                duration = (long) Math.abs(System.currentTimeMillis() - duration);
                duration = Math.round(duration * 1d / 1000);
                if (duration > 0) {
                    EventReporter.reportUsageDuration(duration);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "onActivityPaused: " + e.getMessage());
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Log.d(TAG, "onActivityResumed: ");

        if (activity instanceof SplashActivity) {
            return;
        }

        if (context != null && context.getApplicationContext() instanceof DACloudDualApplication) {
            Log.d(TAG, "onActivityResumed: visible+");
            DACloudDualApplication application = (DACloudDualApplication) context.getApplicationContext();
            application.visibleCount++;
        }

        setTopActivity(activity);

        if (activity != null) {
            activityStartTimes.put(activity.getLocalClassName(), System.currentTimeMillis());
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.d(TAG, "onActivitySaveInstanceState: ");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        Log.d(TAG, "onActivityStarted: ");
        setTopActivity(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(TAG, "onActivityStopped: ");
    }

}
