package com.galtenor.staticslio;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.galtenor.staticslio.annotation.ColumnName;
import com.galtenor.staticslio.annotation.TableName;
import com.galtenor.staticslio.model.AdvCtrlBean;
import com.galtenor.staticslio.model.MainNewsBean;
import com.galtenor.staticslio.model.OperationPointBean;
import com.galtenor.staticslio.model.StatisticBean;
import com.galtenor.staticslio.model.StayTimeBean;
import com.galtenor.staticslio.model.StayTimeBean2;
import com.galtenor.staticslio.model.StreamBean;

import java.lang.reflect.Field;

/**
 * 统计数据库 lio_statistics.db：每个带 TableName 的 bean 一张表，其 ColumnName 字段各一列（文本）。
 * Uri 的路径即表名。
 */
public class StaticDataContentProvider extends ContentProvider {

    /** 由宿主在创建 StatisticsManager 时给出 */
    public static String AUTHORITY;

    private static final Class<?>[] BEANS = {StatisticBean.class, AdvCtrlBean.class, MainNewsBean.class,
            StreamBean.class, StayTimeBean.class, StayTimeBean2.class, OperationPointBean.class};

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), "lio_statistics.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<?> bean : BEANS) {
                    StringBuilder sql = new StringBuilder("CREATE TABLE ")
                            .append(bean.getAnnotation(TableName.class).value())
                            .append(" (_id INTEGER PRIMARY KEY AUTOINCREMENT");
                    for (Field field : bean.getDeclaredFields()) {
                        ColumnName column = field.getAnnotation(ColumnName.class);
                        if (column != null) {
                            sql.append(", ").append(column.value()).append(" TEXT");
                        }
                    }
                    db.execSQL(sql.append(")").toString());
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** Only the bean tables are reachable; any other path is refused. */
    private static String table(Uri uri) {
        String name = uri.getLastPathSegment();
        for (Class<?> bean : BEANS) {
            if (bean.getAnnotation(TableName.class).value().equals(name)) {
                return name;
            }
        }
        throw new IllegalArgumentException("unknown table: " + uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }
}
