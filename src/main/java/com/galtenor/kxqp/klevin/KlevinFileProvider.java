package com.galtenor.kxqp.klevin;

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

/**
 * Forwards each provider call by reflection to a com.tencent.klevin.utils.FileProvider instance
 * loaded through the context's class loader. While no delegate exists, calls return null or 0, and
 * call() falls back to the base class.
 */
public class KlevinFileProvider extends ContentProvider {

    /**
     * Static, so every instance shares it and the last attachInfo wins.
     */
    private static ProviderInfo providerInfo;
    private Object delegate;

    @Override
    public boolean onCreate() {
        Log.d("KlevinFileProvider", "onCreate: ");
        return init();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Log.d("KlevinFileProvider", "query: ");
        if (delegate != null) {
            return (Cursor) SkyReflectionUtil.invokeAllMethod("com.tencent.klevin.utils.FileProvider", delegate, getContext().getClassLoader(),"query", new Class[]{Uri.class, String[].class, String.class, String[].class, String.class},uri, projection, selection, selectionArgs, sortOrder);

        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        Log.d("KlevinFileProvider", "getType: ");
        if (delegate != null) {
            return (String) SkyReflectionUtil.invokeAllMethod("com.tencent.klevin.utils.FileProvider", delegate, getContext().getClassLoader(),"getType", new Class[]{Uri.class},uri);

        }
        return null;

    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        Log.d("KlevinFileProvider", "attachInfo: ");

        // super.attachInfo runs onCreate, which creates the delegate, so the forward below already
        // sees it.
        super.attachInfo(context, info);
        providerInfo = info;
        if (providerInfo != null) {
            // These checks only log; attachInfo goes ahead either way.
            if (providerInfo.exported) {
                Log.e("KlevinFileProvider", "Provider must not be exported");
            }
            if (!providerInfo.grantUriPermissions) {
                Log.e("KlevinFileProvider", "Provider must grant uri permissions");
            }
        }

        if (delegate != null) {
            SkyReflectionUtil.invokeAllMethod("com.tencent.klevin.utils.FileProvider", delegate, getContext().getClassLoader(),"attachInfo", new Class[]{Context.class, ProviderInfo.class},context,info);
        }
    }


    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log.d("KlevinFileProvider", "insert: ");
        if (delegate != null) {
            return (Uri) SkyReflectionUtil.invokeAllMethod("com.tencent.klevin.utils.FileProvider", delegate, getContext().getClassLoader(),"insert", new Class[]{Uri.class, ContentValues.class},uri,values);

        }
        return null;
    }


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.d("KlevinFileProvider", "delete: ");
        if (delegate != null) {
            return (int) SkyReflectionUtil.invokeAllMethod("com.tencent.klevin.utils.FileProvider", delegate, getContext().getClassLoader(),"delete", new Class[]{Uri.class, String.class, String[].class},uri,selection,selectionArgs);

        }
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log.d("KlevinFileProvider", "update: ");
        if (delegate != null) {
            return (int) SkyReflectionUtil.invokeAllMethod("com.tencent.klevin.utils.FileProvider", delegate, getContext().getClassLoader(),"update", new Class[]{Uri.class, ContentValues.class, String.class, String[].class},uri,values, selection, selectionArgs);

        }
        return 0;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Log.d("KlevinFileProvider", "openFile: " + getProviderInfo());
        // Only openFile retries creating a missing delegate. It then forwards attachInfo so the
        // new delegate gets the context and info first.
        if (delegate == null) {
            ensureInstance();
            if (delegate != null) {
                // This re-enters attachInfo, which also reassigns the static providerInfo.
                attachInfo(getContext(), getProviderInfo());
            }
        }
        if (delegate != null) {
            return (ParcelFileDescriptor) SkyReflectionUtil.invokeAllMethod("com.tencent.klevin.utils.FileProvider", delegate, getContext().getClassLoader(),"openFile", new Class[]{Uri.class, String.class},uri,mode);

        }
        return null;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        if (delegate != null) {
            return (Bundle) SkyReflectionUtil.invokeAllMethod("com.tencent.klevin.utils.FileProvider", delegate, getContext().getClassLoader(),"call", new Class[]{String.class, String.class, Bundle.class},method,arg,extras);

        }

        return super.call(method, arg, extras);
    }

    public static ProviderInfo getProviderInfo() {
        Log.d("KlevinFileProvider", "getProviderInfo: ");
        return providerInfo;
    }

    private boolean init() {
        Log.d("KlevinFileProvider", "init: ");

        // Returns true even without a delegate, so the provider stays registered and openFile can
        // retry later.
        if (getContext().getClassLoader() == null) {
            Log.d("KlevinFileProvider", "init: classloader is null " + getContext().getClassLoader());
            return true;
        }
        // The delegate's onCreate runs from its own attachInfo, which is forwarded with the context.
        ensureInstance();
        return true;
    }


    private void ensureInstance() {
        if (delegate == null) {
            // An empty parameter array selects the no-argument constructor.
            delegate = SkyReflectionUtil.getNewInstance("com.tencent.klevin.utils.FileProvider", getContext().getClassLoader(), new Class[0]);

        }
        Log.d("KlevinFileProvider", "getInstance: " + delegate);
    }

}
