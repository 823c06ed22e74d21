/*
 * Holds a count of operation-point events per app and type, mapped to table operation_point_info
 * by BaseBean's reflective conversion. The key columns are appid, operationPointType and mState,
 * and operationPointCount and lastTime are value columns. dataOption (default 3), retryCount, the
 * next link and the data string have no column, so they never reach ContentValues. getTypeCode
 * returns the fixed report code 3000, and setLastTime and setState are the only setters for mapped
 * fields.
 */
package com.galtenor.staticslio.model;

import com.galtenor.staticslio.annotation.ColumnKey;
import com.galtenor.staticslio.annotation.ColumnName;
import com.galtenor.staticslio.annotation.TableName;

@TableName(value = "operation_point_info")
public class OperationPointBean extends BaseBean {

    /** 应用标识符 */
    @ColumnName(value = "appid")
    @ColumnKey(value = true)
    private int appId;
    /** 操作点类型 */
    @ColumnName(value = "operationPointType")
    @ColumnKey(value = true)
    private int type;
    @ColumnName(value = "mState")
    @ColumnKey(value = true)
    private int state;
    @ColumnName(value = "operationPointCount")
    private int count;
    @ColumnName(value = "lastTime")
    private long lastTime;
    private int dataOption = 3;
    private int retryCount = 0;
    /**
     * Lets beans form a singly linked chain through setNext and getNext.
     */
    private BaseBean next;
    private String data;

    @Override
    public int getDataOption() {
        return dataOption;
    }

    @Override
    public void setLastTime(long l) {
        lastTime = l;
    }

    @Override
    public void setNext(BaseBean mNext) {
        next = mNext;
    }

    @Override
    public void setData(String mData) {
        data = mData;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setDataOption(int dataOption) {
        this.dataOption = dataOption;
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
    public void setRetryCount(int mRetryCount) {
        this.retryCount = mRetryCount;
    }

    @Override
    public String getData() {
        return data;
    }

    @Override
    public int getTypeCode() {
        return getReportCode();
    }

    @Override
    public int getAppId() {
        return appId;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    public int getReportCode() {
        return 3000;
    }

    public long getLastTime() {
        return lastTime;
    }

    /**
     * Prints next with its own toString, so the output runs on through the rest of the chain.
     */
    @Override
    public String toString() {
        return "OperationPointBean{" +
                "appId=" + appId +
                ", mState=" + state +
                ", lastTime=" + lastTime +
                ", type=" + type +
                ", count=" + count +
                ", mDataOption=" + dataOption +
                ", mReTryCount=" + retryCount +
                ", mNext=" + next +
                ", mData='" + data + '\'' +
                '}';
    }
}
