/*
 * Holds a generic statistic row mapped to table statistics_table_info. Six key columns (id,
 * priKey1 to priKey4 and mState) and fourteen value columns (ten ints, two longs and two strings)
 * pass through BaseBean's reflective toContentValues and fillFromValues. Setters exist only for
 * recordId, the first two primary keys, intValue0, longValue1, stringValue1 and state, so the
 * other mapped fields get values only through fillFromValues. The type code is the shared
 * StatisticsConstants.tableId, not a per-class report code.
 */
package com.galtenor.staticslio.model;

import com.galtenor.staticslio.annotation.ColumnKey;
import com.galtenor.staticslio.annotation.ColumnName;
import com.galtenor.staticslio.annotation.TableName;
import com.galtenor.staticslio.constant.StatisticsConstants;

/**
 * 封装的统计数据
 */
@TableName(value = "statistics_table_info")
public class StatisticBean extends BaseBean {

    /** 统计id */
    @ColumnName(value = "id")
    @ColumnKey(value = true)
    private int recordId;
    @ColumnName(value = "priKey1")
    @ColumnKey(value = true)
    private int primaryKey1;
    @ColumnName(value = "priKey2")
    @ColumnKey(value = true)
    private int primaryKey2;
    @ColumnName(value = "priKey3")
    @ColumnKey(value = true)
    private int primaryKey3;
    @ColumnName(value = "priKey4")
    @ColumnKey(value = true)
    private int primaryKey4;
    @ColumnName(value = "mState")
    @ColumnKey(value = true)
    private int state;
    private int appId2;
    /**
     * 10个整型字段
     */
    @ColumnName(value = "intKey0")
    private int intValue0;
    @ColumnName(value = "intKey1")
    private int intValue1;
    @ColumnName(value = "intKey2")
    private int intValue2;
    @ColumnName(value = "intKey3")
    private int intValue3;
    @ColumnName(value = "intKey4")
    private int intValue4;
    @ColumnName(value = "intKey5")
    private int intValue5;
    @ColumnName(value = "intKey6")
    private int intValue6;
    @ColumnName(value = "intKey7")
    private int intValue7;
    @ColumnName(value = "intKey8")
    private int intValue8;
    @ColumnName(value = "intKey9")
    private int intValue9;
    /**
     * 2个长整型字段
     */
    @ColumnName(value = "longKey1")
    private long longValue1;
    @ColumnName(value = "longKey2")
    private long longValue2;
    /**
     * 2个字符串型字段
     */
    @ColumnName(value = "stringKey1")
    private String stringValue1;
    @ColumnName(value = "stringKey2")
    private String stringValue2;
    /**
     * Public, unmapped and left out of toString, so it lives only in memory.
     */
    public String tag;
    /**
     * Starts at 3; like retryCount, next and data it has no column and is never persisted.
     */
    private int dataOption = 3;
    private int retryCount = 0;
    private BaseBean next;
    private String data;

    public long getLongValue2() {
        return longValue2;
    }

    public String getStringValue1() {
        return stringValue1;
    }

    public String getStringValue2() {
        return stringValue2;
    }

    /**
     * The same value for every instance, taken from StatisticsConstants; getTypeCode returns it.
     */
    public int getTableId() {
        return StatisticsConstants.tableId;
    }

    @Override
    public int getDataOption() {
        return dataOption;
    }

    @Override
    public void setData(String data) {
        this.data = data;
    }

    @Override
    public void setNext(BaseBean next) {
        this.next = next;
    }

    /**
     * Does nothing, because this bean has no lastTime field.
     */
    @Override
    public void setLastTime(long l) {

    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setDataOption(int dataOption) {
        this.dataOption = dataOption;
    }

    public void setLongValue1(long longValue1) {
        this.longValue1 = longValue1;
    }

    public void setStringValue1(String stringValue1) {
        this.stringValue1 = stringValue1;
    }

    @Override
    public int getRetryCount() {
        return retryCount;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public BaseBean getNext() {
        return next;
    }

    @Override
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public String getData() {
        return data;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    @Override
    public int getTypeCode() {
        return getTableId();
    }

    public void setIntValue0(int intValue0) {
        this.intValue0 = intValue0;
    }

    public void setPrimaryKey1(int primaryKey1) {
        this.primaryKey1 = primaryKey1;
    }

    /**
     * True only when recordId has no bits set below bit 30 and primaryKey1 is at least 1000. For
     * example, recordId 0x40000000 clears to 0, so with primaryKey1 1000 the result is true.
     * recordId 3, or primaryKey1 999, gives false.
     */
    @Override
    public boolean isUploadable() {
        return BaseBean.clearHighBits(getRecordId()) == 0 && getPrimaryKey1() >= 1000;
    }

    public void setPrimaryKey2(int primaryKey2) {
        this.primaryKey2 = primaryKey2;
    }

    @Override
    public int getAppId() {
        return appId2;
    }

    public int getRecordId() {
        return recordId;
    }

    public int getIntValue0() {
        return intValue0;
    }

    public int getPrimaryKey1() {
        return primaryKey1;
    }

    public int getPrimaryKey2() {
        return primaryKey2;
    }

    public int getPrimaryKey3() {
        return primaryKey3;
    }

    public int getPrimaryKey4() {
        return primaryKey4;
    }

    public int getIntValue1() {
        return intValue1;
    }

    public int getIntValue2() {
        return intValue2;
    }

    public int getIntValue3() {
        return intValue3;
    }

    public int getIntValue4() {
        return intValue4;
    }

    public int getIntValue5() {
        return intValue5;
    }

    public int getIntValue6() {
        return intValue6;
    }

    public int getIntValue7() {
        return intValue7;
    }

    public int getIntValue8() {
        return intValue8;
    }

    public int getIntValue9() {
        return intValue9;
    }

    public long getLongValue1() {
        return longValue1;
    }

    /**
     * Prints next with its own toString, so the output covers the rest of the chain.
     */
    @Override
    public String toString() {
        return "StatisticBean{" +
                "id=" + recordId +
                ", mState=" + state +
                ", priKey1=" + primaryKey1 +
                ", priKey2=" + primaryKey2 +
                ", priKey3=" + primaryKey3 +
                ", priKey4=" + primaryKey4 +
                ", intKey0=" + intValue0 +
                ", intKey1=" + intValue1 +
                ", intKey2=" + intValue2 +
                ", intKey3=" + intValue3 +
                ", intKey4=" + intValue4 +
                ", intKey5=" + intValue5 +
                ", intKey6=" + intValue6 +
                ", intKey7=" + intValue7 +
                ", intKey8=" + intValue8 +
                ", intKey9=" + intValue9 +
                ", longKey1=" + longValue1 +
                ", longKey2=" + longValue2 +
                ", stringKey1='" + stringValue1 + '\'' +
                ", stringKey2='" + stringValue2 + '\'' +
                ", mDataOption=" + dataOption +
                ", mReTryCount=" + retryCount +
                ", mNext=" + next +
                ", mData='" + data + '\'' +
                ", appId=" + appId2 +
                '}';
    }
}
