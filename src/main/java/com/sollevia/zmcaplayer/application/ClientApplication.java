package com.sollevia.zmcaplayer.application;

import android.app.Application;

public class ClientApplication extends Application {

    /**
     * Set in onCreate, so it stays null for code that runs before the application is created.
     */
    public static Application appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = (Application) getApplicationContext();
    }
}
