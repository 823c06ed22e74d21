/*
 * Stores the application context in a static field at startup and hands it to the update manager.
 */
package com.galtenor.update.application;

import android.app.Application;

import com.galtenor.update.UpdateManager;

public class UpdateApplication extends Application {

    public static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = (Application) getApplicationContext();
        UpdateManager.getInstance().init(instance);
    }
}
