/*
 * Acts as a ContentProvider whose query, getType, insert, delete, update and openFile calls are
 * forwarded by reflection to a delegate of the provider class named in its strings. The delegate
 * is loaded through the context's class loader. ensureInstance creates the delegate lazily and
 * keeps it in the instance field, so onCreate, attachInfo and every data call share one object
 * once creation succeeds. Android runs onCreate from inside super.attachInfo, so the delegate
 * usually exists before attachInfo forwards itself to it. When no delegate can be made, each data
 * call returns null, or 0 for row counts.
 */
package com.android.app.content.avds.jrttnew;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.android.app.content.avds.SkyReflectionUtil;

import java.io.FileNotFoundException;

public class JrttNewMultiProvider extends ContentProvider {
    /**
     * Delegate object built by ensureInstance; it stays null until
     * SkyReflectionUtil.getNewInstance returns something, so each later call retries creation.
     */
    private Object instance;
    /**
     * Static, so it is shared by every instance of this class; the latest attachInfo overwrites
     * it, and only the export and permission checks there read it.
     */
    private static ProviderInfo providerInfo;

    @Override
    public boolean onCreate() {
        Log.d("TTMultiProvider", "onCreate: ");
        // initialize returns true in both of its paths, so the platform sees this provider as
        // loaded even when no delegate could be built.
        return initialize();
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        Log.d("TTMultiProvider", "query: " + instance);
        // Creates the delegate on first use if onCreate skipped it, which is why the log line
        // above may print null on the first call.
        ensureInstance();
        if (instance != null) {
            // The class name, method name and parameter types together name the exact overload to
            // call on the delegate, and a0..a4 follow in the same order.
            String className = "com.bytedance.sdk.openadsdk.multipro.TTMultiProvider";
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
                // The delegate's Cursor goes back to the client unchanged; the data calls here go
                // through invokeMethod, while attachInfo uses invokeAllMethod.
                return (Cursor) SkyReflectionUtil.invokeMethod(
                        className,
                        instance,
                        getContext().getClassLoader(),
                        methodName,
                        parameterTypes,
                        a0, a1, a2, a3, a4);
            }
        } else return null;
    }

    @Override
    public String getType(Uri uri) {
        Log.d("TTMultiProvider", "getType: " + instance);
        ensureInstance();
        if (instance != null) {
            String className = "com.bytedance.sdk.openadsdk.multipro.TTMultiProvider";
            String methodName = "getType";
            Class<?>[] parameterTypes = new Class[]{
                    Uri.class
            };
            {
                Object a0 = uri;
                // Returns the delegate's MIME type string as is; without a delegate the caller
                // gets null.
                return (String) SkyReflectionUtil.invokeMethod(
                        className,
                        instance,
                        getContext().getClassLoader(),
                        methodName,
                        parameterTypes,
                        a0);
            }
        } else return null;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        Log.d("TTMultiProvider", "attachInfo: ");
        // This call must come first: it sets the context that getContext() reads below and, on
        // Android, calls onCreate, which normally creates the delegate already.
        super.attachInfo(context, info);
        providerInfo = info;
        // Sanity check our security
        if (providerInfo != null) {
            // These checks only log errors; an exported provider, or one without
            // grantUriPermissions, still finishes attaching.
            if (providerInfo.exported) {
                Log.e("TTMultiProvider", "Provider must not be exported");
            }
            if (!providerInfo.grantUriPermissions) {
                Log.e("TTMultiProvider", "Provider must grant uri permissions");
            }
        }
        // A delegate that onCreate did not create gets another creation attempt here before
        // attachInfo is forwarded to it.
        ensureInstance();
        if (instance != null) {
            String className = "com.bytedance.sdk.openadsdk.multipro.TTMultiProvider";
            String methodName = "attachInfo";
            Class<?>[] parameterTypes = new Class[]{
                    Context.class,
                    ProviderInfo.class
            };
            {
                Object a0 = context;
                Object a1 = info;
                // The delegate's own attachInfo sets its context and runs its onCreate.
                SkyReflectionUtil.invokeAllMethod(
                        className,
                        instance,
                        getContext().getClassLoader(),
                        methodName,
                        parameterTypes,
                        a0, a1);
            }
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        Log.d("TTMultiProvider", "insert: " + instance);
        ensureInstance();
        if (instance != null) {
            String className = "com.bytedance.sdk.openadsdk.multipro.TTMultiProvider";
            String methodName = "insert";
            Class<?>[] parameterTypes = new Class[]{
                    Uri.class,
                    ContentValues.class
            };
            {
                Object a0 = uri;
                Object a1 = contentValues;
                return (Uri) SkyReflectionUtil.invokeMethod(
                        className,
                        instance,
                        getContext().getClassLoader(),
                        methodName,
                        parameterTypes,
                        a0, a1);
            }
        }
        // Reached only when no delegate exists, so the client receives a null Uri.
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        Log.d("TTMultiProvider", "delete: " + instance);
        ensureInstance();
        if (instance != null) {
            String className = "com.bytedance.sdk.openadsdk.multipro.TTMultiProvider";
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
                return (int) SkyReflectionUtil.invokeMethod(
                        className,
                        instance,
                        getContext().getClassLoader(),
                        methodName,
                        parameterTypes,
                        a0, a1, a2);
            }
        } else return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        Log.d("TTMultiProvider", "update: " + instance);
        ensureInstance();
        if (instance != null) {
            String className = "com.bytedance.sdk.openadsdk.multipro.TTMultiProvider";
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
                // Returns the delegate's count of updated rows; the else branch gives 0 when there
                // is no delegate to ask.
                return (int) SkyReflectionUtil.invokeMethod(
                        className,
                        instance,
                        getContext().getClassLoader(),
                        methodName,
                        parameterTypes,
                        a0, a1, a2, a3);
            }
        } else return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Log.d("TTMultiProvider", "openFile: ");
        ensureInstance();
        if (instance != null) {
            String className = "com.bytedance.sdk.openadsdk.multipro.TTMultiProvider";
            String methodName = "openFile";
            Class<?>[] parameterTypes = new Class[]{
                    Uri.class,
                    String.class
            };
            {
                Object a0 = uri;
                Object a1 = mode;
                // The descriptor comes from the delegate; with no delegate this returns null
                // instead of throwing the FileNotFoundException the signature allows.
                return (ParcelFileDescriptor) SkyReflectionUtil.invokeMethod(
                        className,
                        instance,
                        getContext().getClassLoader(),
                        methodName,
                        parameterTypes,
                        a0, a1);
            }
        } else return null;
    }

// --------------------------------------------------------------------------------------

    private boolean initialize() {
        Log.d("TTMultiProvider", "init: ");
        // 如果classloader = null，本次加载就不初始化content provider
        if (getContext().getClassLoader() == null) {
            // Returning true here lets the provider load without a delegate; later data calls
            // still run ensureInstance.
            Log.d("TTMultiProvider", "init: classloader is null " + getContext().getClassLoader());
            return true;
        }
        // The delegate's onCreate runs from its own attachInfo, which is forwarded with the context.
        ensureInstance();
        return true;
    }

    private void ensureInstance() {
        // Only a null field triggers creation, so a successful instance is built once per provider
        // object; a null result leaves the field null and the next call tries again.
        if (instance == null) {
            instance = SkyReflectionUtil.getNewInstance(
                    "com.bytedance.sdk.openadsdk.multipro.TTMultiProvider",
                    getContext().getClassLoader(),
                    new Class[]{});
        }
        // Logged on every call, including when the instance already existed.
        Log.d("TTMultiProvider", "getInstance: " + instance);
    }
}
