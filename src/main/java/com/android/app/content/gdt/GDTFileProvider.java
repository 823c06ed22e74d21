/*
 * Acts as a thin front for a content provider: every provider operation is forwarded by reflection
 * to a delegate object of the class named in the string, loaded through the context's class
 * loader. The delegate is built during onCreate, which the platform runs from inside
 * super.attachInfo, so the delegate normally exists by the time attachInfo forwards itself. When
 * no delegate exists, each operation returns an empty result, and only openFile retries creating
 * it first.
 */
package com.android.app.content.gdt;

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

public class GDTFileProvider extends ContentProvider {
    /**
     * Delegate built by getInstance; it stays null if reflection yields nothing, so every
     * forwarding method checks it before use.
     */
    private Object instance;
    /**
     * Static, so it holds the info from the most recent attachInfo of any instance of this class;
     * openFile reads it back to attach a late delegate.
     */
    private static ProviderInfo providerInfo;


    public GDTFileProvider() {
    }

    @Override
    public boolean onCreate() {
        Log.d("GDTFileProvider", "onCreate: ");
        return init();
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
        String[] selectionArgs, String sortOrder) {
        Log.d("GDTFileProvider", "query: ");
        if (instance != null) {
            // The parameter type array must match the delegate's query signature exactly for the
            // reflective lookup to find the method.
            return (Cursor) SkyReflectionUtil.invokeAllMethod("com.qq.e.comm.GDTFileProvider",instance
                ,getContext().getClassLoader()
                ,"query"
                , new Class[]{Uri.class, String[].class, String.class, String[].class, String.class}
                ,uri, projection, selection, selectionArgs, sortOrder);
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        Log.d("GDTFileProvider", "getType: ");
        if (instance != null) {
            return (String) SkyReflectionUtil.invokeAllMethod("com.qq.e.comm.GDTFileProvider",instance
                    ,getContext().getClassLoader()
                    ,"getType"
                    , new Class[]{Uri.class}
                    ,uri);
        }
        return null;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        Log.d("GDTFileProvider", "attachInfo: ");
        // Must run first: the platform's attachInfo calls onCreate, which builds the delegate, and
        // the forwarding check below depends on that.
        super.attachInfo(context, info);
        providerInfo = info;
        if (info != null) {
            // These checks only log; attaching goes on whether or not the manifest flags are as
            // expected.
            if (info.exported) {
                Log.e("GDTFileProvider", "Provider must not be exported");
            }
            if (!info.grantUriPermissions) {
                Log.e("GDTFileProvider", "Provider must grant uri permissions");
            }
        }
        if (instance != null) {
            SkyReflectionUtil.invokeAllMethod("com.qq.e.comm.GDTFileProvider", instance, getContext().getClassLoader()
                    , "attachInfo", new Class[]{Context.class, ProviderInfo.class}, context, info);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log.d("GDTFileProvider", "insert: ");
        if (instance != null) {
            return (Uri) SkyReflectionUtil.invokeAllMethod("com.qq.e.comm.GDTFileProvider",instance
                    ,getContext().getClassLoader()
                ,"insert"
                , new Class[]{Uri.class, ContentValues.class}
                , uri, values);
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.d("GDTFileProvider", "delete: ");
        if (instance != null) {
            Object invokeAllMethod = SkyReflectionUtil.invokeAllMethod("com.qq.e.comm.GDTFileProvider",instance
                    ,getContext().getClassLoader()
                    ,"delete"
                    , new Class[]{Uri.class, String.class, String[].class}
                    , uri, selection, selectionArgs);
            // A null reflective result reports zero rows deleted, the same as having no delegate;
            // a non-null result is cast to Integer.
            return invokeAllMethod != null ? ((Integer) invokeAllMethod).intValue() : 0;
        }
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log.d("GDTFileProvider", "update: ");
        if (instance != null) {
            Object invokeAllMethod = SkyReflectionUtil.invokeAllMethod("com.qq.e.comm.GDTFileProvider",instance
                    ,getContext().getClassLoader()
                    ,"update"
                    , new Class[]{Uri.class, ContentValues.class, String.class, String[].class}
                    , uri, values, selection, selectionArgs);
            return invokeAllMethod != null ? ((Integer) invokeAllMethod).intValue() : 0;
        }
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Log.d("GDTFileProvider", "openFile: "+getProviderInfo());
        if (instance == null) {
            // Retries creation in case onCreate left the delegate null, then re-runs attachInfo
            // with the saved static info so the new delegate gets context and info before its
            // openFile call.
            getInstance();
            if (instance != null) {
                attachInfo(getContext(), getProviderInfo());
            }
        }
        if (instance != null) {
            return (ParcelFileDescriptor) SkyReflectionUtil.invokeAllMethod("com.qq.e.comm.GDTFileProvider",instance
                    ,getContext().getClassLoader()
                    ,"openFile"
                    , new Class[]{Uri.class, String.class}
                    , uri, mode);
        }
        return null;
    }

    @Override
    public Bundle call(String str, String str2, Bundle bundle) {
        if (instance != null) {
            return (Bundle) SkyReflectionUtil.invokeAllMethod("com.qq.e.comm.GDTFileProvider",instance
                    ,getContext().getClassLoader()
                    ,"call"
                    , new Class[]{String.class, String.class, Bundle.class}
                    , str, str2, bundle);
        }
        // Without a delegate, defers to the base implementation, which returns null.
        return super.call(str, str2, bundle);
    }

    public static ProviderInfo getProviderInfo() {
        Log.d("GDTFileProvider", "getProviderInfo: ");
        return providerInfo;
    }

    private boolean init() {
        Log.d("GDTFileProvider", "init: ");
        // With no class loader the delegate is never built, yet true is still returned so the
        // provider counts as created; openFile tries creation again later.
        if (getContext().getClassLoader() == null) {
            Log.d("GDTFileProvider", "init: classloader is null " + getContext().getClassLoader());
            return true;
        }
        // The delegate's onCreate runs from its own attachInfo, which is forwarded with the context.
        getInstance();
        return true;
    }

    private void getInstance() {
        if (instance == null) {
            // Builds the delegate by class name through its no-argument constructor; the null
            // guard keeps the first instance on repeated calls.
            instance = SkyReflectionUtil.getNewInstance("com.qq.e.comm.GDTFileProvider",
                    getContext().getClassLoader(),new Class[0]);
        }
        Log.d("GDTFileProvider", "getInstance: " + instance);
    }
}
