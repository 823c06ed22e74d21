/*
 * Holds one parallel ad candidate and orders candidates against each other. compareTo returns a
 * positive value when this bean should come after the other one, so an ascending sort puts the
 * stronger candidate first. The order is by price, or by ok_per when usePriceCompare is false.
 */
package com.galtenor.kxqp.splash.bean

/**
 * 并行广告信息
 */
class ParallelAdBean: Comparable<ParallelAdBean> {
    companion object {
        private const val TAG = "ParallelAdBean"
    }

    var id: String = "0"

    //广告平台id
    var adPlat: Int = 0
    var logicPlat: String = "0"
    var adId: String? = null

    //ecpm
    var price = 0

    //要填充的数组
    var arrayIndex: Int = 0
    var requestOrder: Int = 0
    var isCompeteAd: Boolean = false
    var usePriceCompare: Boolean = true
    var ok_per: Int = 0
    var tag: String = ""
    private var is_now: Int = 0

    /**
     * Only the stored value 1 counts as true; 0 and any other number give false.
     */
    fun getIs_now(): Boolean = is_now == 1

    fun setIs_now(is_now: Int) {
        this.is_now = is_now
    }
    var out_time: Int = 0
    var status: AdStatus = AdStatus.WAITING
    var map: Map<String, Any>? = null

    override fun toString(): String {
        return "ParallelAdBean{" +
                "id=" + id +
                ", adPlat=" + adPlat +
                ", logicPlat=" + logicPlat +
                ", adId='" + adId + '\'' +
                ", price=" + price +
                ", out_time=" + out_time +
                ", is_now=" + is_now +
                ", status=" + status +
                ", arrayIndex=" + arrayIndex +
                ", requestOrder=" + requestOrder +
                ", isCompeteAd=" + isCompeteAd +
                ", ok_per=" + ok_per +
                ", tag=" + tag +
                '}'
    }

    //price相同，加载成功的优先
    //price不同，比较price，price大优先
    override fun compareTo(adBean: ParallelAdBean): Int {
        // Only this bean's flag picks the mode; the other bean's usePriceCompare is never read.
        if (usePriceCompare) {
            //无价格配置
            if (adBean.price == -1) {
                return 1
            }
            if (price == -1) {
                return -1
            }
            // Example: this price 30 and other price 50 returns 1, so this bean sorts after the
            // higher bid.
            if (adBean.price > price) {
                return 1
            }
            if (adBean.price >= price) {
                // At equal prices a LOAD_SUCCESS status wins, and the other bean is checked first.
                // Example: both at 40 with only this one loaded returns -1.
                if (adBean.status === AdStatus.LOAD_SUCCESS) return 1
                if (this.status === AdStatus.LOAD_SUCCESS) return -1
                return 0
            }
        } else {
            // Ties and lower ok_per values fall through to -1.
            if (adBean.ok_per > ok_per) {
                return 1
            }
        }
        return -1
    }
}
