/*
 * Acts as a ContentProvider for a class that is loaded by name through the context's class loader.
 * It forwards the data, file and call methods by reflection through SkyReflectionUtil to one
 * lazily created instance of that class. onCreate, which the framework runs inside
 * super.attachInfo, creates the instance, and attachInfo then passes the context and ProviderInfo
 * on to it. Each forwarding method calls ensureInstance first. When there is no instance, the data
 * methods return null or 0, and call falls back to the base provider.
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

import androidx.annotation.NonNull;

import com.android.app.content.avds.SkyReflectionUtil;

import java.io.FileNotFoundException;

public class DownloaderServerManager extends ContentProvider {

    /**
     * Last ProviderInfo given to any instance of this class. It is static, so every instance
     * shares it.
     */
    private static ProviderInfo providerInfo;
    /**
     * Reflectively created delegate. It stays null until ensureInstance succeeds and is then
     * reused for every forwarded call.
     */
    private Object stubInstance;

    @Override
    public boolean onCreate() {
        Log.d(TAG, "onCreate: ");
        return initProvider();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Log.d(TAG, "query: ");
        // Stays null, and is returned as null, when no delegate exists.
        Cursor result = null;
        ensureInstance();
        if (stubInstance != null) {
            // The Class array picks the delegate's method by its exact parameter types, matching
            // this method's own signature.
            result = (Cursor) SkyReflectionUtil.invokeAllMethod(DownloaderServerManager_CLASS_NAME, stubInstance, getContext().getClassLoader(), "query", new Class[]{Uri.class, String[].class, String.class, String[].class, String.class}, uri, projection, selection, selectionArgs, sortOrder);
        }
        return result;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        Log.d(TAG, "getType: ");
        String result = null;
        ensureInstance();
        if (stubInstance != null) {
            result = (String) SkyReflectionUtil.invokeAllMethod(DownloaderServerManager_CLASS_NAME, stubInstance, getContext().getClassLoader(), "getType", new Class[]{Uri.class}, uri);
        }
        return result;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        Log.d(TAG, "attachInfo: ");
        // super.attachInfo runs onCreate, so stubInstance is already set by the check below if
        // creation succeeded.
        super.attachInfo(context, info);
        providerInfo = info;

        // Both checks only log; neither one stops the provider from attaching.
        if (info != null) {
            if (info.exported) {
                Log.e(TAG, "Provider must not be exported");
            }
            if (!info.grantUriPermissions) {
                Log.e(TAG, "Provider must grant uri permissions");
            }
        }
        if (stubInstance != null) {
            // Forwarding attachInfo hands the delegate the same context and ProviderInfo this
            // provider received.
            SkyReflectionUtil.invokeAllMethod(DownloaderServerManager_CLASS_NAME, stubInstance, getContext().getClassLoader(), "attachInfo", new Class[]{Context.class, ProviderInfo.class}, context, info);
        }
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues contentValues) {
        Log.d(TAG, "insert: ");
        Uri result = null;
        ensureInstance();
        if (stubInstance != null) {
            result = (Uri) SkyReflectionUtil.invokeAllMethod(DownloaderServerManager_CLASS_NAME, stubInstance, getContext().getClassLoader(), "insert", new Class[]{Uri.class, ContentValues.class}, uri, contentValues);
        }
        return result;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        Log.d(TAG, "delete: ");
        // Reports 0 affected rows when no delegate exists.
        int result = 0;
        ensureInstance();
        if (stubInstance != null) {
            result = (int) SkyReflectionUtil.invokeAllMethod(DownloaderServerManager_CLASS_NAME, stubInstance, getContext().getClassLoader(), "delete", new Class[]{Uri.class, String.class, String[].class}, uri, selection, selectionArgs);
        }
        return result;
    }

    @Override
    public int update(@NonNull Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log.d(TAG, "update: ");
        // Reports 0 updated rows when no delegate exists.
        int result = 0;
        ensureInstance();
        if (stubInstance != null) {
            result = (int) SkyReflectionUtil.invokeAllMethod(DownloaderServerManager_CLASS_NAME, stubInstance, getContext().getClassLoader(), "update", new Class[]{Uri.class, ContentValues.class, String.class, String[].class}, uri, values, selection, selectionArgs);
        }
        return result;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Log.d(TAG, "openFile: ");
        // Returns null rather than throwing FileNotFoundException when no delegate exists.
        ParcelFileDescriptor result = null;
        ensureInstance();
        if (stubInstance != null) {
            result = (ParcelFileDescriptor) SkyReflectionUtil.invokeAllMethod(DownloaderServerManager_CLASS_NAME, stubInstance, getContext().getClassLoader(), "openFile", new Class[]{Uri.class, String.class}, uri, mode);
        }
        return result;
    }

    /**目标Provider类名*/
    private static final String DownloaderServerManager_CLASS_NAME = "com.bytedance.sdk.openadsdk.stub.server.DownloaderServerManager";
    private static final String TAG = "DownloaderServerManager";

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // This is the only method that falls back to the base class when there is no delegate.
        Bundle result = null;
        ensureInstance();
        if (stubInstance != null) {
            result = (Bundle) SkyReflectionUtil.invokeAllMethod(DownloaderServerManager_CLASS_NAME, stubInstance, getContext().getClassLoader(), "call", new Class[]{String.class, String.class, Bundle.class}, method, arg, extras);
        } else {
            result = super.call(method, arg, extras);
        }
        return result;
    }

    /**
     * classloader为空时直接跳过，否则创建目标Provider
     */
    private boolean initProvider() {
        Log.d(TAG, "init: ");
        // Returns true in both branches, so provider startup never fails here. Without a class
        // loader, the delegate is left for the first forwarded call to create.
        if (getContext().getClassLoader() == null) {
            Log.d(TAG, "init: classloader is null " + getContext().getClassLoader());
            return true;
        }
        // The delegate's onCreate runs from its own attachInfo, which is forwarded with the context.
        ensureInstance();
        return true;
    }

    /**
     * 创建目标Provider实例
     */
    private void ensureInstance() {
        if (stubInstance == null) {
            // Creates the delegate with its no-argument constructor, as the empty parameter-type
            // array selects, the first time stubInstance is null; later calls reuse it.
            stubInstance = SkyReflectionUtil.getNewInstance(DownloaderServerManager_CLASS_NAME, getContext().getClassLoader(), new Class[0]);
        }
        Log.d(TAG, "getInstance: " + stubInstance);
    }
}
