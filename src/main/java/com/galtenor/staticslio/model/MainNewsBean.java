/*
 * Holds a counter record for news actions, mapped to table main_news_info through BaseBean's
 * reflective conversion. The key columns are appid, actionType, position and mState, and newsCount
 * and lastTime are value columns. Only those six annotated fields travel through toContentValues
 * and fillFromValues. dataOption (default 3), retryCount, the next link and the data string stay
 * in memory only. getTypeCode returns the fixed report code 4000.
 */
package com.galtenor.staticslio.model;

import com.galtenor.staticslio.annotation.ColumnKey;
import com.galtenor.staticslio.annotation.ColumnName;
import com.galtenor.staticslio.annotation.TableName;

@TableName(value = "main_news_info")
public class MainNewsBean extends BaseBean {

    /** 应用标识符 */
    @ColumnName(value = "appid")
    @ColumnKey(value = true)
    private int appId;
    /** 操作 */
    @ColumnName(value = "actionType")
    @ColumnKey(value = true)
    private int actionType;
    /** 新闻位置 */
    @ColumnName(value = "position")
    @ColumnKey(value = true)
    private int position;
    @ColumnName(value = "mState")
    @ColumnKey(value = true)
    private int state;
    @ColumnName(value = "newsCount")
    private int newsCount;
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

    public int getActionType() {
        return actionType;
    }

    public int getPosition() {
        return position;
    }

    public int getNewsCount() {
        return newsCount;
    }

    public long getLastTime() {
        return lastTime;
    }

    public int getReportCode() {
        return 4000;
    }
}
