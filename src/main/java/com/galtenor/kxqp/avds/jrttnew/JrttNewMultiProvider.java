/*
 * ContentProvider shell that uses reflection to create an instance of a provider class named by
 * string, loaded from the app's class loader, and forwards query, getType, insert, delete, update
 * and openFile to it. The platform's attachInfo runs onCreate inside the super call, and onCreate
 * builds the delegate, so the attachInfo forward further down finds it in place. Data operations
 * forward through invokeMethod, while attachInfo forwards through invokeAllMethod. call is not
 * overridden, so it always gets the base ContentProvider behavior. Without a delegate, query,
 * getType and insert return null, delete and update return 0, and only openFile retries creating
 * the delegate.
 */
package com.galtenor.kxqp.avds.jrttnew;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.galtenor.kxqp.avds.SkyReflectionUtil;

import java.io.FileNotFoundException;

/** TTMultiProvider
  *
  ***/
public class JrttNewMultiProvider extends ContentProvider {

    /**
     * Static, so each attach overwrites a single value shared by all instances of this class in
     * the process.
     */
    private static ProviderInfo providerInfo;
    /**
     * Instance of the named provider class. It stays null until ensureInstance succeeds, and each
     * forwarding method checks it before use.
     */
    private Object delegate;

    @Override
    public boolean onCreate() {
        Log.d("TTMultiProvider", "onCreate: ");
        // initialize returns true on both of its paths, so the provider counts as started even
        // when no delegate exists.
        return initialize();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Log.d("TTMultiProvider", "query: ");
        Cursor cursor = null;
        if (delegate != null) {
            // The parameter types select the five-argument query overload on the delegate, and the
            // result is cast to Cursor.
            cursor = (Cursor) SkyReflectionUtil.invokeMethod("com.bytedance.sdk.openadsdk.multipro.TTMultiProvider",
                    delegate, getContext().getClassLoader(), "query",
                    new Class<?>[]{Uri.class, String[].class, String.class, String[].class, String.class},
                    uri, projection, selection, selectionArgs, sortOrder
            );
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        Log.d("TTMultiProvider", "getType: ");
        String type = null;
        if (delegate != null) {
            type = (String) SkyReflectionUtil.invokeMethod("com.bytedance.sdk.openadsdk.multipro.TTMultiProvider",
                    delegate, getContext().getClassLoader(), "getType",
                    new Class<?>[]{Uri.class}, uri
            );
        }
        return type;
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        Log.d("TTMultiProvider", "attachInfo: ");
        // Must run first: the base attachInfo runs onCreate, which creates the delegate used by
        // the forward below.
        super.attachInfo(context, info);
        this.providerInfo = info;
        // These checks only log. An exported provider, or one without URI grants, still starts and
        // forwards.
        if (info != null) {
            if (info.exported) {
                Log.e("TTMultiProvider", "Provider must not be exported");
            }
            if (!info.grantUriPermissions) {
                Log.e("TTMultiProvider", "Provider must grant uri permissions");
            }
        }

        if (delegate != null) {
            SkyReflectionUtil.invokeAllMethod("com.bytedance.sdk.openadsdk.multipro.TTMultiProvider",
                    delegate, getContext().getClassLoader(), "attachInfo",
                    new Class<?>[]{Context.class, ProviderInfo.class}, context, info
            );
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log.d("TTMultiProvider", "insert: ");
        if (delegate != null) {
            // Returns the delegate's Uri as is. Without a delegate, the insert has no effect and
            // null is returned.
            return (Uri) SkyReflectionUtil.invokeMethod("com.bytedance.sdk.openadsdk.multipro.TTMultiProvider",
                    delegate, getContext().getClassLoader(), "insert",
                    new Class<?>[]{Uri.class, ContentValues.class}, uri, values);
        }
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.d("TTMultiProvider", "delete: ");
        int deleteCount = 0;
        if (delegate != null) {
            deleteCount = (Integer) SkyReflectionUtil.invokeMethod("com.bytedance.sdk.openadsdk.multipro.TTMultiProvider",
                    delegate, getContext().getClassLoader(), "delete",
                    new Class<?>[]{Uri.class, String.class, String[].class}, uri, selection, selectionArgs
            );
        }
        return deleteCount;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log.d("TTMultiProvider", "update: ");
        int updateCount = 0;
        if (delegate != null) {
            updateCount = (Integer) SkyReflectionUtil.invokeMethod("com.bytedance.sdk.openadsdk.multipro.TTMultiProvider",
                    delegate, getContext().getClassLoader(), "update",
                    new Class<?>[]{Uri.class, ContentValues.class, String.class, String[].class},
                    uri, values, selection, selectionArgs
            );
        }
        return updateCount;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        Log.d("TTMultiProvider", "openFile: ");
        ParcelFileDescriptor descriptor = null;
        // Only this operation tries creation before forwarding, so a delegate still missing after
        // onCreate gets another chance here.
        ensureInstance();
        if (delegate != null) {
            descriptor = (ParcelFileDescriptor) SkyReflectionUtil.invokeMethod("com.bytedance.sdk.openadsdk.multipro.TTMultiProvider",
                    delegate, getContext().getClassLoader(), "openFile",
                    new Class<?>[]{Uri.class, String.class}, uri, mode
            );
        }
        return descriptor;
    }

    private boolean initialize() {
        Log.d("TTMultiProvider", "init: ");
        // A null class loader skips delegate creation but still reports success, leaving the empty
        // defaults in effect until openFile retries.
        if (getContext().getClassLoader() == null) {
            Log.d("TTMultiProvider", "init: classloader is null " + getContext().getClassLoader());
            return true;
        }
        // The delegate's onCreate runs from its own attachInfo, which is forwarded with the context.
        ensureInstance();
        return true;
    }

    private void ensureInstance() {
        if (delegate == null) {
            // Uses the no-argument constructor. A null result leaves delegate null, so the next
            // call tries again.
            delegate = SkyReflectionUtil.getNewInstance("com.bytedance.sdk.openadsdk.multipro.TTMultiProvider",
                    getContext().getClassLoader(), new Class<?>[]{}
            );
        }
        Log.d("TTMultiProvider", "getInstance: " + delegate);
    }
}
