/*
 * Plain holder that pairs an ad format with a supplier id, plus per-format placement ids (banner,
 * splash, icon, stream) for statistics.
 */
package com.galtenor.kxqp.avds;

/**
 * 可以设置各个广告类型的 广告位，方便统计。
 */
public class Avds_TongjiData {
    public int ad_type;                //ad 类别
    public int supplier;            //提供商
    public String bannerId;
    public String splashId;
    public String iconId;
    public String streamId;

    /**
     * Only the format and the supplier are set here; all four id strings start out null until
     * assigned.
     */
    public Avds_TongjiData(int ad_type, int supplier) {
        this.ad_type = ad_type;
        this.supplier = supplier;
    }

    @Override
    public String toString() {
        return "Ads_TongjiData{" +
                "ad_type=" + ad_type +
                ", supplier=" + supplier +
                ", bannerId='" + bannerId + '\'' +
                ", splashId='" + splashId + '\'' +
                ", iconId='" + iconId + '\'' +
                ", streamId='" + streamId + '\'' +
                '}';
    }
}
