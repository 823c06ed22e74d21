/*
 * Acts as a ContentProvider shell whose query, getType, insert, delete, update, openFile and call
 * are forwarded by reflection to a delegate of the server-manager class named in its strings. The
 * delegate is loaded with the context's class loader. ensureInstance creates it, first during
 * onCreate, which Android runs inside super.attachInfo, and again on any data call while it is
 * still null. attachInfo forwards itself to the delegate only after that, so the delegate gets the
 * same context and ProviderInfo. With no delegate, methods return null, 0, or the base class's
 * call result.
 */
package com.android.app.content.avds.jrttnew;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.android.app.content.avds.SkyReflectionUtil;

import java.io.FileNotFoundException;

public class MainServerManager extends ContentProvider {
    /**
     * Reflective delegate created by ensureInstance and read by every forwarding method; it stays
     * null until creation succeeds.
     */
    private Object serverInstance;
    /**
     * Static, so every instance of this class shares it; each attachInfo overwrites it, and only
     * the checks that follow read it.
     */
    private static ProviderInfo serverProviderInfo;

    @Override
    public boolean onCreate() {
        Log.d("MainServerManager", "onCreate: ");
        // initialize returns true in every path, so the platform treats the provider as created
        // even when no delegate exists.
        return initialize();
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        Log.d("MainServerManager", "query: ");
        // Builds the delegate on demand in case onCreate skipped or failed to create it.
        ensureInstance();
        if (serverInstance != null) {
            // The class name, method name and parameter types must match the delegate's method
            // exactly, because together they pick which overload runs; the arguments are passed in
            // the same order.
            String className = "com.bytedance.sdk.openadsdk.stub.server.MainServerManager";
            String methodName = "query";
            Class<?>[] parameterTypes = new Class[]{
                    Uri.class,
                    String[].class,
                    String.class,
                    String[].class,
                    String.class
            };
            {
                Object a0 = uri;
                Object a1 = strings;
                Object a2 = s;
                Object a3 = strings1;
                Object a4 = s1;
                // The delegate's Cursor is handed back unchanged; this shell does no filtering of
                // its own.
                return (Cursor) SkyReflectionUtil.invokeAllMethod(
                        className,
                        serverInstance,
                        getContext().getClassLoader(),
                        methodName,
                        parameterTypes,
                        a0, a1, a2, a3, a4);
            }
        } else return null;
    }

