// Stand-in for the Pangle ad SDK's binder server provider (not served), loaded by the shim
// com.android.app.content.avds.jrttnew.MainServerManager: the SDK's other processes ask it through
// call() for the binder of a main-process service. This one hands out one plain Binder per service
// name, the same one each time, and serves nothing over it.
package com.bytedance.sdk.openadsdk.stub.server;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public class MainServerManager extends ContentProvider {
    private final Map<String, IBinder> binders = new HashMap<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Bundle call(String method, String arg, Bundle extras) {
        Bundle result = new Bundle();
        result.putBinder("binder", binders.computeIfAbsent(method, name -> new Binder()));
        return result;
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
