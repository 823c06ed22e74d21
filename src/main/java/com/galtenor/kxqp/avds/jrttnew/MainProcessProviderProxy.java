/*
 * ContentProvider shell that uses reflection to create an instance of a provider class named by
 * string, loaded from the app's class loader, and forwards every provider call to it, including
 * three query overloads and call. Startup order matters here. The platform's attachInfo runs
 * onCreate inside the super call, and onCreate builds the delegate, so the attachInfo forward that
 * follows reaches an existing delegate. Until a delegate exists, each query, getType and insert
 * returns null, delete and update return 0, and call falls back to the base ContentProvider. Only
 * openFile tries to create the delegate again before forwarding.
 */
package com.galtenor.kxqp.avds.jrttnew;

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

import com.galtenor.kxqp.avds.SkyReflectionUtil;

import java.io.FileNotFoundException;

/** ProviderProxy
 *
 ***/
public class MainProcessProviderProxy extends ContentProvider {

    /**
     * Static, so each attach overwrites a single value shared by all instances of this class in
     * the process.
     */
    private static ProviderInfo providerInfo;
    /**
     * Instance of the named provider class. It stays null until ensureInstance succeeds, and every
     * forwarding method checks it before use.
     */
    private Object delegate;

    @Override
    public boolean onCreate() {
        Log.d("ProviderProxy", "onCreate: ");
        // initialize returns true on both of its paths, so the platform treats this provider as
        // started even without a delegate.
        return initialize();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Log.d("ProviderProxy", "query: ");
        Cursor cursor = null;
        if (delegate != null) {
            // The parameter types select the five-argument query overload on the delegate, and the
            // result is cast to Cursor.
            cursor = (Cursor) SkyReflectionUtil.invokeAllMethod("com.bytedance.pangle.provider.MainProcessProviderProxy",
                    delegate, getContext().getClassLoader(), "query",
                    new Class<?>[]{Uri.class, String[].class, String.class, String[].class, String.class},
                    uri, projection, selection, selectionArgs, sortOrder
            );
        }
        return cursor;
    }

