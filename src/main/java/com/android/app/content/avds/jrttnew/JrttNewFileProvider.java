/*
 * Registers as an androidx FileProvider but forwards query, getType, insert, delete, update and
 * openFile by reflection to one lazily created instance of the class named in the constant. That
 * class is loaded through the context's class loader. onCreate creates the instance while
 * super.attachInfo runs, and attachInfo then forwards the context and ProviderInfo to it. With no
 * instance, the read methods return null and the write methods report 0 rows; none of them falls
 * back to the FileProvider base.
 */
package com.android.app.content.avds.jrttnew;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.android.app.content.avds.SkyReflectionUtil;

import java.io.FileNotFoundException;

public class JrttNewFileProvider extends FileProvider {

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
            result = (Cursor) SkyReflectionUtil.invokeMethod(JrttNewFileProvider_CLASS_NAME, stubInstance, getContext().getClassLoader(), "query", new Class[]{Uri.class, String[].class, String.class, String[].class, String.class}, uri, projection, selection, selectionArgs, sortOrder);
        }
        return result;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        Log.d(TAG, "getType: ");
        String result = null;
        ensureInstance();
        if (stubInstance != null) {
            result = (String) SkyReflectionUtil.invokeMethod(JrttNewFileProvider_CLASS_NAME, stubInstance, getContext().getClassLoader(), "getType", new Class[]{Uri.class}, uri);
        }
        return result;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        Log.d(TAG, "attachInfo: ");
        // FileProvider's own attachInfo runs first and triggers onCreate, which creates the
        // delegate before the forwarding below.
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
            // The delegate receives the same context and ProviderInfo that this provider was
            // attached with.
            SkyReflectionUtil.invokeAllMethod(JrttNewFileProvider_CLASS_NAME, stubInstance, getContext().getClassLoader(), "attachInfo", new Class[]{Context.class, ProviderInfo.class}, context, info);
        }
    }

    @Override
    public Uri insert(@NonNull Uri uri, ContentValues contentValues) {
        Log.d(TAG, "insert: ");
        Uri result = null;
        ensureInstance();
        if (stubInstance != null) {
            result = (Uri) SkyReflectionUtil.invokeMethod(JrttNewFileProvider_CLASS_NAME, stubInstance, getContext().getClassLoader(), "insert", new Class[]{Uri.class, ContentValues.class}, uri, contentValues);
        }
        return result;
    }

    @Override
    public int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        Log.d(TAG, "delete: ");
        // Reports 0 deleted rows when no delegate exists.
        int result = 0;
        ensureInstance();
        if (stubInstance != null) {
            result = (int) SkyReflectionUtil.invokeMethod(JrttNewFileProvider_CLASS_NAME, stubInstance, getContext().getClassLoader(), "delete", new Class[]{Uri.class, String.class, String[].class}, uri, selection, selectionArgs);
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
            result = (int) SkyReflectionUtil.invokeMethod(JrttNewFileProvider_CLASS_NAME, stubInstance, getContext().getClassLoader(), "update", new Class[]{Uri.class, ContentValues.class, String.class, String[].class}, uri, values, selection, selectionArgs);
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
            result = (ParcelFileDescriptor) SkyReflectionUtil.invokeMethod(JrttNewFileProvider_CLASS_NAME, stubInstance, getContext().getClassLoader(), "openFile", new Class[]{Uri.class, String.class}, uri, mode);
        }
        return result;
    }

    /**目标Provider类名*/
    private static final String JrttNewFileProvider_CLASS_NAME = "com.bytedance.pangle.FileProvider";
    private static final String TAG = "JrttNewFileProvider";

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
            stubInstance = SkyReflectionUtil.getNewInstance(JrttNewFileProvider_CLASS_NAME, getContext().getClassLoader(), new Class[0]);
        }
        Log.d(TAG, "getInstance: " + stubInstance);
    }
}
