/*
 * Application class that forwards each lifecycle callback it overrides to the ApplicationLifecycle
 * singleton, always after the framework's own handling through super. In onCreate it also
 * publishes itself in a static field and registers an ActivityLifecycleTracker, which raises and
 * lowers visibleCount as activities resume and pause.
 */
package com.sollevia.daclouddual.main.application;

import app.core.lifecycle.delegate.ApplicationLifecycle;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import androidx.multidex.MultiDexApplication;

import com.sollevia.daclouddual.main.lifecycle.ActivityLifecycleTracker;

public class DACloudDualApplication extends MultiDexApplication {

    /**
     * Assigned in onCreate, so it is still null while attachBaseContext runs.
     */
    public static Application application;

    // 应用程序中处于显示状态的 Activity 数
    public int visibleCount;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ApplicationLifecycle.getInstance().attachBaseContext(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ApplicationLifecycle.getInstance().onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = (Application) getApplicationContext();

        registerActivityLifecycleCallbacks(new ActivityLifecycleTracker(this));

        ApplicationLifecycle.getInstance().onCreate();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ApplicationLifecycle.getInstance().onLowMemory();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ApplicationLifecycle.getInstance().onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        ApplicationLifecycle.getInstance().onTrimMemory(level);
    }

}
