/*
 * Maps annotated bean objects to rows of a content provider table through reflection: the bean's
 * class picks the table and its annotated fields pick the columns. Every operation builds a
 * content URI from the class's TableName, and writes go through putValues, which turns each
 * ColumnName field into a string column value. Rows are addressed by the ColumnKey fields:
 * buildWhereClause makes one "=?" placeholder per key column, and getPrimaryKeyValues supplies the
 * arguments from the same fields in the same order. Reads create fresh instances of the bean's
 * class and fill them from the cursor with bindCursor. Exceptions raised inside each operation's
 * try block are logged, and the caller gets a null, zero or empty result instead.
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
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * BaseBean is only a type parameter name; any class with the annotations works, and the bean
 * argument of each method supplies both the data and the runtime class that is reflected on.
 */
public abstract class AnnotatedDaoSupport<BaseBean> {
    /**
     * Used only to reach the ContentResolver of the provider.
     */
    protected Context context;

    public AnnotatedDaoSupport(Context context) {
        this.context = context;
    }

    /**
     * Returns the URI the provider gives back for the new row, or null when the insert throws.
     */
    public Uri insert(BaseBean bean){
        ContentResolver contentResolver = context.getContentResolver();
        Uri ret = null;
        try {
            ContentValues values = new ContentValues();
            putValues(bean, values);
            LogUtil.logDebug("AdvDaoSupport", "insert values=" +values);
            ret = contentResolver.insert(buildUri(bean), values);
            LogUtil.logDebug("AdvDaoSupport", "insert>>>> ret:" +(ret));
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return ret;
    }

    /**
     * Writes every ColumnName column of the rows whose key columns equal the bean's key fields,
     * key columns included, and returns the provider's count of changed rows, or 0 when the update
     * throws.
     */
    public int update2(BaseBean bean){
        String where = buildWhereClause(bean);
        ContentValues values = new ContentValues();
        putValues(bean, values);

        int updateCount = 0;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            // The values come from the same ColumnKey fields that buildWhereClause read, so the
            // i-th value binds the i-th placeholder.
            List<String> strings = getPrimaryKeyValues(bean);
            String[] selectionArgs = LogUtil.listToStringArray(strings);
            updateCount = contentResolver.update(buildUri(bean), values, where, selectionArgs);
            LogUtil.logDebug("AdvDaoSupport", "update>>>> " +",where:"+ where+",strings:"+strings+",count"+updateCount);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return updateCount;
    }

    /**
     * Writes only desState, under the column name mState, to the rows matched by the bean's key
     * fields, and returns the changed-row count.
     */
    public int updateState(BaseBean bean, int oldState, int desState){
        String where = buildWhereClause(bean);
        String[] selectionArgs = LogUtil.listToStringArray(getPrimaryKeyValues(bean));
        ContentValues values = new ContentValues();
        values.put("mState", desState);

        int updateCount = 0;
        try {
            updateCount = context.getContentResolver().update(buildUri(bean),
                    values, where, selectionArgs);
            LogUtil.logDebug("AdvDaoSupport", "updateState>>>> where:"+where+" oldState:"+
                    oldState+" desState:"+desState + " " +" count:" + updateCount);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return updateCount;
    }

    /**
     * Returns 0 without calling the provider when the bean has no key columns or no key values, so
     * no delete is issued without a selection.
     */
    public int delete(BaseBean bean){
        String where = buildWhereClause(bean);
        if (where == null) return 0;
        int deleteCount = 0;
        try {
            ContentResolver contentResolver = context.getContentResolver();
            List<String> strings = getPrimaryKeyValues(bean);
            if (strings == null || strings.size() == 0) {
                return 0;
            }
            String[] selectionArgs = LogUtil.listToStringArray(strings);
            deleteCount = contentResolver.delete(buildUri(bean), where, selectionArgs);
            LogUtil.logDebug("AdvDaoSupport", "delete>>>> where:" + where + " strings:" + strings.toString() + "    " + deleteCount);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return deleteCount;
    }

    /**
     * Returns a new instance of the bean's class, filled from the first matching row when one
     * exists and left at its constructor defaults when nothing matches or the query fails.
     */
    public BaseBean findFirst(BaseBean bean) {
        BaseBean retBean = newEntity(bean);
        Cursor queryCursor = null;
        try {
            String where = buildWhereClause(bean);
            ContentResolver contentResolver = context.getContentResolver();
            String[] selectionArgs = LogUtil.listToStringArray(getPrimaryKeyValues(bean));
            queryCursor = contentResolver.query(buildUri(bean),
                    null, where, selectionArgs, null);
            if (queryCursor != null && queryCursor.getColumnCount() > 0 && queryCursor.getCount() > 0) {
                // Only the first row is bound; any further matches are ignored.
                queryCursor.moveToFirst();
                bindCursor(queryCursor, retBean);
            }
            LogUtil.logDebug("AdvDaoSupport", "query>>>> where:" + where + " strings:" + selectionArgs);
        } catch (Exception e) {
            LogUtil.logException(e);
        } finally {
            if (queryCursor != null) queryCursor.close();
        }
        return retBean;
    }

    /**
     * Loads every row of the bean's table, ignoring the bean's field values; returns null rather
     * than an empty list when the table has no rows or the query fails.
     */
    public List<BaseBean> findAll(BaseBean bean){
        List<BaseBean> beans = null;
        Cursor queryCursor = null;
        try {
            queryCursor = context.getContentResolver().query(buildUri(bean),
                    null, null, null, null);
            if (queryCursor != null && queryCursor.getColumnCount() > 0 && queryCursor.getCount() > 0) {
                BaseBean entity;
                beans = new ArrayList<BaseBean>();
                while (queryCursor.moveToNext()) {
                    // Each row gets its own instance, so the list entries share no state.
                    entity = newEntity(bean);
                    bindCursor(queryCursor, entity);
                    beans.add(entity);
                }
                queryCursor.close();
            }
            LogUtil.logDebug("AdvDaoSupport", "findAll>>>> "+"result:" + beans);
        } catch (Exception e) {
            LogUtil.logException(e);
        } finally {
            if (queryCursor != null) queryCursor.close();
        }
        return beans;
    }

    /**
     * The rows waiting for upload: every row of the bean's table (null when there is none).
     */
    public List<BaseBean> query2(BaseBean bean) {
        return findAll(bean);
    }

    /**
     * @param bean used to produce uri and new entities
     * @param selection : user define.
     */
    public List<BaseBean> findByCondition(BaseBean bean, String[] columns,
                                      String selection,
                                      String[] selectionArgs, String orderBy){
        // Stays null unless the cursor has at least one row and one column, so callers must treat
        // null as "no match".
        List<BaseBean> beans = null;
        Cursor queryCursor = null;
        try {
            queryCursor = context.getContentResolver().query(
                    buildUri(bean), columns, selection,
                    selectionArgs, orderBy);
            if (queryCursor != null && queryCursor.getColumnCount() > 0 && queryCursor.getCount() > 0) {
                BaseBean entity;
                beans = new ArrayList<BaseBean>();
                while (queryCursor.moveToNext()) {
                    entity = newEntity(bean);
                    bindCursor(queryCursor, entity);
                    beans.add(entity);
                }
            }
            LogUtil.logDebug("AdvDaoSupport", "findByCondition>>>> "+"columns:" + columns +" selection:"+selection+" selectionArgs:"+selectionArgs+" orderBy:" + orderBy+ "result:" + beans);
        } catch (Exception e) {
            LogUtil.logException(e);
        } finally {
            if (queryCursor != null) queryCursor.close();
        }
        return beans;
    }

    /**
     * Builds an equality selection over the ColumnKey fields, leaving out any column named in
     * excludeColumnName and taking the argument from replaceValues instead of the field when the
     * column is mapped there. For example, with key columns id and type, excludeColumnName {type}
     * and replaceValues {id: "7"}, the selection is "id =? " with the single argument "7".
     */
    public List<BaseBean> findByPrimaryKey(BaseBean exist, Set excludeColumnName,
                                           Map<String, String> replaceValues) {
        try {
            StringBuffer buffer = new StringBuffer();
            Field[] declaredFields = exist.getClass().getDeclaredFields();
            ArrayList<String> strings = new ArrayList<String>();
            for (Field f : declaredFields) {
                f.setAccessible(true);
                ColumnKey columnKey = f.getAnnotation(ColumnKey.class);
                if (columnKey != null) {
                    try {
                        ColumnName columnName = f.getAnnotation(ColumnName.class);
                        String columnNameStr = columnName.value();
                        if (excludeColumnName != null && excludeColumnName.contains(columnNameStr)) {
                            continue;
                        }
                        String value = "";
                        // The separator goes only between terms, so nothing trailing has to be cut
                        // off.
                        if (buffer.length() > 0) {
                            buffer.append(" and ");
                        }
                        buffer.append(columnNameStr);
                        buffer.append(" =? ");
                        if (replaceValues != null && replaceValues.containsKey(columnNameStr)) {
                            value = replaceValues.get(columnNameStr);
                        } else {
                            value = String.valueOf(f.get(exist));
                        }
                        strings.add(value);
                    } catch (Exception e) {
                        // A ColumnKey field without ColumnName fails at columnName.value() before
                        // anything is appended, so it is left out of both the selection and the
                        // arguments.
                        e.printStackTrace();
                    }
                }
            }
            String where = buffer.toString();
            LogUtil.log("findByPrimary " + where + "\t" + strings);
            return findByCondition(exist, null, where, LogUtil.listToStringArray(strings), null);
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return null;
    }

    public Uri buildUri(BaseBean bean){
        Uri.Builder builder = new Uri.Builder();
        Uri uri = null;
        try {
            uri = builder.scheme(ContentResolver.SCHEME_CONTENT).
                    authority(StaticDataContentProvider.AUTHORITY).appendPath(getTableName(bean)).build();
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return uri;
    }

    // Joins the primary key columns into "col1 =? and col2 =? "
    public String buildWhereClause(BaseBean bean){
        String where = null;
        List<String> primaryKeyColumns = getPrimaryKeyColumns(bean);
        // A bean with no key columns yields null, which delete checks before touching the
        // provider.
        if (primaryKeyColumns == null || primaryKeyColumns.size() == 0) {
            return null;
        }
        StringBuffer whereBuffer = new StringBuffer();
        for (String s : primaryKeyColumns) {
            whereBuffer.append(s);
            whereBuffer.append(" =? and ");
        }
        try {
            where = whereBuffer.toString();
            where = where.substring(0, where.lastIndexOf("and "));
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return where;
    }

    /**
     * Collects the ColumnName value of each ColumnKey field in the order of the declared-field
     * array; a key field lacking ColumnName throws inside the inner try and is skipped. No key
     * fields gives an empty list.
     */
    public List<String> getPrimaryKeyColumns(BaseBean exist){
        List<String> strings = null;
        try {
            Field[] declaredFields = exist.getClass().getDeclaredFields();
            strings = new ArrayList<String>();
            for (Field f : declaredFields) {
                f.setAccessible(true);
                ColumnKey columnKey = f.getAnnotation(ColumnKey.class);
                if (columnKey != null) {
                    try {
                        ColumnName columnName = f.getAnnotation(ColumnName.class);
                        String columnValue = columnName.value();
                        strings.add(columnValue);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.logException(e);
        }
        return strings;
    }

    /**
     * Reads each ColumnKey field with String.valueOf, so a number becomes its decimal text and a
     * null field becomes the text "null". A null exist throws here, since there is no outer try.
     */
    public List<String> getPrimaryKeyValues(BaseBean exist){
        Field[] declaredFields = exist.getClass().getDeclaredFields();
        List<String> strings = new ArrayList<String>();
        for (Field f : declaredFields) {
            f.setAccessible(true);
            ColumnKey columnKey = f.getAnnotation(ColumnKey.class);
            if (columnKey != null) {
                try {
                    String value = "";
                    value = String.valueOf(f.get(exist));
                    strings.add(value);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return strings;
    }

    /**
     * Copies every field annotated with ColumnName into values as a string.
     */
    public void putValues(BaseBean bean, ContentValues values) {

            Field[] declaredFields = bean.getClass().getDeclaredFields();
            ColumnKey columnKey;
            ColumnName columnName;
            String key, value;
            for (Field f : declaredFields) {
                // setAccessible lets private fields be read, so bean fields need no getters.
                f.setAccessible(true);
                columnName = f.getAnnotation(ColumnName.class);
                if (columnName != null) {
                    key = columnName.value();
                    try {
                        Object field = f.get(bean);
                        // String.valueOf turns a null field into the text "null", so every
                        // ColumnName field always puts a key into values.
                        value = String.valueOf(field);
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

    private String getTableName(BaseBean bean){
        TableName annotation = bean.getClass().getAnnotation(TableName.class);
        if (annotation != null) {
            return annotation.value();
        }
        return "";
    }

    /**
     * Needs an accessible no-argument constructor on the bean's class; otherwise the exception is
     * printed and null is returned.
     */
    public BaseBean newEntity(BaseBean exist) {
        BaseBean result = null;
        try {
            result = (BaseBean) exist.getClass().newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads every ColumnName column as a string and converts it for primitive int, double, long,
     * float and boolean fields; a field of any other type gets the string as is. One try wraps the
     * whole loop, so the first column that is missing, unparsable or of an incompatible type stops
     * binding of the remaining fields: a null value in an int column throws NumberFormatException
     * and leaves every later field at its default.
     */
    private void bindCursor(Cursor cursor, BaseBean outBean) {
        try
        {
            Field[] declaredFields = outBean.getClass().getDeclaredFields();
            for (Field f : declaredFields) {
                f.setAccessible(true);
                ColumnName columnName = f.getAnnotation(ColumnName.class);
                if (columnName != null) {
                    String key = columnName.value();
                    int columnIndex = cursor.getColumnIndex(key);
                    String value = cursor.getString(columnIndex);
                    Object result = value;
                    if (f.getType() == Integer.TYPE) {
                        result = Integer.parseInt(value);
                    } else if (f.getType() == Double.TYPE) {
                        result = Double.parseDouble(value);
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
                }
            }
        }catch (Exception e)
        {
            LogUtil.logException(e);
        }
    }
}
