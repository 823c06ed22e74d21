/*
 * Forwards each content provider operation to a delegate object created by class name through the
 * context's class loader, calling it reflectively with SkyReflectionUtil. The delegate is created
 * lazily by ensureRemoteInstance, first from init during onCreate and again before openFile. Until
 * it exists, query, getType and insert return null, delete and update return 0, and call falls
 * back to the base ContentProvider. Every forwarded call passes an explicit parameter-type array
 * so the reflective lookup picks the overload with the same signature as the provider method.
 */
package com.galtenor.kxqp.avds.jrttnew;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.galtenor.kxqp.avds.SkyReflectionUtil;

import java.io.FileNotFoundException;

public class MainServerManager extends ContentProvider {
    /**
     * Static, so every instance of this provider shares it and the most recently attached info
     * replaces any earlier one.
     */
    private static ProviderInfo providerInfo;

    /**
     * Delegate instance, null until ensureRemoteInstance succeeds; every forwarding method checks
     * it before invoking.
     */
    private Object remoteManager;

    @Override
    public boolean onCreate() {
        Log.d("MainServerManager", "onCreate: ");
        return init();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Log.d("MainServerManager", "query: ");
        // The reflective result is cast to the provider's return type, so the delegate's method
        // must return a Cursor or null.
        return remoteManager != null ? (Cursor) SkyReflectionUtil.invokeAllMethod("com.bytedance.pangle.servermanager.MainServerManager", remoteManager,
                getContext().getClassLoader(), "query", new Class[]{Uri.class, String[].class, String.class, String[].class, String.class},
                uri, projection, selection, selectionArgs, sortOrder) : null;
    }

    @Override
    public String getType(Uri uri) {
        Log.d("MainServerManager", "getType: ");
        return remoteManager != null ? (String) SkyReflectionUtil.invokeAllMethod("com.bytedance.pangle.servermanager.MainServerManager",
                remoteManager, getContext().getClassLoader(), "getType", new Class[]{Uri.class}, uri) : null;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        Log.d("MainServerManager", "attachInfo: ");
        // Must run first: the framework's attachInfo stores the context and then calls onCreate,
        // which creates the delegate through init, so the forwarding below normally finds
        // remoteManager set.
        super.attachInfo(context, info);
        providerInfo = info;
        // These checks only log; a misconfigured provider keeps running.
        if (providerInfo != null) {
            if (providerInfo.exported) {
                Log.e("MainServerManager", "Provider must not be exported");
            }
            if (!providerInfo.grantUriPermissions) {
                Log.e("MainServerManager", "Provider must grant uri permissions");
            }
        }

        if (remoteManager != null) {
            SkyReflectionUtil.invokeAllMethod("com.bytedance.pangle.servermanager.MainServerManager",
                    remoteManager, getContext().getClassLoader(), "attachInfo",
                    new Class[]{Context.class, ProviderInfo.class},
                    context, info);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log.d("MainServerManager", "insert: ");
        if (remoteManager != null) {
            return (Uri) SkyReflectionUtil.invokeAllMethod("com.bytedance.pangle.servermanager.MainServerManager",
                    remoteManager, getContext().getClassLoader(), "insert",
                    new Class[]{Uri.class, ContentValues.class},
                    uri, values);
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.d("MainServerManager", "delete: ");
        // The (int) cast unboxes the reflectively returned Integer; with no delegate the result is
        // 0 rows affected.
        return remoteManager != null ? (int) SkyReflectionUtil.invokeAllMethod(
                "com.bytedance.pangle.servermanager.MainServerManager", remoteManager,
                getContext().getClassLoader(), "delete", new Class[]{Uri.class, String.class, String[].class},
                uri, selection, selectionArgs) : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log.d("MainServerManager", "update: ");
        return remoteManager != null ? (int) SkyReflectionUtil.invokeAllMethod("com.bytedance.pangle.servermanager.MainServerManager",
                remoteManager, getContext().getClassLoader(), "update",
                new Class[]{Uri.class, ContentValues.class, String.class, String[].class},
                uri, values, selection, selectionArgs) : 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Log.d("MainServerManager", "openFile: ");
        // Unlike the other operations, openFile retries creating the delegate before forwarding,
        // so it can still work when init skipped creation.
        ensureRemoteInstance();
        return remoteManager != null ? (ParcelFileDescriptor) SkyReflectionUtil.invokeAllMethod(
                "com.bytedance.pangle.servermanager.MainServerManager", remoteManager,
                getContext().getClassLoader(), "openFile", new Class[]{Uri.class, String.class},
                uri, mode) : null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // With no delegate, super.call is used, which in the base ContentProvider returns null.
        return remoteManager != null ? (Bundle) SkyReflectionUtil.invokeAllMethod("com.bytedance.pangle.servermanager.MainServerManager",
                remoteManager, getContext().getClassLoader(), "call",
                new Class[]{String.class, String.class, Bundle.class},
                method, arg, extras) : super.call(method, arg, extras);
    }

    private boolean init() {
        Log.d("MainServerManager", "init: ");
        // Without a class loader the delegate cannot be created, but true is still returned so the
        // provider stays published; later calls then return their defaults, except openFile, which
        // tries again.
        if (getContext().getClassLoader() == null) {
            Log.d("MainServerManager", "init: classloader is null " + getContext().getClassLoader());
            return true;
        }
        // The delegate's onCreate runs from its own attachInfo, which is forwarded with the context.
        ensureRemoteInstance();
        return true;
    }

    private void ensureRemoteInstance() {
        if (remoteManager == null) {
            // The empty Class array selects the no-argument constructor; once created, the
            // instance is reused for the provider's lifetime.
            remoteManager = SkyReflectionUtil.getNewInstance("com.bytedance.pangle.servermanager.MainServerManager",
                    getContext().getClassLoader(), new Class[0]);
        }
        Log.d("MainServerManager", "getInstance: " + remoteManager);
    }
}
