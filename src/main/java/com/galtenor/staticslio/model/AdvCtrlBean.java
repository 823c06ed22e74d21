/*
 * Holds one control record for an app and statistic pair. Its values are set once through the
 * five-argument constructor and read back through getters, since there are no setters. The
 * annotations map it to table control_adv_info with appid and statId as key columns, and they stay
 * readable at runtime for reflective code. It does not extend BaseBean, so BaseBean's
 * annotation-driven ContentValues conversion is not inherited here.
 */
package com.galtenor.staticslio.model;

import com.galtenor.staticslio.annotation.ColumnKey;
import com.galtenor.staticslio.annotation.ColumnName;
import com.galtenor.staticslio.annotation.TableName;

@TableName(value = "control_adv_info")
public class AdvCtrlBean {

    /** 应用标识符 */
    @ColumnName(value = "appid")
    @ColumnKey(value = true)
    private int appId;
    /** 统计标识 */
    @ColumnName(value = "statId")
    @ColumnKey(value = true)
    private int statId;
    @ColumnName(value = "behaveFlag")
    private int behaveFlag;
    @ColumnName(value = "uploadCycle")
    private long uploadCycle;
    @ColumnName(value = "validTime")
    private long validTime;

    /**
     * Leaves every field at zero, since nothing can assign them afterwards.
     */
    public AdvCtrlBean() {
    }

    public AdvCtrlBean(int appId, int statId, int behaveFlag, long uploadCycle, long validTime) {
        this.appId = appId;
        this.statId = statId;
        this.behaveFlag = behaveFlag;
        this.uploadCycle = uploadCycle;
        this.validTime = validTime;
    }

    public long getValidTime() {
        return validTime;
    }

    public int getBehaveFlag() {
        return behaveFlag;
    }

    public int getAppId() {
        return appId;
    }

    public int getStatId() {
        return statId;
    }

    public long getUploadCycle() {
        return uploadCycle;
    }

    @Override
    public String toString() {
        return "AdvCtrlBean{" +
                "appId=" + appId +
                ", statId=" + statId +
                ", behaveFlag=" + behaveFlag +
                ", uploadCycle=" + uploadCycle +
                ", validTime=" + validTime +
                '}';
    }
}
