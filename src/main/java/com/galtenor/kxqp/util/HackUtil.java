package com.galtenor.kxqp.util;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import dalvik.system.DexClassLoader;

/**
 * Puts a plugin jar on the class path of a running class loader: appended to the loader's own dex
 * list (nested in a host), or as a new parent loader in front of the loader's parent (app mode).
 */
public class HackUtil {
    private static final String TAG = "HackUtil";

    /** Appends jarPath to loader's dex path list; true when the loader took it. */
    public static boolean addJarToClassLoaderList(String jarPath, String optimizedDir, String libraryDir,
                                                  ClassLoader loader, boolean isDex, boolean log) {
        try {
            Method addDexPath = loader.getClass().getMethod("addDexPath", String.class);
            addDexPath.invoke(loader, jarPath);
            return true;
        } catch (Exception e) {
            if (log) {
                Log.e(TAG, "addJarToClassLoaderList: " + jarPath + " " + e);
            }
            return false;
        }
    }

    /** Puts a loader of jarPath between loader and its parent; true when done. */
    public static boolean addJarToClassLoader(String jarPath, String optimizedDir, String libraryDir,
                                              ClassLoader loader, boolean isDex, boolean log) {
        try {
            ClassLoader jarLoader = new DexClassLoader(jarPath, optimizedDir, libraryDir, loader.getParent());
            Field parent = ClassLoader.class.getDeclaredField("parent");
            parent.setAccessible(true);
            parent.set(loader, jarLoader);
            return true;
        } catch (Throwable e) {
            if (log) {
                Log.e(TAG, "addJarToClassLoader: " + jarPath + " " + e);
            }
            return false;
        }
    }
}
