/*
 * Forwards every ContentProvider entry point of a FileProvider by reflection to a delegate object
 * of a class that is loaded by name through the context's class loader. ensureInstance creates the
 * delegate lazily and caches it in proxyInstance. Each override calls ensureInstance and then
 * invokes the same-named method on the delegate through SkyReflectionUtil.invokeAllMethod, passing
 * the matching parameter types. When no delegate exists, the overrides return null or 0, and call
 * falls back to the superclass. attachInfo keeps the ProviderInfo in a static field so that
 * openFile can replay attachInfo on a delegate that was created late.
 */
package com.android.app.content.ks;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.android.app.content.avds.SkyReflectionUtil;

import java.io.FileNotFoundException;

public class AdSdkFileProvider extends FileProvider {
    private static final String TAG = "AdSdkFileProvider";

    /**
     * Null until SkyReflectionUtil.getNewInstance returns an object, so every entry point
     * re-checks it before forwarding.
     */
    private Object proxyInstance;
    /**
     * Static, so the last ProviderInfo passed to attachInfo in this process is shared by all
     * instances and read back in openFile.
     */
    private static ProviderInfo providerInfo;

    /**
     * Resolved only at runtime through getContext().getClassLoader(); no compile-time reference to
     * this class exists here.
     */
    private static final String AD_PROVIDER_CLASS = "com.kwad.sdk.api.proxy.app.AdSdkFileProvider";

    /**
     * Always returns true, whether or not the delegate could be created, so the provider stays
     * registered either way.
     */
    @Override
    public boolean onCreate() {
        Log.d(TAG, "onCreate: ");
        return initProxy();
    }

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {
        Log.d(TAG, "query: ");
        ensureInstance();
        if (proxyInstance != null) {
            // The delegate's return value is cast to Cursor, and a null result from the reflective
            // call passes straight through.
            return (Cursor) SkyReflectionUtil
                    .invokeAllMethod(AD_PROVIDER_CLASS, proxyInstance, getContext().getClassLoader(), "query",
                    new Class[]{Uri.class, String[].class, String.class, String[].class, String.class},
                    uri, projection, selection, selectionArgs, sortOrder);
        }
        return null;
    }

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {
        Log.d(TAG, "getType: ");
        ensureInstance();
        if (proxyInstance != null) {
            return (String) SkyReflectionUtil
                    .invokeAllMethod(AD_PROVIDER_CLASS, proxyInstance, getContext().getClassLoader(), "getType",
                            new Class[]{Uri.class}, uri);
        }
        return null;
    }

    /**
     * Calls super first so FileProvider reads its own configuration. It then only logs, without
     * throwing, when the manifest entry is exported or lacks grantUriPermissions, and finally
     * forwards the same context and info to the delegate.
     */
    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        Log.d(TAG, "attachInfo: ");
        super.attachInfo(context, info);
        providerInfo = info;
        if (providerInfo != null) {
            if (providerInfo.exported) {
                Log.e(TAG, "Provider must not be exported");
            }
            if (!providerInfo.grantUriPermissions) {
                Log.e(TAG, "Provider must grant uri permissions");
            }
        }
        ensureInstance();
        if (proxyInstance != null) {
            SkyReflectionUtil
                    .invokeAllMethod(AD_PROVIDER_CLASS, proxyInstance, getContext().getClassLoader(), "attachInfo",
                            new Class[]{Context.class, ProviderInfo.class}, context, info);
        }
    }

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        Log.d(TAG, "insert: ");
        ensureInstance();
        if (proxyInstance != null) {
            return (Uri) SkyReflectionUtil
                    .invokeAllMethod(AD_PROVIDER_CLASS, proxyInstance, getContext().getClassLoader(), "insert",
                            new Class[]{Uri.class, ContentValues.class}, uri, values);
        }
        return null;
    }

    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {
        Log.d(TAG, "delete: ");
        ensureInstance();
        if (proxyInstance != null) {
            Object result = SkyReflectionUtil
                    .invokeAllMethod(AD_PROVIDER_CLASS, proxyInstance, getContext().getClassLoader(), "delete",
                            new Class[]{Uri.class, String.class, String[].class}, uri, selection, selectionArgs);
            // Unboxes the reflective result, and a null result is reported as 0 rows deleted.
            return result != null ? (int) result : 0;
        }
        return 0;
    }

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {
        Log.d(TAG, "update: ");
        ensureInstance();
        if (proxyInstance != null) {
            Object result = SkyReflectionUtil
                    .invokeAllMethod(AD_PROVIDER_CLASS, proxyInstance, getContext().getClassLoader(), "update",
                            new Class[]{Uri.class, ContentValues.class, String.class, String[].class}, uri, values, selection, selectionArgs);
            // Same null-to-0 mapping as delete, here for the count of updated rows.
            return result != null ? (int) result : 0;
        }
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Log.d(TAG, "openFile: " + AdSdkFileProvider.getProviderInfo());
        ensureInstance();
        // When the delegate is still missing, creation is retried. If it now succeeds, attachInfo
        // is replayed with the stored static ProviderInfo, which runs super.attachInfo again and
        // configures the delegate before openFile is forwarded to it.
        if (proxyInstance == null) {
            ensureInstance();
            if (proxyInstance != null) {
                attachInfo(getContext(), AdSdkFileProvider.getProviderInfo());
            }
        }
        if (proxyInstance != null) {
            return (ParcelFileDescriptor) SkyReflectionUtil
                    .invokeAllMethod(AD_PROVIDER_CLASS, proxyInstance, getContext().getClassLoader(), "openFile",
                            new Class[]{Uri.class, String.class}, uri ,mode);
        }
        return null;
    }

    @Nullable
    @Override
    public Bundle call(@NonNull String method, @Nullable String arg, @Nullable Bundle extras) {
        ensureInstance();
        if (proxyInstance != null) {
            return (Bundle) SkyReflectionUtil
                    .invokeAllMethod(AD_PROVIDER_CLASS, proxyInstance, getContext().getClassLoader(), "call",
                            new Class[]{String.class, String.class, Bundle.class}, method, arg, extras);
        }
        // Without a delegate, FileProvider's own call handling answers.
        return super.call(method, arg, extras);
    }

    public static ProviderInfo getProviderInfo() {
        Log.d(TAG, "getProviderInfo: ");
        return providerInfo;
    }

    /**
     * Returns true on both paths; when the class loader is null it skips creating the delegate,
     * and later calls to ensureInstance retry.
     */
    private boolean initProxy() {
        Log.d(TAG, "init: ");
        if (getContext().getClassLoader() == null) {
            Log.d(TAG, "init: classloader is null " + getContext().getClassLoader());
            return true;
        }
        // The delegate's onCreate runs from its own attachInfo, which is forwarded with the context.
        ensureInstance();
        return true;
    }

    /**
     * Uses the no-argument constructor. Once creation succeeds the instance is kept; a null result
     * leaves the field null, so the next call tries again.
     */
    private void ensureInstance() {
        if (proxyInstance == null) {
            proxyInstance = SkyReflectionUtil.getNewInstance(AD_PROVIDER_CLASS, getContext().getClassLoader(), new Class[0]);
        }
        Log.d(TAG, "getInstance: " + proxyInstance);
    }
}