    /**
     * Each query overload is forwarded with its own parameter list, so the delegate's matching
     * overload is invoked instead of the base class routing one form into another.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignal) {
        Log.d("ProviderProxy", "query: 2");
        Cursor cursor = null;
        if (delegate != null) {
            cursor = (Cursor) SkyReflectionUtil.invokeAllMethod("com.bytedance.pangle.provider.MainProcessProviderProxy",
                    delegate, getContext().getClassLoader(), "query",
                    new Class<?>[]{Uri.class, String[].class, Bundle.class, CancellationSignal.class},
                    uri, projection, queryArgs, cancellationSignal
            );
        }
        return cursor;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder,
                        CancellationSignal cancellationSignal) {
        Log.d("ProviderProxy", "query: 3");
        Cursor cursor = null;
        if (delegate != null) {
            // The cancellation signal is passed along unchanged, so any cancellation is handled by
            // the delegate.
            cursor = (Cursor) SkyReflectionUtil.invokeAllMethod("com.bytedance.pangle.provider.MainProcessProviderProxy",
                    delegate, getContext().getClassLoader(), "query",
                    new Class<?>[]{Uri.class, String[].class, String.class, String[].class, String.class, CancellationSignal.class},
                    uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
        }
        return cursor;
    }



    @Override
    public String getType(Uri uri) {
        Log.d("ProviderProxy", "getType: ");
        String type = null;
        if (delegate != null) {
            type = (String) SkyReflectionUtil.invokeAllMethod("com.bytedance.pangle.provider.MainProcessProviderProxy",
                    delegate, getContext().getClassLoader(), "getType",
                    new Class<?>[]{Uri.class}, uri
            );
        }
        return type;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        Log.d("ProviderProxy", "attachInfo: ");
        // Must run first: the base attachInfo runs onCreate, which creates the delegate that the
        // forward below depends on.
        super.attachInfo(context, info);
        this.providerInfo = info;
        // These checks only log. A provider that is exported or lacks URI grants still starts and
        // forwards calls as usual.
        if (info != null) {
            if (info.exported) {
                Log.e("ProviderProxy", "Provider must not be exported");
            }
            if (!info.grantUriPermissions) {
                Log.e("ProviderProxy", "Provider must grant uri permissions");
            }
        }

        if (delegate != null) {
            SkyReflectionUtil.invokeAllMethod("com.bytedance.pangle.provider.MainProcessProviderProxy",
                    delegate, getContext().getClassLoader(), "attachInfo",
                    new Class<?>[]{Context.class, ProviderInfo.class}, context, info
            );
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log.d("ProviderProxy", "insert: ");
        Uri result = null;
        if (delegate != null) {
            // Holds the delegate's Uri, or stays null when there is no delegate and the insert has
            // no effect.
            result = (Uri) SkyReflectionUtil.invokeAllMethod("com.bytedance.pangle.provider.MainProcessProviderProxy",
                    delegate, getContext().getClassLoader(), "insert",
                    new Class<?>[]{Uri.class, ContentValues.class}, uri, values);
        }
        return result;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.d("ProviderProxy", "delete: ");
        int deleteCount = 0;
        if (delegate != null) {
            // The reflective result is cast to Integer and unboxed into the returned count.
            deleteCount = (Integer) SkyReflectionUtil.invokeAllMethod("com.bytedance.pangle.provider.MainProcessProviderProxy",
                    delegate, getContext().getClassLoader(), "delete",
                    new Class<?>[]{Uri.class, String.class, String[].class}, uri, selection, selectionArgs
            );
        }
        return deleteCount;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log.d("ProviderProxy", "update: ");
        int updateCount = 0;
        if (delegate != null) {
            updateCount = (Integer) SkyReflectionUtil.invokeAllMethod("com.bytedance.pangle.provider.MainProcessProviderProxy",
                    delegate, getContext().getClassLoader(), "update",
                    new Class<?>[]{Uri.class, ContentValues.class, String.class, String[].class},
                    uri, values, selection, selectionArgs
            );
        }
        return updateCount;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Log.d("ProviderProxy", "openFile: ");
        ParcelFileDescriptor descriptor = null;
        // No other operation tries creation first, so a delegate still missing after onCreate gets
        // another chance here.
        ensureInstance();
        if (delegate != null) {
            descriptor = (ParcelFileDescriptor) SkyReflectionUtil.invokeAllMethod("com.bytedance.pangle.provider.MainProcessProviderProxy",
                    delegate, getContext().getClassLoader(), "openFile",
                    new Class<?>[]{Uri.class, String.class}, uri, mode
            );
        }
        return descriptor;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (delegate != null) {
            return (Bundle) SkyReflectionUtil.invokeAllMethod("com.bytedance.pangle.provider.MainProcessProviderProxy",
                    delegate, getContext().getClassLoader(), "call",
                    new Class<?>[]{String.class, String.class, Bundle.class}, method, arg, extras);
        }
        // With no delegate, the base ContentProvider handles the call.
        return super.call(method, arg, extras);
    }

    private boolean initialize() {
        Log.d("ProviderProxy", "init: ");
        // A null class loader skips delegate creation but still reports success. The provider then
        // answers with the empty defaults until openFile tries again.
        if (getContext().getClassLoader() == null) {
            Log.d("ProviderProxy", "init: classloader is null " + getContext().getClassLoader());
            return true;
        }
        // The delegate's onCreate runs from its own attachInfo, which is forwarded with the context.
        ensureInstance();
        return true;
    }

    private void ensureInstance() {
        if (delegate == null) {
            // Uses the no-argument constructor. A null result leaves delegate null, so the next
            // ensureInstance call tries again.
            delegate = SkyReflectionUtil.getNewInstance("com.bytedance.pangle.provider.MainProcessProviderProxy",
                    getContext().getClassLoader(), new Class<?>[]{}
            );
        }
        Log.d("ProviderProxy", "getInstance: " + delegate);
    }
}
