/*
 * Holds the latest ad price records for each ad format: splash, banner and interstitial. Each
 * format is a list of AdUnit entries with a price, a platform code, a time and a type. toString
 * exists only for logging.
 */
package com.galtenor.kxqp.splash.bean

/**
 * 保存不同平台广告的最新价格
 */
class AdPriceBean{
    //开屏广告价格
    var splashList: MutableList<AdUnit> = ArrayList()
    //横幅广告类型
    var bannerList: List<AdUnit> = ArrayList()
    //插屏广告类型
    var insertList: List<AdUnit> = ArrayList()

    override fun toString(): String {
        return "AdPriceBean{" +
                "splashList=" + splashList+
                ", bannerList=" + bannerList+
                ", insertList=" + insertList+
                '}'
    }

    /**
     * Until it is filled in, an AdUnit has price 0, platform 0, time 0 and a null type.
     */
    class AdUnit{
        var price = 0
        var adPlat = 0
        var time = 0L
        var type: String? = null
        override fun toString(): String {
            return "AdUnit{" +
                    "price=" + price+
                    ", adPlat=" + adPlat+
                    ", time=" + time +
                    ", type='" + type + '\'' +
                    '}'
        }

    }
}
