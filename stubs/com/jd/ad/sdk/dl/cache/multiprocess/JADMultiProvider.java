// Stand-in for the JD ad SDK's multi-process cache provider (not served), loaded by the shim
// com.android.app.content.jad.JADMultiProvider: an in-memory cache the app's processes share
// through call ("put" stores the extras under arg, "get" returns them, "remove" drops them).
package com.jd.ad.sdk.dl.cache.multiprocess;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class JADMultiProvider extends ContentProvider {
    private final Map<String, Bundle> cache = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        if ("put".equals(method)) {
            cache.put(arg, extras);
        } else if ("remove".equals(method)) {
            return cache.remove(arg);
        }
        return cache.get(arg);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
