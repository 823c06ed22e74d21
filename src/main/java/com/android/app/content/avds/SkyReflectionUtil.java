/*
 * Wraps Java reflection to load classes, find and call methods, read fields, build instances and
 * create interface proxies by name. Most entry points resolve a Class (through Class.forName or a
 * given ClassLoader), look up the member, make it accessible where needed and call it. They catch
 * any exception, print it and return null or false, so callers must check results. The generic
 * invoke overloads all funnel into invoke(Class, Object, ...), which first checks isMethodExist
 * and then calls getMethod.
 */
package com.android.app.content.avds;

import android.util.Log;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class SkyReflectionUtil {

    /**
     * Uses the caller's class loader through Class.forName(String), and returns null if the class
     * cannot be found or initialised.
     */
    public static Class<?> getClassForName(String name) {
        try {
            return Class.forName(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Passes a null receiver, so it only succeeds for static methods declared on classObject
     * itself; argument types are taken from the runtime classes of para.
     */
    public static Object invokeStaticMethod(Class<?> classObject, String methodName, Object... para) {
        try {
            Class<?> parameterTypes[] = getParameterTypes(para);
            return invoke(classObject, null, methodName, parameterTypes, para);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Loads and initialises the class through the given loader before delegating, so static
     * initialisers run on first use.
     */
    public static Object invokeStaticMethod(String className, ClassLoader classLoader, final String methodName, final Object... parameterObj) {
        try {
            Class<?> classObject = Class.forName(className, true, classLoader);
            return invokeStaticMethod(classObject, methodName, parameterObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike invokeStaticMethod, this takes explicit parameter types and uses getMethod, which
     * finds only public methods but includes inherited ones; the return value is discarded and
     * failures are printed.
     */
    public static void callStaticMethod(String className, ClassLoader classLoader, final String methodName, final Class[] parameterTypes, final Object[] parameterObj) {
        try {
            Class<?> classObject = Class.forName(className, true, classLoader);
            Method method = classObject.getMethod(methodName, parameterTypes);
            method.invoke(null, parameterObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getDeclaredMethod throws instead of returning null when nothing matches, so false comes from
     * the catch path, which also prints a stack trace for every miss.
     */
    public static boolean isMethodExist(Class<?> classObject, String methodName, Class<?>... parameterTypes) {
        try {
            Method method = classObject.getDeclaredMethod(methodName, parameterTypes);
            return method != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Searches the runtime class and its superclasses for the field, makes it accessible and reads
     * it from target; an access failure yields null.
     */
    public static Object getFieldValue(Object target, String mName) {
        Field field = getDeclaredField(target, mName);
        field.setAccessible(true);
        try {
            return field.get(target);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads the field with the Class object itself as the receiver, so it works for static fields,
     * where the receiver is ignored; the search walks up from target through its superclasses.
     */
    public static Object getFieldValue(final Class target, String fieldName) {
        Field field = getDeclaredField(target, fieldName);
        field.setAccessible(true);
        try {
            return field.get(target);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Walks from the object's runtime class up the superclass chain, stopping before Object, and
     * returns the first declared field of that name at any visibility; returns null when no class
     * in the chain declares it.
     */
    public static Field getDeclaredField(Object object, String filedName) {
        for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                return clazz.getDeclaredField(filedName);
            } catch (Exception e) {
                //当前类未声明该字段，继续在父类中查找
            }
        }
        return null;
    }

    /**
     * Same superclass walk as the Object overload but starting from a given class, with the
     * parameter reused as the loop cursor.
     */
    public static Field getDeclaredField(Class<?> cl, String filedName) {
        for (; cl != Object.class; cl = cl.getSuperclass()) {
            try {
                return cl.getDeclaredField(filedName);
            } catch (Exception e) {
                //当前类未声明该字段，继续在父类中查找
            }
        }
        return null;
    }

    /**
     * Finds only methods declared directly on classObject, of any visibility, and calls
     * setAccessible so private ones can be invoked.
     */
    public static Method getMethod(Class<?> classObject, String methodName, Class<?>... parameterTypes) {
        try {
            Method method = classObject.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Looks up the method on target's runtime class only, so an inherited method that is not
     * redeclared there is not found and null is returned.
     */
    public static Object invoke(Object target, String methodName, Object... para) {
        try {
            Class<?> parameterTypes[] = getParameterTypes(para);
            return invoke(target.getClass(), target, methodName, parameterTypes, para);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the exact-match type array from each argument's runtime class: an Integer argument
     * yields Integer.class, which does not match a parameter declared as int, and a null argument
     * makes getClass throw, which is caught here so the method returns null.
     */
    public static Class<?>[] getParameterTypes(Object... para) {
        try {
            Class<?> parameterTypes[] = new Class[para.length];
            for (int i = 0; i < parameterTypes.length; i++) {
                parameterTypes[i] = para[i].getClass();
            }
            return parameterTypes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Object invoke(Object target, String methodName, Class<?> parameterTypes[], Object[] para) {
        try {
            return invoke(target.getClass(), target, methodName, parameterTypes, para);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Checking existence first means a missing method yields null without reaching getMethod; null
     * is also returned when the method itself returns null or is void, so callers cannot tell
     * these cases apart.
     */
    public static Object invoke(Class<?> classObject, Object target, String methodName, Class<?> parameterTypes[], Object[] para) {
        try {
            if (isMethodExist(classObject, methodName, parameterTypes)) {
                Method method = getMethod(classObject, methodName, parameterTypes);
                return method.invoke(target, para);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Resolves the class through the supplied loader and calls a method declared on that exact
     * class, private ones included; a null loader or an unknown class gives null.
     */
    public static Object invokeMethod(String classNameStr,
                                      Object target,
                                      ClassLoader cl,
                                      String methodName,
                                      Class<?> parameterTypes[],
                                      Object... para) {
        try {
            Class<?> classObject = getClassForName(classNameStr, cl);
            if (classObject != null) {
                Method method = classObject.getDeclaredMethod(methodName, parameterTypes);
                if (method != null) {
                    method.setAccessible(true);
                    return method.invoke(target, para);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Differs from invokeMethod only in using getMethod, so it reaches public methods inherited
     * from superclasses and interfaces but not non-public ones.
     */
    public static Object invokeAllMethod(String classNameStr,
                                         Object target,
                                         ClassLoader cl,
                                         String methodName,
                                         Class<?> parameterTypes[],
                                         Object... para) {
        try {
            Class<?> classObject = getClassForName(classNameStr, cl);
            if (classObject != null) {
                Method method = classObject.getMethod(methodName, parameterTypes);
                if (method != null) {
                    method.setAccessible(true);
                    return method.invoke(target, para);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns null when no loader is given instead of falling back to another loader; loadClass
     * does not initialise the class.
     */
    public static Class<?> getClassForName(String classNameStr,
                                           ClassLoader cl) {
        Class<?> classObject;
        if (cl != null) {
            try {
                classObject = cl.loadClass(classNameStr);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
        return classObject;
    }

    /**
     * Matches a constructor declared on the class by exact parameterTypes and passes para to it;
     * an unknown class or a throwing constructor yields null.
     */
    public static Object getNewInstance(String classNameStr, ClassLoader cl, Class<?>[] parameterTypes, Object... para) {
        try {
            Class<?> classObject = getClassForName(classNameStr, cl);
            if (classObject != null) {
                Constructor<?> constructor = classObject.getDeclaredConstructor(parameterTypes);
                return constructor.newInstance(para);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * classNameStr must name an interface, since Proxy.newProxyInstance accepts only interfaces,
     * and unlike the other methods, exceptions from proxy creation are not caught here. The proxy
     * is defined in the interface's own class loader and routes every call to handler.
     */
    public static Object getProxyInstance(String classNameStr, ClassLoader cl, InvocationHandler handler) {
        Class<?> classObject;
        Object proxy;
        if ((classObject = getClassForName(classNameStr, cl)) != null) {
            proxy = Proxy.newProxyInstance(classObject.getClassLoader(), new Class[]{classObject}, handler);
            return proxy;
        }
        return null;
    }

    /**
     * 获取字段值
     */
    public static Object getFieldValue(ClassLoader cl, String className, String fieldName) {
        try {
            // Initialises the class through cl, then reads a static field through the Class
            // overload; failures are logged with Log.i instead of printed.
            Class<?> classObject = Class.forName(className, true, cl);
            return getFieldValue(classObject, fieldName);
        } catch (Exception e) {
            Log.i("SkyReflectionUtil", Log.getStackTraceString(e));
        }
        return null;
    }
}
