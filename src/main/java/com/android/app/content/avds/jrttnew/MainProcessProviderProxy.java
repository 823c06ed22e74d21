/*
 * Acts as a ContentProvider shell that forwards query (in three overloads), getType, insert,
 * delete, update, openFile and call by reflection to a delegate of the proxy class named in its
 * strings. The delegate is loaded with the context's class loader. Android's attachInfo runs
 * onCreate, which calls initialize and then ensureInstance to build the delegate; attachInfo then
 * forwards itself so the delegate gets the same context and ProviderInfo. Each data method calls
 * ensureInstance first, so a delegate missed at startup is retried on each call. All forwarding
 * goes through SkyReflectionUtil.invokeAllMethod, and with no delegate the methods return null, 0,
 * or the base class's call result.
 */
package com.android.app.content.avds.jrttnew;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.android.app.content.avds.SkyReflectionUtil;

import java.io.FileNotFoundException;

public class MainProcessProviderProxy extends ContentProvider {
    /**
     * Holds the reflective delegate; only ensureInstance writes it, and each forwarding method
     * reads it.
     */
    private Object proxyInstance;
    /**
     * Static and shared across instances; each attachInfo overwrites it before its export and
     * permission checks read it.
     */
    private static ProviderInfo proxyProviderInfo;

    @Override
    public boolean onCreate() {
        Log.d("ProviderProxy", "onCreate: ");
        // initialize reports success in every path, so the platform keeps this provider even
        // without a delegate.
        return initialize();
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        Log.d("ProviderProxy", "query: ");
        // Creates the delegate lazily when onCreate did not; on success the field keeps it for all
        // later calls.
        ensureInstance();
        if (proxyInstance != null) {
            {
                // The class name, method name and five parameter types together select the
                // delegate's five-argument query, and a0..a4 are passed in that same order.
                String className = "com.bytedance.pangle.provider.MainProcessProviderProxy";
                String methodName = "query";
                Class<?>[] parameterTypes = new Class[]{
                        Uri.class,
                        String[].class,
                        String.class,
                        String[].class,
                        String.class
                };
                Object a0 = uri;
                Object a1 = strings;
                Object a2 = s;
                Object a3 = strings1;
                Object a4 = s1;
                // The Cursor from the delegate goes back to the client unchanged; no projection,
                // selection or sort order is interpreted here.
                return (Cursor) SkyReflectionUtil.invokeAllMethod(
                        className, proxyInstance, getContext().getClassLoader(),
                        methodName,
                        parameterTypes,
                        a0, a1, a2, a3, a4);
            }
        } else return null;
    }

