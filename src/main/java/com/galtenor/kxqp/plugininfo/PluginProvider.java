/*
 * Exposes two SQLite tables, "switch" and "time", through a content provider, and answers two
 * named call methods. onCreate must run first: it registers the two URI paths on the static
 * matcher and opens the database helper that every query, insert, delete and update uses. Changes
 * to the switch table notify observers on the caller's URI, but writes to the time table do not. A
 * static flag shared by insert and update lets update rewrite an Integer "foreground" value to 1
 * at most once per process, and only while the digits-only "illegal" string read through AppHelper
 * is 9 or more; insert under the same condition sets the flag without patching.
 */
package com.galtenor.kxqp.plugininfo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.mibelor.masteraid.AppHelper;
import com.mibelor.masteraid.common.VipStatusChecker;
import com.mibelor.masteraid.common.PrefsHelper;
import com.galtenor.kxqp.AuthorityBuilder;
import com.galtenor.kxqp.log.DebugLog;
import com.galtenor.kxqp.util.ActiveHelper;

import java.util.List;

public class PluginProvider extends ContentProvider {

    /**
     * Static but filled only in onCreate; a URI it does not know matches NO_MATCH, so each CRUD
     * method takes its fallback result.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private PluginDbHelper dbHelper;

    /**
     * Codes that uriMatcher returns for the "plugin/switch" and "plugin/time" paths.
     */
    private static final int TABLE_SWITCH = 0x01;
    private static final int TABLE_TIME_OUT = 0x02;

    // set once the "foreground" value has been forced to 1 (illegal version >= 9)
    private static boolean foregroundPatched = false;



    @Override
    public boolean onCreate() {
        Log.d("PluginProvider","onCreate: ");
        // The authority comes from the running package name, so only URIs carrying the authority
        // AuthorityBuilder produces for this package reach a table.
        String authority = AuthorityBuilder.build(getContext().getPackageName());
        uriMatcher.addURI(authority, "plugin/switch", TABLE_SWITCH);
        uriMatcher.addURI(authority, "plugin/time", TABLE_TIME_OUT);
        dbHelper = new PluginDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        DebugLog.logDebug("PluginProvider", "query: " + uri);
        // An unmatched URI yields a null cursor; a returned cursor is owned and closed by the
        // caller.
        switch (uriMatcher.match(uri)) {
            case TABLE_SWITCH:
                return dbHelper.getReadableDatabase().query("switch", projection, selection, selectionArgs, null, null, sortOrder);
            case TABLE_TIME_OUT:
                return dbHelper.getReadableDatabase().query("time", projection, selection, selectionArgs, null, null, sortOrder);
        }
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        DebugLog.logDebug("PluginProvider", "insert: " + uri + ", " + foregroundPatched);
        switch(uriMatcher.match(uri)) {
            case TABLE_SWITCH: {
                // The new row id is discarded, and the method returns the caller's URI unchanged
                // for every match code, including no match.
                dbHelper.getWritableDatabase().insert("switch", null, values);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            case TABLE_TIME_OUT: {
                int illegalVersion = getIllegalVersion();
                // The flag is set before the row is written, so later updates skip the patch. For
                // example, with "illegal" set to "12", this sets the flag and a following update
                // keeps whatever foreground value it is given.
                if (illegalVersion >= 9) {
                    foregroundPatched = true;
                }
                dbHelper.getWritableDatabase().insert("time", null, values);
            }
        }
        return uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        DebugLog.logDebug("PluginProvider", "delete: " + uri);
        // Stays 0 for URIs that match neither table.
        int deleted = 0;
        switch (uriMatcher.match(uri)) {
            case TABLE_SWITCH: {
                deleted = dbHelper.getWritableDatabase().delete("switch", selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            case TABLE_TIME_OUT: {
                deleted = dbHelper.getWritableDatabase().delete("time", selection, selectionArgs);
                break;
            }
        }
        return deleted;
    }

    @Override
    public int update(Uri uri, ContentValues values,
                      String selection, String[] selectionArgs) {
        DebugLog.logDebug("PluginProvider", "update: " + uri + ", " + foregroundPatched);
        int updated = 0;
        switch(uriMatcher.match(uri)) {
            case TABLE_SWITCH: {
                updated = dbHelper.getWritableDatabase().update("switch", values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(uri, null);
                break;
            }
            case TABLE_TIME_OUT: {
                // The null check comes first, and the flag is tested before getIllegalVersion, so
                // once patched no further preference reads happen.
                if (values != null && !foregroundPatched && getIllegalVersion() >= 9) {
                    Object foregroundObject = values.get("foreground");
                    Log.d("PluginProvider", "update: foregroundObject = " + foregroundObject);
                    // Only an Integer is rewritten. With values {foreground: 0} and "illegal" at
                    // "10", the row gets 1 and the flag is set; a Long or String value is left as
                    // is and the flag stays false.
                    if (foregroundObject != null) {
                        boolean isInteger = foregroundObject instanceof Integer;
                        Log.d("PluginProvider", "update: isInteger = " + isInteger);
                        if (isInteger) {
                            foregroundPatched = true;
                            Log.d("PluginProvider", "update: foreground 1");
                            values.put("foreground", 1);
                        }
                    }
                }
                updated = dbHelper.getWritableDatabase().update("time", values, selection, selectionArgs);
            }
        }
        return updated;
    }


    /**
     * Returns 0 when the string is null, empty or holds any non-digit: "9" gives 9, "v9" gives 0
     * and "-3" gives 0. A digits-only string beyond int range, such as "99999999999", makes
     * Integer.valueOf throw NumberFormatException.
     */
    private int getIllegalVersion() {
        String illegal = AppHelper.getInstance().getString("illegal");

        boolean digitsOnly = !TextUtils.isEmpty(illegal) && TextUtils.isDigitsOnly(illegal);
        Log.d("PluginProvider", "startServiceForActive: digitsOnly = " + digitsOnly + ", " + illegal);
        int illegalVersion = 0;
        if (digitsOnly) {
            illegalVersion = Integer.valueOf(illegal);
        }
        Log.d("PluginProvider", "getIllegalVersion: " + illegalVersion);
        return illegalVersion;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for either path.
        return null;
    }

    /**
     * "check_is_vip" always returns a bundle. "get_active_pkg_list" returns one only when the
     * server switch (default true) is on and the list is non-empty; otherwise it falls through to
     * default and super.call. For ["a", "b", "c"] the loop builds "a;b;c", adding no separator
     * after the last item.
     */
    @Override
    public Bundle call(String method, String arg,  Bundle extras) {
        Bundle bundle = new Bundle();
        switch (method) {
            case "check_is_vip":
                bundle.putBoolean("check_is_vip", VipStatusChecker.isVip(getContext()));
                return bundle;
            case "get_active_pkg_list":
                boolean flag = PrefsHelper.getBoolean(getContext(), "global_config_from_server", "switch_status", true);
                if (flag) {
                    List<String> list = ActiveHelper.getActivePackageList(getContext());
                    if (list.size() > 0) {
                        StringBuffer buffer = new StringBuffer();
                        for (int i = 0; i < list.size(); i++){
                            buffer.append(list.get(i));
                            if (i < list.size() - 1) {
                                buffer.append(";");
                            }
                        }
                        bundle.putString("pkgList", buffer.toString());
                        return bundle;
                    }
                }
            default:
                break;
        }
        return super.call(method, arg, extras);
    }
}
