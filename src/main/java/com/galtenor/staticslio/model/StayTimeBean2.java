/*
 * Holds one stay-time record mapped to the stream_stay_time_info table, with app id, state and
 * channel id as key columns and stay time and last time as plain columns. Records link through
 * next, so BaseConnectHandle.buildData can join their data. The fixed type code 4002 routes them
 * to the behave-count or multi-add address.
 */
package com.galtenor.staticslio.model;

import com.galtenor.staticslio.annotation.ColumnKey;
import com.galtenor.staticslio.annotation.ColumnName;
import com.galtenor.staticslio.annotation.TableName;

/**
 * 记录应用内停留时间信息
 */
@TableName(value = "stream_stay_time_info")
public class StayTimeBean2 extends BaseBean {
    @ColumnName(value = "appid")
    @ColumnKey(value = true)
    private int appId;

    @ColumnName(value = "mState")
    @ColumnKey(value = true)
    private int state;

    @ColumnName(value = "channelId")
    @ColumnKey(value = true)
    private int channelId;

    @ColumnName(value = "stayTime")
    private long stayTime;
    @ColumnName(value = "lastTime")
    private long lastTime;
    /**
     * These four fields carry no column annotation; dataOption starts at 3, and dataOptionSub
     * starts at 0 and serves as the retry count.
     */
    private int dataOption = 3;
    private int dataOptionSub = 0;
    private BaseBean next;
    private String data;

    @Override
    public int getDataOption() {
        return dataOption;
    }

    @Override
    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    @Override
    public void setNext(BaseBean bean) {
        this.next = bean;
    }

    @Override
    public void setData(String data) {
        this.data = data;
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
        return dataOptionSub;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public BaseBean getNext() {
        return next;
    }

    @Override
    public void setRetryCount(int count) {
        this.dataOptionSub = count;
    }

    @Override
    public String getData() {
        return data;
    }

    @Override
    public int getTypeCode() {
        // The type code comes from getReportType, fixed at 4002, which sendRequest treats as a
        // code of 1000 or more.
        return getReportType();
    }

    @Override
    public int getAppId() {
        return appId;
    }

    public int getReportType() {
        return 4002;
    }

    public long getLastTime() {
        return lastTime;
    }

    public int getChannelId() {
        return channelId;
    }

    public long getStayTime() {
        return stayTime;
    }

    @Override
    public String toString() {
        // dataOption and dataOptionSub print with no separator, so 3 and 0 show as "30"; next
        // prints through its own toString, so the whole chain appears.
        return "StayTimeBean{" +
                "appId=" + appId +
                ", mState=" + state +
                ", lastTime=" + lastTime +
                ", channelId=" + channelId +
                ", stayTime=" + stayTime +
                ", mDataOption=" + dataOption + "" + dataOptionSub +
                ", mNext=" + next +
                ", mData='" + data + '\'' +
                '}';
    }
}