    /**
     * Overriding this overload sends the Bundle-based query straight to the delegate's matching
     * overload, so the base class does not first turn queryArgs into selection strings and call
     * the other query forms.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignal) {
        Log.d("ProviderProxy", "query: 2");
        ensureInstance();
        if (proxyInstance != null) {
            String className = "com.bytedance.pangle.provider.MainProcessProviderProxy";
            String methodName = "query";
            // The types must list Bundle and CancellationSignal so that the lookup names this
            // four-argument overload rather than another method with the same name.
            Class<?>[] parameterTypes = new Class[]{
                    Uri.class,
                    String[].class,
                    Bundle.class,
                    CancellationSignal.class
            };
            {
                Object a0 = uri;
                Object a1 = projection;
                Object a2 = queryArgs;
                Object a3 = cancellationSignal;
                return (Cursor) SkyReflectionUtil.invokeAllMethod(
                        className,
                        proxyInstance,
                        getContext().getClassLoader(),
                        methodName,
                        parameterTypes,
                        a0, a1, a2, a3);
            }
        } else return null;
    }

    /**
     * Overriding the form that takes a CancellationSignal routes it to the delegate's six-argument
     * query, so the signal reaches the delegate. Without this override, the base class's fallback
     * to the five-argument form would drop the signal.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, CancellationSignal cancellationSignal) {
        Log.d("ProviderProxy", "query: 3");
        ensureInstance();
        if (proxyInstance != null) {
            String className = "com.bytedance.pangle.provider.MainProcessProviderProxy";
            String methodName = "query";
            Class<?>[] parameterTypes = new Class[]{
                    Uri.class,
                    String[].class,
                    String.class,
                    String[].class,
                    String.class,
                    CancellationSignal.class
            };
            {
                Object a0 = uri;
                Object a1 = projection;
                Object a2 = selection;
                Object a3 = selectionArgs;
                Object a4 = sortOrder;
                Object a5 = cancellationSignal;
                return (Cursor) SkyReflectionUtil.invokeAllMethod(
                        className,
                        proxyInstance,
                        getContext().getClassLoader(),
                        methodName,
                        parameterTypes,
                        a0, a1, a2, a3, a4, a5);
            }
        } else return null;
    }

    @Override
    public String getType(Uri uri) {
        Log.d("ProviderProxy", "getType: ");
        ensureInstance();
        if (proxyInstance != null) {
            {
                String className = "com.bytedance.pangle.provider.MainProcessProviderProxy";
                String methodName = "getType";
                Class<?>[] parameterTypes = new Class[]{
                        Uri.class
                };
                Object a0 = uri;
                // Returns the delegate's MIME type; the result is null both when the delegate
                // answers null and when no delegate exists.
                return (String) SkyReflectionUtil.invokeAllMethod(
                        className,
                        proxyInstance,
                        getContext().getClassLoader(),
                        methodName,
                        parameterTypes,
                        a0);
            }
        } else return null;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        Log.d("ProviderProxy", "attachInfo: ");
        // This call must run first: it sets the context that getContext() needs below and calls
        // onCreate, which is where the delegate normally gets created.
        super.attachInfo(context, info);
        proxyProviderInfo = info;
        // Sanity check our security
        if (proxyProviderInfo != null) {
            // These checks only log; attaching continues whatever the exported and
            // grantUriPermissions flags say.
            if (proxyProviderInfo.exported) {
                Log.e("ProviderProxy", "Provider must not be exported");
            }
            if (!proxyProviderInfo.grantUriPermissions) {
                Log.e("ProviderProxy", "Provider must grant uri permissions");
            }
        }
        // Unlike query and the other data calls, this does not call ensureInstance. The delegate
        // gets attachInfo only if onCreate already created it, and its attachInfo then runs its
        // onCreate once with the context.
        if (proxyInstance != null) {
            String className = "com.bytedance.pangle.provider.MainProcessProviderProxy";
            String methodName = "attachInfo";
            Class<?>[] parameterTypes = new Class[]{
                    Context.class,
                    ProviderInfo.class
            };
            {
                Object a0 = context;
                Object a1 = info;
                // The delegate receives the same context and ProviderInfo that the platform passed
                // here, and any return value from the reflective call is ignored.
                SkyReflectionUtil.invokeAllMethod(
                        className,
                        proxyInstance,
                        getContext().getClassLoader(),
                        methodName,
                        parameterTypes,
                        a0, a1);
            }
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Log.d("ProviderProxy", "insert: ");
        ensureInstance();
        if (proxyInstance != null) {
            {
                String className = "com.bytedance.pangle.provider.MainProcessProviderProxy";
                String methodName = "insert";
                Class<?>[] parameterTypes = new Class[]{
                        Uri.class,
                        ContentValues.class
                };
                Object a0 = uri;
                Object a1 = contentValues;
                // The Uri returned by the delegate is passed back to the caller.
                return (Uri) SkyReflectionUtil.invokeAllMethod(
                        className,
                        proxyInstance,
                        getContext().getClassLoader(),
                        methodName,
                        parameterTypes,
                        a0, a1);
            }
        }
        // Reached only when there is no delegate, so the client receives a null Uri.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.d("ProviderProxy", "delete: ");
        ensureInstance();
        if (proxyInstance != null) {
            {
                String className = "com.bytedance.pangle.provider.MainProcessProviderProxy";
                String methodName = "delete";
                Class<?>[] parameterTypes = new Class[]{
                        Uri.class,
                        String.class,
                        String[].class
                };
                Object a0 = uri;
                Object a1 = selection;
                Object a2 = selectionArgs;
                // The (int) cast unboxes the reflective result, so a null from the helper throws
                // NullPointerException here rather than returning 0.
                return (int) SkyReflectionUtil.invokeAllMethod(
                        className,
                        proxyInstance,
                        getContext().getClassLoader(),
                        methodName,
                        parameterTypes,
                        a0, a1, a2);
            }
        } else return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        Log.d("ProviderProxy", "update: ");
        ensureInstance();
        if (proxyInstance != null) {
            {
                String className = "com.bytedance.pangle.provider.MainProcessProviderProxy";
                String methodName = "update";
                Class<?>[] parameterTypes = new Class[]{
                        Uri.class,
                        ContentValues.class,
                        String.class,
                        String[].class
                };
                Object a0 = uri;
                Object a1 = contentValues;
                Object a2 = selection;
                Object a3 = selectionArgs;
                // Returns the delegate's row count; the else branch's 0 covers the case where
                // there is no delegate to ask.
                return (int) SkyReflectionUtil.invokeAllMethod(
                        className,
                        proxyInstance,
                        getContext().getClassLoader(),
                        methodName,
                        parameterTypes,
                        a0, a1, a2, a3);
            }
        } else return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Log.d("ProviderProxy", "openFile: ");
        ensureInstance();
        if (proxyInstance != null) {
            {
                String className = "com.bytedance.pangle.provider.MainProcessProviderProxy";
                String methodName = "openFile";
                Class<?>[] parameterTypes = new Class[]{
                        Uri.class,
                        String.class
                };
                Object a0 = uri;
                Object a1 = mode;
                // With no delegate this returns null rather than throwing FileNotFoundException,
                // even though the signature declares it.
                return (ParcelFileDescriptor) SkyReflectionUtil.invokeAllMethod(
                        className,
                        proxyInstance,
                        getContext().getClassLoader(),
                        methodName,
                        parameterTypes,
                        a0, a1);
            }
        } else return null;
    }

    /**
     * The only forwarding method here without a log line. When no delegate exists it defers to
     * ContentProvider.call, whose base implementation returns null.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        ensureInstance();
        if (proxyInstance != null) {
            String className = "com.bytedance.pangle.provider.MainProcessProviderProxy";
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
                // The delegate's Bundle is returned as is, so method names and extras keys are
                // interpreted only by the delegate.
                return (Bundle) SkyReflectionUtil.invokeAllMethod(
                        className,
                        proxyInstance,
                        getContext().getClassLoader(),
                        methodName,
                        parameterTypes,
                        a0, a1, a2);
            }
        } else return super.call(method, arg, extras);
    }

    // --------------------------------------------------------------------------------------

    private boolean initialize() {
        Log.d("ProviderProxy", "init: ");
        // 如果classloader = null，本次加载就不初始化content provider
        if (getContext().getClassLoader() == null) {
            // Returning true keeps the provider alive without a delegate; later data calls still
            // go through ensureInstance.
            Log.d("ProviderProxy", "init: classloader is null " + getContext().getClassLoader());
            return true;
        }
        // The delegate's onCreate runs from its own attachInfo, which is forwarded with the context.
        ensureInstance();
        return true;
    }

    private void ensureInstance() {
        // Only a null field triggers creation, so one successful instance serves this provider
        // object from then on; a null result leaves the field null and the next call tries again.
        if (proxyInstance == null) {
            proxyInstance = SkyReflectionUtil.getNewInstance(
                    "com.bytedance.pangle.provider.MainProcessProviderProxy",
                    getContext().getClassLoader(),
                    new Class[]{});
        }
        // Logs on every call, whether the instance was just created or already present.
        Log.d("ProviderProxy", "getInstance: " + proxyInstance);
    }
}
