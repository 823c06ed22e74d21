/*
 * Configuration for non-standard ads, mapped from JSON by Gson. gourd and through are lists of
 * lists of NonStandardBean, and material is a list of AdPlatBean. SerializedName maps snake_case
 * JSON keys onto the camelCase fields. Any key missing from the JSON leaves its field at null or
 * at its declared default.
 */
package com.galtenor.kxqp.splash.bean

import com.google.gson.JsonObject
import com.google.gson.annotations.SerializedName

/**
 * [
 *  plat_id
 *  ad_plat
 *  img_url 图片地址  jump_style 跳转地址风格
 *  jump_url 跳转地址
 *  title 跳转文字
 * ]
 */

class NonStandardConfigBean {
    var gourd: List<List<NonStandardBean>>? = null
    var through: List<List<NonStandardBean>>? = null
    var material: List<AdPlatBean>? = null
    @SerializedName("ad_ids")
    var adIdBean: AdIdBean? = null

    @SerializedName("reward_scene")
    var rewardSceneBean: RewardSceneBean ? = null

    override fun toString(): String {
        // If any nested toString throws an Exception, the stack trace is printed and an empty
        // string is returned instead.
        return try {
            ("NonStandardConfigBean(gourd=" + gourd + ", through=" + through + ", material=" + material + ", adIdBean="
                    + adIdBean + ", rewardSceneBean=" + rewardSceneBean + ")")
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }
    /**
     * Keeps the gourd and through ad id data as raw JsonObject values, left unparsed. It is an
     * inner class, so each instance holds a reference to its NonStandardConfigBean.
     */
    inner class AdIdBean {
        var gourd: JsonObject? = null
        var through: JsonObject? = null
        override fun toString(): String {
            return "AdIdBean(gourd=" + gourd + ", through=" + through + ")"
        }
    }

    /**
     * One material entry. When the JSON omits a key, the Int fields stay 0 and the String fields
     * stay null, except delShow, which defaults to 1.
     */
    class AdPlatBean {
        var id: Int = 0

        @SerializedName("ad_plat")
        var adPlat: Int = 0

        @SerializedName("img_url")
        var imgUrl: String? = null

        @SerializedName("app_key")
        var appKey: String? = null

        @SerializedName("app_secret")
        var appSecret: String? = null

        @SerializedName("place_id")
        var placeId: String? = null

        /**
         * plat_id is kept as a raw JsonObject rather than being mapped to a typed field.
         */
        @SerializedName("plat_id")
        var platId: JsonObject? = null

        @SerializedName("re_time")
        var reTime: Int = 0

        @SerializedName("show_times")
        var showTimes: Int = 0

        @SerializedName("jump_style")
        var jumpStyle: Int = 0

        @SerializedName("jump_url")
        var jumpUrl: String? = null

        var title: String? = null

        @SerializedName("imp_url")
        var imgExposureUrl: String? = null

        @SerializedName("deep_link")
        var deepLink: String? = null

        /**
         * 是否显示关闭按钮
         */
        @SerializedName("del_show")
        var delShow: Int = 1

        override fun toString(): String {
            return "AdPlatBean(id=" + id + ", adPlat=" + adPlat + ", imgUrl=" + imgUrl + ", appKey=" + appKey +
                ", appSecret=" + appSecret + ", placeId=" + placeId + ", platId=" + platId + ", reTime=" + reTime +
                ", showTimes=" + showTimes + ", jumpStyle=" + jumpStyle + ", jumpUrl=" + jumpUrl +
                ", title=" + title + ", imgExposureUrl=" + imgExposureUrl + ", deepLink=" + deepLink + ", delShow=" + delShow + ")"
        }
    }
}
