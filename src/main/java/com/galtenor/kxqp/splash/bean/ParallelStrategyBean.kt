/*
 * Holds the parallel ad strategy parsed from JSON. It groups the global switch, the timeout, the
 * parallel count and the batch and probe ids with one ParallelBean per ad type: splash, insert and
 * banner. Each ParallelBean carries a two-dimensional array of ParallelAdBean rows for each of the
 * scenes main, app, short and home. The strategy also brings the frequency settings (time), the
 * shake settings and the package blacklist.
 */
package com.galtenor.kxqp.splash.bean

import com.google.gson.annotations.SerializedName

/**
 * 并行广告策略
 */
class ParallelStrategyBean {
    /**
     * These instance values use the same strings as the companion constants. Inside the class the
     * unqualified names resolve to these members rather than to the companion ones.
     */
    val TAG_STRATEGY_PRICE = "price"
    val TAG_STRATEGY_OK_PER = "ok_per"
    var strategy: String? = null
    var batch_id: String? = null
    var probe_id: String? = null
    var tag = ""

    //配置的超时时间
    var config_time_out = 0
    /**
     * The count defaults to 0 when the JSON leaves it out; what it limits is decided by the code
     * that reads it.
     */
    var parallel_num = 0
    var splash: ParallelBean? = null
    var insert: ParallelBean? = null
    var banner: ParallelBean? = null

    //开关
    @SerializedName("switch")
    var switchX: Int = 0
    var time: ParallelAdTimeBean? = null //接口返回的频次
    var shake: List<ShakeBean>? = null

    @SerializedName("blacklist")
    var blacklist: List<BpkgBean>? = null
    /**
     * The limit is a length threshold for the reported detail. toString leaves this field out.
     */
    var up_max_detail = 0 // 超过这个长度，则只上报true或false

    /**
     * Only the value 1 enables the strategy; 0 or a missing key means off.
     */
    val isEnable: Boolean
        get() = switchX == 1

    override fun toString(): String {
        return "ParallelStrategyBean{" +
                "strategy=" + strategy +
                ", batch_id=" + batch_id +
                ", probe_id=" + probe_id +
                ", tag=" + tag +
                ", config_time_out=" + config_time_out +
                ", parallel_num=" + parallel_num +
                ", splash=" + splash +
                ", insert=" + insert +
                ", banner=" + banner +
                ", switchX=" + switchX +
                ", time=" + time +
                ", shake=" + shake +
                ", blacklist=" + blacklist +
                '}'
    }


    /**
     * 策略内部
     */
    class ParallelBean {
        /**
         * The same batch and probe ids and tag also appear on the outer strategy. Each scene list
         * may be null, and so may any row inside it.
         */
        var strategy: String? = null
        var batch_id: String? = null
        var probe_id: String? = null
        var tag = ""

        //二维数组
        var main: List<List<ParallelAdBean>?>? = null
        var app: List<List<ParallelAdBean>?>? = null

        /**
         * The JSON key "short" fills shortX.
         */
        @SerializedName("short")
        var shortX: List<List<ParallelAdBean>?>? = null
        var home: List<List<ParallelAdBean>?>? = null
        override fun toString(): String {
            return "ParallelBean{" +
                    "strategy=" + strategy +
                    ", batch_id=" + batch_id +
                    ", probe_id=" + probe_id +
                    ", tag=" + tag +
                    ", main=" + main +
                    ", app=" + app +
                    ", shortX=" + shortX +
                    ", home=" + home +
                    '}'
        }
    }

    /**
     * Describes one package entry of the blacklist, along with flags for stutter reporting and
     * stutter detection.
     */
    class BpkgBean {
        // 是否要上报卡顿的游戏列表
        var app = 0

        // 是否要检测卡顿的游戏列表
        var st = 0
        var pkg: String? = null
        override fun toString(): String {
            return "BpkgBean{" +
                    "pkg='" + pkg + '\'' +
                    ", app=" + app +
                    ", st=" + st +
                    '}'
        }
    }

    class ShakeBean {
        var con = 0 // 摇一摇间隔时间ms
        var hot = 0 // 摇一摇上次间隔时间ms
        var sk // 摇一摇的灵敏度
                : IntArray? = null
        var pos: List<Int>? = null // 各个场景是否开启摇一摇
        var ids: List<String>? = null // 广告id，为空则表示开启
        @SerializedName("sks")
        var showShake // 是否要显示抖动画,1显示，2不显示
                = 0

        @SerializedName("skt")
        var shakeType // 抖动效果
                : Int = 0

        @SerializedName("time")
        var delayTime // 抖动动画延迟执行的时间ms
                : Long = 0
        var len // 抖动动画时长ms
                : Long = 0

        /**
         * A null or empty ids list allows every id. Otherwise only ids in the list pass, so a null
         * id against a non-empty list gives false.
         */
        fun checkShakeId(id: String?): Boolean {
            return if (ids != null && !ids!!.isEmpty()) {
                ids!!.contains(id)
            } else true
        }

        override fun toString(): String {
            // contentToString prints "null" rather than throwing when sk is null.
            return "ShakeBean(con=$con, hot=$hot, sk=${sk.contentToString()}, pos=$pos, ids=$ids, showShake=$showShake, shakeType=$shakeType, delayTime=$delayTime, len=$len)"
        }
    }

    companion object {
        @JvmField
        var TAG_STRATEGY_PRICE = "price"
        @JvmField
        val TAG_STRATEGY_OK_PER = "ok_per"
    }
}
