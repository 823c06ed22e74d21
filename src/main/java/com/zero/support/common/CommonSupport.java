package com.zero.support.common;

import android.app.Application;

/**
 * Entry point of the support library: the host starts it with its Application.
 */
public class CommonSupport {
    private static Application application;

    public static void init(Application app) {
        application = app;
    }
}
