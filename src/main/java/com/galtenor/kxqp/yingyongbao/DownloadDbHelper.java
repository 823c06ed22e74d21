package com.galtenor.kxqp.yingyongbao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The pending download records: one row a download, keyed by the item's text (yyb_download_data),
 * with when it was saved, its source (1 app store, 2 store, 3 ad) and its position.
 */
public class DownloadDbHelper extends SQLiteOpenHelper {
    private static final String TABLE = "download";
    private static DownloadDbHelper instance;

    private DownloadDbHelper(Context context) {
        super(context, "yyb_download.db", null, 1);
    }

    public static synchronized DownloadDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDbHelper(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, yyb_download_data TEXT,"
                + " insert_time INTEGER, source INTEGER, pos INTEGER, extra TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insert(String data, long insertTime, int source, int pos, String extra) {
        ContentValues values = new ContentValues();
        values.put("yyb_download_data", data);
        values.put("insert_time", insertTime);
        values.put("source", source);
        values.put("pos", pos);
        values.put("extra", extra);
        getWritableDatabase().insert(TABLE, null, values);
    }

    public Cursor query() {
        return getReadableDatabase().query(TABLE, null, null, null, null, null, "_id");
    }

    public void delete(String data) {
        getWritableDatabase().delete(TABLE, "yyb_download_data = ?", new String[]{data});
    }

    /** The row kept under oldData is kept under newData from now on. */
    public void update(String oldData, String newData) {
        ContentValues values = new ContentValues();
        values.put("yyb_download_data", newData);
        getWritableDatabase().update(TABLE, values, "yyb_download_data = ?", new String[]{oldData});
    }
}
