/*
 * Wraps Java reflection for looking up classes by name, calling public methods, reading public
 * fields and creating instances. Failures are caught, logged through printError or printed, and
 * turned into a null result, so a caller cannot tell a method that returned null from a failed
 * call. Class lookups go through the shared mClassLoader, which WXShare.getShare sets when it is
 * still null.
 */
package com.galtenor.kxqp.util;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Reflecting {
    private static String TAG = "Reflecting";
    /**
     * Loader used for every lookup by class name here. It is public and is set from outside this
     * class.
     */
    public static ClassLoader mClassLoader;

    /**
     * Writes both the message and the localised message at error level. A null message is logged
     * as the text null.
     */
    public static void printError(Exception e) {
        Log.e(TAG + "  getMessage", e.getMessage() + " ");
        Log.e(TAG + "   getLocalizedMessage", e.getLocalizedMessage() + " ");
    }


    /**
     * Wraps the single type and value in one-element arrays. The type must match the declared
     * parameter exactly, so int.class and Integer.class are not interchangeable.
     */
    public static Object invokeMethod(Class paramType, Object paramValues, String method, Object obj) {
        return invokeMethod(new Class[]{paramType}, new Object[]{paramValues}, method, obj);
    }

    /**
     * Looks up a public no-argument method, including inherited ones, on the object's runtime
     * class.
     */
    public static Object invokeMethod(String method, Object obj) {
        try {
            java.lang.reflect.Method methods = obj.getClass().getMethod(method);
            return methods.invoke(obj);
        } catch (Exception e) {
            e.printStackTrace();
            printError(e);
        }
        return null;
    }

    /**
     * Works for public static no-argument methods. The Class object is passed as the receiver,
     * which invoke ignores for a static method. An instance method makes invoke throw, and the
     * call then yields null.
     */
    public static Object invokeMethod(String method, Class obj) {
        try {
            java.lang.reflect.Method methods = obj.getMethod(method);
            return methods.invoke(obj);
        } catch (Exception e) {
            e.printStackTrace();
            printError(e);
        }
        return null;
    }

    /**
     * Only the three checked reflection exceptions are caught here, and they are printed without
     * printError. Unchecked ones, such as from a null obj or mismatched argument types, propagate
     * to the caller.
     */
    public static Object invokeMethod(Class[] paramType, Object[] paramValues, String method, Object obj) {
        try {
            java.lang.reflect.Method methods = obj.getClass().getMethod(method, paramType);
            return methods.invoke(obj, paramValues);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Object invokeMethod(Class paramType, Object paramValues, String method, Class obj) {
        return invokeMethod(new Class[]{paramType}, new Object[]{paramValues}, method, obj);
    }

    public static Object invokeMethod(Class[] paramType, Object[] paramValues, String method, Class obj) {
        Method methods;
        try {
            methods = null;
            try {
                methods = obj.getMethod(method, paramType);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                printError(e);
            }

            // If the lookup above failed, methods is still null, so this call throws
            // NullPointerException, which the last catch turns into a null result.
            return methods.invoke(obj, paramValues);
        } catch (IllegalAccessException e) {
            printError(e);
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            printError(e);
        } catch (Exception e) {
            e.printStackTrace();
            printError(e);
        }
        return null;
    }

    public static Object getObj(Class[] paramType, Object[] paramValues, String className) {

        Log.d("Reflecting", "share className = " + className);
        try {
            // The false argument loads the class without running its static initialiser; that runs
            // when the constructor is invoked.
            Class class1 = Class.forName(className, false, mClassLoader);
            // getDeclaredConstructor also finds non-public constructors, but without
            // setAccessible, calling a private one throws and the method returns null.
            Constructor mConstructor = class1.getDeclaredConstructor(paramType);
            return mConstructor.newInstance(paramValues);
        } catch (Exception e) {
            printError(e);
            return null;
        }
    }

    public static Object getObj(Class paramType, Object paramValues, String className) {

        return getObj(new Class[]{paramType}, new Object[]{paramValues}, className);
    }

    public static Class getClass(String className) {
        try {
            Class class1 = Class.forName(className, false, mClassLoader);
            return class1;
        } catch (ClassNotFoundException e) {
            printError(e);
            Log.d(TAG, className);
        }
        return null;
    }

    /**
     * Reads a public static field. For an instance field, get with a null receiver throws, and the
     * method returns null.
     */
    public static Object getFiled(String name, Class obj) {
        try {
            Field field = obj.getField(name);
            return field.get(null);
        } catch (Exception e) {
            printError(e);
            return null;
        }
    }

    /**
     * Reads a public field, static or instance, from the object's runtime class.
     */
    public static Object getFiled(String name, Object obj) {

        try {
            Field field = obj.getClass().getField(name);
            return field.get(obj);
        } catch (Exception e) {
            printError(e);
            return null;
        }
    }

    /**
     * Same as the array overload but uses the no-argument constructor.
     */
    public static Object getObj(String className) {

        Log.d("Reflecting", "share className = " + className);
        try {
            Class class1 = Class.forName(className, false, mClassLoader);
            Constructor mConstructor = class1.getDeclaredConstructor();

            return mConstructor.newInstance();
        } catch (Exception e) {
            printError(e);
            return null;
        }
    }
}
