/*
 * Reads and writes one content provider table whose bean type is fixed by the subclass's type
 * argument, using reflection over annotated fields. newEntity finds that type from the subclass's
 * generic superclass, and getTableName reads its TableName to build the content URI. findAll
 * queries the whole table and fills one new instance per row through bindCursor. putValues turns a
 * bean's ColumnName fields into string column values for a caller to write.
 */
package com.galtenor.staticslio.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.galtenor.staticslio.StaticDataContentProvider;
import com.galtenor.staticslio.annotation.ColumnKey;
import com.galtenor.staticslio.annotation.ColumnName;
import com.galtenor.staticslio.annotation.TableName;
import com.galtenor.staticslio.util.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public abstract class GenericDaoSupport<M>{
    protected Context context;

    public GenericDaoSupport(Context context) {
        this.context = context;
    }

    /**
     * Returns null rather than an empty list when the table has no rows or the query throws; the
     * cursor is closed in every case.
     */
    public List<M> findAll(){
        List<M> beans = null;
        Cursor queryCursor = null;
        try {
            queryCursor = context.getContentResolver().query(buildUri(),
                    null, null, null, null);
            if (queryCursor != null && queryCursor.getColumnCount() > 0 && queryCursor.getCount() > 0) {
                beans = new ArrayList<M>();
                while (queryCursor.moveToNext()) {
                    M e = newEntity();
                    bindCursor(queryCursor, e);
                    beans.add(e);
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        } finally {
            if (queryCursor != null) queryCursor.close();
        }
        return beans;
    }

    /**
     * Copies every field annotated with ColumnName into values as a string.
     */
    public void putValues(M bean, ContentValues values) {

        // Every value is stored as text through String.valueOf, whatever the field's type.
        Field[] declaredFields = bean.getClass().getDeclaredFields();
        ColumnKey columnKey;
        ColumnName columnName;
        String key, value;
        for (Field f : declaredFields) {
            f.setAccessible(true);
            columnName = f.getAnnotation(ColumnName.class);
            if (columnName != null) {
                key = columnName.value();
                try {
                    Object field = f.get(bean);
                    value = String.valueOf(field);
                    if (value == null) {
                        continue;
                    }
                    columnKey = f.getAnnotation(ColumnKey.class);
                    if (columnKey != null) {
                        columnKey.value();
                    }
                    values.put(key, value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public Uri buildUri(){
        Uri.Builder builder = new Uri.Builder();
        Uri uri = null;
        try {
            uri = builder.scheme(ContentResolver.SCHEME_CONTENT).
                    authority(StaticDataContentProvider.AUTHORITY).appendPath(getTableName()).build();
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return uri;
    }

    /**
     * Creates a throwaway instance only to read the class annotation, so each URI build costs one
     * reflective construction. A null from newEntity makes getClass throw here, which buildUri
     * catches, returning a null URI.
     */
    private String getTableName(){
        TableName annotation = newEntity().getClass().getAnnotation(TableName.class);
        if (annotation != null) {
            return annotation.value();
        }
        return "";
    }

    // Instantiates the concrete type argument given by the subclass
    public M newEntity() {
        M result = null;
        // Works only when the runtime class directly extends GenericDaoSupport with a concrete
        // class argument, e.g. UserDao extends GenericDaoSupport<User> gives types[0] =
        // User.class; a raw superclass returns null here.
        Type type = getClass().getGenericSuperclass();
        if (type == null || !(type instanceof ParameterizedType)) {
            return null;
        }
        Type[] types = ((ParameterizedType) type).getActualTypeArguments();
        try {
            // The type argument's class needs an accessible no-argument constructor; otherwise the
            // exception is printed and null is returned.
            result = (M) ((Class) types[0]).newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Each field has its own try, and NumberFormatException is an IllegalArgumentException, so an
     * unparsable value leaves only that field at its default while the other fields are still
     * bound.
     */
    private void bindCursor(Cursor cursor, M outBean) {
        Field[] declaredFields = outBean.getClass().getDeclaredFields();
        for (Field f : declaredFields) {
            f.setAccessible(true);
            ColumnName columnName = f.getAnnotation(ColumnName.class);
            if (columnName != null) {
                String key = columnName.value();
                int columnIndex = cursor.getColumnIndex(key);
                // The column is always read as a string, and only the primitive field types
                // checked below are converted from it.
                String value = cursor.getString(columnIndex);
                Object result = value;
                try {
                    if (f.getType() == Integer.TYPE) {
                        result = Integer.parseInt(value);
                    } else if (f.getType() == Integer.TYPE) {
                        result = Integer.parseInt(value);
                    } else if (f.getType() == Long.TYPE) {
                        result = Long.parseLong(value);
                    } else if (f.getType() == Float.TYPE) {
                        result = Float.parseFloat(value);
                    } else if (f.getType() == Boolean.TYPE) {
                        // parseBoolean is true only for the text "true" in any case, so a stored
                        // "1" binds as false.
                        result = Boolean.parseBoolean(value);
                    }
                    f.set(outBean, result);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
