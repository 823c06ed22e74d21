/*
 * Carries the result report of one parallel ad run. The batch, probe and tag fields identify the
 * run, and winId names the winner. results lists every candidate as an AdResult with its type,
 * position, platforms, ad id and price, and launchStatus and tryAgain record how the display went.
 */
package com.galtenor.kxqp.splash.bean

/**
 * 广告并行的结果上报
 */
class ParellelAdResultBean {
    /**
     * The string fields default to empty rather than null, so they can be serialized without null
     * checks.
     */
    var batch_id: String = ""
    var probe_id: String = ""
    var tag: String = ""
    var winId: String = ""
    var results: List<AdResult>? = null
    //当前广告展示情况，主要是用于记录哪个环节中有失败
    var launchStatus: Int = 0
    var tryAgain: Int = 0

    override fun toString(): String {
        return "ParellelAdResultBean{" +
                "batch_id='" + batch_id + '\'' +
                ", probe_id='" + probe_id + '\'' +
                ", tag='" + tag + '\'' +
                ", winId='" + winId + '\'' +
                ", launchStatus='" + launchStatus + '\'' +
                ", tryAgain='" + tryAgain + '\'' +
                ", results=" + results +
                '}'
    }

    class AdResult {
        var id: String? = null
        var ty: String? = null
        var pos: String? = null
        var adPlat = 0
        var logicPlat: String? = null
        var adId: String? = null
        var price = 0

        /**
         * The explicit empty constructor keeps a no-argument constructor available for direct
         * creation and for reflection-based parsers.
         */
        constructor() {}
        override fun toString(): String {
            return "AdResult{" +
                    "id='" + id + '\'' +
                    ", ty='" + ty + '\'' +
                    ", pos='" + pos + '\'' +
                    ", adPlat=" + adPlat +
                    ", logicPlat='" + logicPlat + '\'' +
                    ", adId='" + adId + '\'' +
                    ", price=" + price +
                    '}'
        }
    }
}
