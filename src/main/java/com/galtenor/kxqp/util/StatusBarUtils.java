package com.galtenor.kxqp.util;

/**
 * The status bar height a screen measured, for the views it builds afterwards.
 */
public class StatusBarUtils {
    private static int statusBarHeight;

    public static void setStatusBarHeight(int height) {
        statusBarHeight = height;
    }

    public static int getStatusBarHeight() {
        return statusBarHeight;
    }
}
