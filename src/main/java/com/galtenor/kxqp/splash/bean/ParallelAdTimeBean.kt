/*
 * Receives the ad frequency settings from the time field of the interface response, with one
 * FrequencyBean for splash ads and one for insert ads, plus banner timing. Each FrequencyBean
 * holds a time, min and jump triple for each of four scenes: main, app, short and home. These
 * match the main, app, short and home ad arrays in ParallelStrategyBean.ParallelBean. Gson fills
 * the fields by name, except where @SerializedName gives another key.
 */
package com.galtenor.kxqp.splash.bean

import com.google.gson.annotations.SerializedName

/**
 * time-接口返回的广告频次
 */
class ParallelAdTimeBean {
    //开屏广告频次
    var splash: FrequencyBean? = null

    //插屏广告频次
    var insert: FrequencyBean? = null
    /**
     * No frequency triple applies to banners; they carry only a pause interval.
     */
    var banner: BannerBean? = null
    override fun toString(): String {
        return "ParallelAdTimeBean(splash=$splash, insert=$insert, banner=$banner)"
    }


    /**
     * Every count defaults to 0 when the JSON leaves it out. The min and jump fields of a scene
     * belong to the time field just above them.
     */
    class FrequencyBean {
        //离开游戏的时间
        var main_time = 0

        //显示广告
        var main_min = 0

        //不显示，跳过
        var main_jump = 0

        //进入游戏的时间
        var app_time = 0

        //显示广告
        var app_min = 0

        //不显示，跳过
        var app_jump = 0

        //进入快捷键的时间
        var short_time = 0

        //显示广告
        var short_min = 0

        //不显示，跳过
        var short_jump = 0

        //进入首页
        var home_time = 0

        //显示广告
        var home_min = 0

        //不显示，跳过
        var home_jump = 0
        override fun toString(): String {
            return "InsertBean(" +
                    "main_time=" + main_time +
                    ", main_min=" + main_min +
                    ", main_jump=" + main_jump +
                    ", app_time=" + app_time +
                    ", app_min=" + app_min +
                    ", app_jump=" + app_jump +
                    ", short_time=" + short_time +
                    ", short_min=" + short_min +
                    ", short_jump=" + short_jump +
                    ", home_time=" + home_time +
                    ", home_min=" + home_min +
                    ", home_jump=" + home_jump +
                    ')'
        }
    }

    /**
     * The JSON key pause_interval fills pauseInterval, whose value is in milliseconds.
     */
    class BannerBean {
        //暂停时间 ms
        @SerializedName("pause_interval")
        var pauseInterval = 0
        override fun toString(): String {
            return "BannerBean(pauseInterval=$pauseInterval)"
        }
    }
}
