/*
 * Serves SharedPreferences reads and writes through ContentProvider.call, so callers reach
 * preference files through this provider instead of opening them directly. Extras name the file,
 * key, value type, value and default. The URI-based CRUD methods return only null or 0.
 */
package com.galtenor.kxqp.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

public class SpProvider extends ContentProvider {

    private Context context;

    @Override
    public boolean onCreate() {
        context = getContext();
        return true;
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle bundle = new Bundle();
        SharedPreferences sp = context.getSharedPreferences(extras.getString("sp_name"),
                Context.MODE_PRIVATE);
        String key = extras.getString("sp_key");
        // Type 1 selects int values; any other type, including a missing one (read as 0), uses
        // strings.
        int type  = extras.getInt("type");
        if (TextUtils.equals(method, "update")) {
            SharedPreferences.Editor editor = sp.edit();
            if (type != 1) {
                // commit writes synchronously, so a following query sees the new value.
                editor.putString(key, extras.getString("sp_val")).commit();
            } else {
                editor.putInt(key, extras.getInt("sp_val")).commit();
            }
        } else if(TextUtils.equals(method, "query")){
            if (type != 1) {
                bundle.putString("sp_val", sp.getString(key, extras.getString("sp_def")));
            } else {
                // Example: type 1 with sp_def 3 returns the stored int, or 3 if the key is absent.
                bundle.putInt("sp_val", sp.getInt(key, extras.getInt("sp_def")));
            }
        }
        return bundle;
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

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }
}
