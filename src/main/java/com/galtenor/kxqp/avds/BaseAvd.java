/*
 * Shared base for factories and ad objects that holds three statistics fields: a bid id, a bit set
 * of upload flags and a source platform id. cloneBaseData copies all three from another instance,
 * so an ad that takes over from another keeps the same statistics.
 */
package com.galtenor.kxqp.avds;

/**
 * 所有广告的基类
 *
 * 包含平台，竞价id
 */
public class BaseAvd {

    /* 统计id */
    String ad_bid;
    /**
     * 已上报统计
     */
    int ad_flag_upload = 0;
    /* 广告平台 */
    int ad_source = -1;

    public int getAd_source() {
        return ad_source;
    }

    public void setAd_source(int ad_source) {
        this.ad_source = ad_source;
    }

    public int getAd_flag_upload() {
        return ad_flag_upload;
    }

    public void setAd_flag_upload(int ad_flag_upload) {
        this.ad_flag_upload = ad_flag_upload;
    }

    public String getAd_bid() {
        return ad_bid;
    }

    public void setAd_bid(String ad_bid) {
        this.ad_bid = ad_bid;
    }

    /**
     * 克隆基本数据，用于切换广告平台后沿用之前的统计
     *
     * @param baseAvd
     */
    public boolean cloneBaseData(BaseAvd baseAvd) {
        // Returns false and leaves every field untouched when the source is null; otherwise it
        // copies all three fields and returns true.
        boolean result = false;
        if (baseAvd != null) {
            setAd_bid(baseAvd.ad_bid);
            setAd_flag_upload(baseAvd.ad_flag_upload);
            setAd_source(baseAvd.ad_source);
            result = true;
        }
        return result;
    }

    @Override
    public String toString() {
        return "BaseAvd{" +
                "ad_flag_upload=" + ad_flag_upload +
                ", ad_bid='" + ad_bid + '\'' +
                ", ad_source=" + ad_source +
                '}';
    }

    /**
     * 竞价失败通知
     * @param gdtNsdkkWin  winnerNoticeType
     * @param glideFailType 失败类型
     * @param errorInfo 自定义信息
     */
    public void sendLossNotification(int gdtNsdkkWin, int glideFailType, String errorInfo) {
    }

    public static final int UPLOAD_FLAG_SHOW = 1;
    public static final int UPLOAD_FLAG_CLICK = 1 << 1;
    public static final String AD_INFO_KEY = "ad_info_key";
}
