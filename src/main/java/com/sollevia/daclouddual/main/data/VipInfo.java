/*
 * Describes one vip record with its flag, type, time bounds, dir and installed packages, and
 * offers checks on it. equals and hashCode use the same six numeric fields, so dir and installPkg
 * never affect equality.
 */
package com.sollevia.daclouddual.main.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VipInfo {
    public int isVip;//是否为vip，0不是， 1是
    public int vipFlag;//vip类型0为体验校，1为普通vip，4为绿钻
    public int vipType;//空间的类型 0,1,2,3,等
    public int id;//用户所属空间的index
    public long time;//当前时间
    public long endTime;//截止时间
    public String dir;
    @SerializedName(value = "install_pkg")
    public List<InstalledPkgBean> installPkg;

    public static final int NORMAL_VIP = 1;
    public static final int SENIOR_VIP = 4; //绿钻用户

    public VipInfo() {

    }

    public VipInfo(int isVip, int vipFlag, int vipType, int id, long time, long endTime) {
        this.isVip = isVip;
        this.vipFlag = vipFlag;
        this.vipType = vipType;
        this.id = id;
        this.time = time;
        this.endTime = endTime;
    }

    /**
     * Returns a new record with all six numbers at 0; flag 0 makes isTempVip and isVip true, and
     * equal times make isVipExpired true.
     */
    public static VipInfo EMPTY() {
        return new VipInfo(0, 0, 0, 0, 0, 0);
    }

    /**
     * Copies only the six numeric fields, so dir and installPkg are null in the copy.
     */
    public VipInfo deepCopy() {
        return new VipInfo(this.isVip, this.vipFlag, this.vipType, this.id, this.time, this.endTime);
    }

    public boolean isTempVip() {
        return vipFlag == 0;
    }

    /**
     * Flags 0, 1, 2 and 4 (SENIOR_VIP) count as vip.
     */
    public boolean isVip() {
        return vipFlag == 1 || vipFlag == 2 || vipFlag == 0 || vipFlag == SENIOR_VIP;
    }

    /**
     * Example: time 100 and endTime 100 give a difference of 0, so the record counts as expired.
     */
    public boolean isVipExpired() {
        return (endTime - time) <= 0;
    }

    /** Equal when the fields VipRepository stores are equal. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VipInfo)) {
            return false;
        }
        VipInfo v = (VipInfo) o;
        return isVip == v.isVip && vipFlag == v.vipFlag && vipType == v.vipType && id == v.id
                && time == v.time && endTime == v.endTime;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, so equal objects get equal hashes.
        return java.util.Objects.hash(isVip, vipFlag, vipType, id, time, endTime);
    }
}
