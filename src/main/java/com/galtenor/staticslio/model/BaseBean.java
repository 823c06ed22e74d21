/*
 * Base of the annotated beans. It declares abstract accessors for a queued record (state, data
 * option, retry count, next link, payload and type code) and adds reflective conversion between a
 * subclass's annotated fields and Android ContentValues. toContentValues writes the class's
 * @TableName under the key TableName and each @ColumnName field as text. fillFromValues reads the
 * same keys back and parses each one into the field's primitive type, so the two methods
 * round-trip the same set of columns.
 */
package com.galtenor.staticslio.model;

import android.content.ContentValues;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.staticslio.annotation.ColumnKey;
import com.galtenor.staticslio.annotation.ColumnName;
import com.galtenor.staticslio.annotation.TableName;

import java.lang.reflect.Field;

public abstract class BaseBean {

    /** appid */
    private int appId;
    /** 数据是否有变化 */
    public boolean dirty = false;

    /**
     * Keeps the low 30 bits and clears the top two, so 0x40000005 gives 5 and 0xC0000000 gives 0;
     * any negative input comes out non-negative.
     */
    public static int clearHighBits(int n) {
        return (n & 0x3FFFFFFF);
    }

    public abstract int getDataOption();
    public abstract void setLastTime(long l);
    public abstract void setNext(BaseBean base);
    public abstract void setData(String str);
    public abstract int getState();
    public abstract void setDataOption(int mDataOption);

    public abstract int getRetryCount();

    public abstract void setState(int state);
    public abstract BaseBean getNext();
    public abstract void setRetryCount(int retryCount);
    public abstract String getData();
    public abstract int getTypeCode();
    /**
     * 数据是否可以上传
     *
     * @return true：可上传，false：不可上传
     */
    public boolean isUploadable() {
        // Default answer; among these beans only StatisticBean overrides it.
        return false;
    }

    /**
     * 数据是否有变化
     */
    public boolean isDirty() {
        return dirty;
    }

    public int getAppId() {
        return appId;
    }

    public ContentValues toContentValues() {
        ContentValues contentvalues = new ContentValues();
        Class claz = this.getClass();
        TableName tableName = (TableName) claz.getAnnotation(TableName.class);
        String tableNameV = "";
        if (tableName != null) {
            tableNameV = tableName.value();
            contentvalues.put("TableName", tableNameV);
        }
        // getDeclaredFields returns only the concrete class's own fields, so BaseBean's appId is
        // skipped and each subclass must declare its own mapped fields.
        Field[] fields = this.getClass().getDeclaredFields();
        for (Field field : fields){
            // Mapped fields are private, so without this field.get throws and the catch drops the
            // column.
            field.setAccessible(true);
            ColumnName columnName = field.getAnnotation(ColumnName.class);
            if (columnName == null) {
                continue;
            }
            String columnNameV = columnName.value();
            String columnValue = "";
            // The try sits inside the loop, so a failure on one field drops only that column.
            // String.valueOf turns an int 12 into "12" and a null String into the text "null".
            try {
                columnValue = String.valueOf(field.get(this));
                ColumnKey columnKey = field.getAnnotation(ColumnKey.class);
                boolean isKey = false;
                if (columnKey != null) {
                    isKey = columnKey.value();
                }
                contentvalues.put(columnNameV, columnValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return contentvalues;
    }

    public void fillFromValues(ContentValues contentValues) {
        Class claz = this.getClass();
        TableName tableName = (TableName) claz.getAnnotation(TableName.class);
        String tableName2 = contentValues.getAsString("TableName");
        // A missing annotation or a TableName entry that differs is only logged, and the load
        // still goes on.
        if (tableName == null || !TextUtils.equals(tableName2, tableName.value())) {
            Log.e("BaseBean", "fillField: no table " + tableName + "\t" + tableName2);
        }
        try {
            // The try wraps the whole loop, so the first field that fails stops the load and
            // leaves the fields assigned before it in place.
            for (Field field : this.getClass().getDeclaredFields()) {
                field.setAccessible(true);
                ColumnName columnName = field.getAnnotation(ColumnName.class);
                if (columnName == null) {
                    continue;
                }
                String columnNameV = columnName.value();
                String columnValue = "";
                // A missing key gives null. Int, long and float parsing then throw and end the
                // load, Boolean.parseBoolean gives false, and a String field is set to null.
                columnValue = contentValues.getAsString(columnNameV);
                Object obj = columnValue;
                // Only int, long, float and boolean are converted; any other field type receives
                // the raw string, so field.set succeeds only when String is assignable to it.
                if (field.getType() == int.class) {
                    obj = Integer.parseInt(columnValue);
                } else if (field.getType() == long.class) {
                    obj = Long.parseLong(columnValue);
                } else if (field.getType() == float.class) {
                    obj = Float.parseFloat(columnValue);
                } else if (field.getType() == boolean.class) {
                    obj = Boolean.parseBoolean(columnValue);
                }
                field.set(this, obj);
            }
        } catch (Exception e) {
            Log.e("BaseBean", "fillField: " + e);
        }
    }
}
