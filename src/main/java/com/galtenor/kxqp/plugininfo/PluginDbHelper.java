package com.galtenor.kxqp.plugininfo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The plugin database: table "switch" (a plugin's on/off state) and table "time" (a package's
 * time-out and whether it runs in the foreground).
 */
public class PluginDbHelper extends SQLiteOpenHelper {

    public PluginDbHelper(Context context) {
        super(context, "plugin.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE switch (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, status INTEGER)");
        db.execSQL("CREATE TABLE time (_id INTEGER PRIMARY KEY AUTOINCREMENT, pkg TEXT, timeout INTEGER, foreground INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
