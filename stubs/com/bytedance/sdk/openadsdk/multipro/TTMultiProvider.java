// Stand-in for the Pangle ad SDK's multi-process provider (not served), loaded by the shim
// com.android.app.content.avds.jrttnew.JrttNewMultiProvider: an in-memory key/value cache that the
// app's processes share through the provider's authority. The shim looks its members up as
// declared on this class.
package com.bytedance.sdk.openadsdk.multipro;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class TTMultiProvider extends ContentProvider {
    private final Map<String, String> cache = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** Every cached entry as a (key, value) row. */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"key", "value"});
        for (Map.Entry<String, String> entry : cache.entrySet()) {
            cursor.addRow(new Object[]{entry.getKey(), entry.getValue()});
        }
        return cursor;
    }

    /** The cached value of the key the uri's last segment names. */
    @Override
    public synchronized String getType(Uri uri) {
        return cache.get(uri.getLastPathSegment());
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        for (String key : values.keySet()) {
            cache.put(key, values.getAsString(key));
        }
        return uri;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        return cache.remove(uri.getLastPathSegment()) != null ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        insert(uri, values);
        return values.size();
    }
}
