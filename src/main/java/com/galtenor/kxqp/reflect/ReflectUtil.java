/*
 * Resolves classes and calls public methods by name through reflection, turning lookup and call
 * failures into a null result plus log output. loadClass resolves names through the shared
 * classLoader field, and the invoke helpers match methods on exact parameter types.
 */
package com.galtenor.kxqp.reflect;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtil {
    private static String tag="Reflecting";
    public static ClassLoader classLoader;

    public static Class loadClass(String name){
        try {
            // Passing false for initialize loads the class without running its static
            // initializers.
            Class loadClass = Class.forName(name,false,classLoader);
            return loadClass;
        } catch (ClassNotFoundException e) {
            logException(e);
            Log.d(tag,name);
            return null;
        }
    }

    public static <T> T invokeWithoutArgs(Class cls,Object obj,String name,Class superClass){
        // Calls a no-argument public method looked up on superClass.
        return invokeStaticMethod(new Class[]{},new Object[]{},name,superClass);
    }

    /**
     * 如果调用只有一个参数的函数，第一第二个参数类型可以是 Class[]{Object.class}/Object[]{obj}
     * 也可以是 new Class[]{AdvGoManager2.class,String.class,String.class}/new Object[]{Q,gmsService,"service"}
     */
    public static <T> T invokeStaticMethod(Class[] classes,Object[] obj,String methodName,Class ai){
        try {
            Method method=null;
            try {
                method = ai.getMethod(methodName,classes);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                logException(e);
            }
            // If getMethod failed, method is still null here, so invoke throws and the general
            // catch returns null. For static methods the Class passed as receiver is ignored.
            Object result = (T)method.invoke(ai,obj);
            return (T) result;
        } catch (IllegalAccessException e) {
            logException(e);
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
            logException(e);
        }
        return null;
    }


    public static <T> T invokeInstanceMethod(Class[] classes,Object[] obj,String methodName,Object ai){
        try {
            Method method=null;
            try {
                // getMethod finds only public methods, including inherited ones, matched against
                // the runtime class of ai.
                method = ai.getClass().getMethod(methodName,classes);
                Object result = (T)method.invoke(ai,obj);
                return (T) result;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        } catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    public static void logException(Exception e){
        // Concatenating a space turns a null message into the text "null " instead of passing null
        // to Log.e.
        Log.e(tag+"  getMessage",e.getMessage()+" ");
        Log.e(tag+"   getLocalizedMessage",e.getLocalizedMessage()+" ");
    }

}