    @Override
    public String getType(Uri uri) {
        Log.d("MainServerManager", "getType: ");
        ensureInstance();
        if (serverInstance != null) {
            String className = "com.bytedance.sdk.openadsdk.stub.server.MainServerManager";
            String methodName = "getType";
            Class<?>[] parameterTypes = new Class[]{
                    Uri.class
            };
            {
                Object a0 = uri;
                // The MIME type comes from the delegate, and a missing delegate yields null.
                return (String) SkyReflectionUtil.invokeAllMethod(
                        className,
                        serverInstance,
                        getContext().getClassLoader(),
                        methodName,
                        parameterTypes,
                        a0);
            }
        } else return null;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        Log.d("MainServerManager", "attachInfo: ");
        // This must precede everything else: it sets the context read by getContext() below and
        // runs onCreate, which usually creates the delegate first.
        super.attachInfo(context, info);
        serverProviderInfo = info;
        // Sanity check our security
        if (serverProviderInfo != null) {
            // These checks only log, so a misconfigured provider still finishes attaching.
            if (serverProviderInfo.exported) {
                Log.e("MainServerManager", "Provider must not be exported");
            }
            if (!serverProviderInfo.grantUriPermissions) {
                Log.e("MainServerManager", "Provider must grant uri permissions");
            }
        }
        // attachInfo is forwarded only when onCreate already created the delegate, since
        // ensureInstance is not called here. The delegate's attachInfo then runs its onCreate.
        if (serverInstance != null) {
            String className = "com.bytedance.sdk.openadsdk.stub.server.MainServerManager";
            String methodName = "attachInfo";
            Class<?>[] parameterTypes = new Class[]{
                    Context.class,
                    ProviderInfo.class
            };
            {
                Object a0 = context;
                Object a1 = info;
                // Any return value from the delegate's attachInfo is ignored.
                SkyReflectionUtil.invokeAllMethod(
                        className,
                        serverInstance,
                        getContext().getClassLoader(),
                        methodName,
                        parameterTypes,
                        a0, a1);
            }
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Log.d("MainServerManager", "insert: ");
        ensureInstance();
        if (serverInstance != null) {
            String className = "com.bytedance.sdk.openadsdk.stub.server.MainServerManager";
            String methodName = "insert";
            Class<?>[] parameterTypes = new Class[]{
                    Uri.class,
                    ContentValues.class
            };
            {
                Object a0 = uri;
                Object a1 = contentValues;
                // The delegate's result is returned to the client.
                return (Uri) SkyReflectionUtil.invokeAllMethod(
                        className,
                        serverInstance,
                        getContext().getClassLoader(),
                        methodName,
                        parameterTypes,
                        a0, a1);
            }
        }
        // Only reached without a delegate, so the client receives a null Uri.
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        Log.d("MainServerManager", "delete: ");
        ensureInstance();
        if (serverInstance != null) {
            String className = "com.bytedance.sdk.openadsdk.stub.server.MainServerManager";
            String methodName = "delete";
            Class<?>[] parameterTypes = new Class[]{
                    Uri.class,
                    String.class,
                    String[].class
            };
            {
                Object a0 = uri;
                Object a1 = s;
                Object a2 = strings;
                // The (int) cast unboxes the reflective result, so a null from the helper would
                // throw NullPointerException here instead of returning 0.
                return (int) SkyReflectionUtil.invokeAllMethod(
                        className,
                        serverInstance,
                        getContext().getClassLoader(),
                        methodName,
                        parameterTypes,
                        a0, a1, a2);
            }
        } else return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        Log.d("MainServerManager", "update: ");
        ensureInstance();
        if (serverInstance != null) {
            String className = "com.bytedance.sdk.openadsdk.stub.server.MainServerManager";
            String methodName = "update";
            Class<?>[] parameterTypes = new Class[]{
                    Uri.class,
                    ContentValues.class,
                    String.class,
                    String[].class
            };
            {
                Object a0 = uri;
                Object a1 = contentValues;
                Object a2 = s;
                Object a3 = strings;
                // Returns the delegate's count of changed rows; the else branch gives 0 when there
                // is no delegate.
                return (int) SkyReflectionUtil.invokeAllMethod(
                        className,
                        serverInstance,
                        getContext().getClassLoader(),
                        methodName,
                        parameterTypes,
                        a0, a1, a2, a3);
            }
        } else return 0;
    }


    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Log.d("MainServerManager", "openFile: ");
        ensureInstance();
        if (serverInstance != null) {
            String className = "com.bytedance.sdk.openadsdk.stub.server.MainServerManager";
            String methodName = "openFile";
            Class<?>[] parameterTypes = new Class[]{
                    Uri.class,
                    String.class
            };
            {
                Object a0 = uri;
                Object a1 = mode;
                // The descriptor comes from the delegate; with no delegate this returns null and
                // does not throw the declared FileNotFoundException.
                return (ParcelFileDescriptor) SkyReflectionUtil.invokeAllMethod(
                        className,
                        serverInstance,
                        getContext().getClassLoader(),
                        methodName,
                        parameterTypes,
                        a0, a1);
            }
        } else return null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Log.d("MainServerManager", "call: ");
        // When creation fails, the else branch falls back to ContentProvider.call, whose base
        // implementation returns null.
        ensureInstance();
        if (serverInstance != null) {
            String className = "com.bytedance.sdk.openadsdk.stub.server.MainServerManager";
            String methodName = "call";
            Class<?>[] parameterTypes = new Class[]{
                    String.class,
                    String.class,
                    Bundle.class
            };
            {
                Object a0 = method;
                Object a1 = arg;
                Object a2 = extras;
                // The Bundle from the delegate is returned unchanged, so only the delegate
                // interprets method, arg and the extras keys.
                return (Bundle) SkyReflectionUtil.invokeAllMethod(
                        className,
                        serverInstance,
                        getContext().getClassLoader(),
                        methodName,
                        parameterTypes,
                        a0, a1, a2);
            }
        } else return super.call(method, arg, extras);
    }

// --------------------------------------------------------------------------------------

    private boolean initialize() {
        Log.d("MainServerManager", "init: ");
        // 如果classloader = null，本次加载就不初始化content provider
        if (getContext().getClassLoader() == null) {
            // Returning true lets the provider start without a delegate; data calls still run
            // ensureInstance later.
            Log.d("MainServerManager", "init: classloader is null " + getContext().getClassLoader());
            return true;
        }
        // The delegate's onCreate runs from its own attachInfo, which is forwarded with the context.
        ensureInstance();
        return true;
    }

    private void ensureInstance() {
        // Only a null field triggers creation, so a successful instance is made once per provider
        // object; a null result leaves the field null for a retry on the next call.
        if (serverInstance == null) {
            serverInstance = SkyReflectionUtil.getNewInstance(
                    "com.bytedance.sdk.openadsdk.stub.server.MainServerManager",
                    getContext().getClassLoader(),
                    new Class[]{});
        }
        // Logged on every call, whether the instance was just created or already present.
        Log.d("MainServerManager", "getInstance: " + serverInstance);
    }
}
