/*
 * Initializes the update manager singleton when the application process starts.
 */
package com.galtenor.update;

import android.app.Application;

public class ZUpdateApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        UpdateManager.getInstance().init(this);
    }
}
