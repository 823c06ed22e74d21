/*
 * Carries the report on bidding levels. The batch and probe ids, type, position and tag frame a
 * list of results. Each result stands for one level and platform and holds a detail entry per ad
 * id, with that ad's price and an ok flag, as in the sample JSON kept on ResultsDTO.
 */
package com.galtenor.kxqp.splash.bean

/**
 * 广告竞价结果上报
 */
class ParellelAdLevelResultBean {


    var batch_id: String? = null
    var probe_id: String? = null
    var ty: String? = null
    var pos: String? = null
    var tag: String? = null
    /**
     * The list stays null until set, and toString then prints "null".
     */
    var results: List<ResultsDTO>? = null

    override fun toString(): String {
        return "ParellelAdLevelResultBean{" +
                "batchId='" + batch_id + '\'' +
                ", probeId='" + probe_id + '\'' +
                ", ty='" + ty + '\'' +
                ", pos='" + pos + '\'' +
                ", tag='" + tag + '\'' +
                ", results=" + results +
                '}'
    }

    /**
     * One entry per level and ad platform. In the sample, level 0 for platform 3 lists two ad ids,
     * and only the first has ok 1 and a nonzero price.
     */
    class ResultsDTO {
        /**
         * level : 0
         * adPlat : 3
         * logicPlat : 3
         * detail : [{"adId":"AD_ID_1","price":35,"ok":1},{"adId":"AD_ID_2","price":0,"ok":0}]
         */

        var level = 0
        var adPlat = 0
        var logicPlat: String? = null
        var detail: List<DetailDTO>? = null

        override fun toString(): String {
            return "ResultsDTO{" +
                    "level=" + level +
                    ", adPlat=" + adPlat +
                    ", logicPlat='" + logicPlat + '\'' +
                    ", detail=" + detail +
                    '}'
        }

        /**
         * In the sample, ok is 1 for a loaded ad and 0 otherwise, and the unloaded ad has price 0.
         */
        class DetailDTO {
            /**
             * adId : AD_ID_1
             * price : 35
             * ok : 1
             */
            var adId: String? = null
            var price = 0
            var ok = 0

            override fun toString(): String {
                return "DetailDTO{" +
                        "adId='" + adId + '\'' +
                        ", price=" + price +
                        ", ok=" + ok +
                        '}'
            }
        }
    }
}
