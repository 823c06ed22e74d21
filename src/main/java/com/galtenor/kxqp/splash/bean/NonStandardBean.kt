package com.galtenor.kxqp.splash.bean

import com.google.gson.annotations.SerializedName

/**
 * One candidate of a non-standard ad position: the ad platform config id, the position level,
 * its time-out and price, and its load state. Sorted like ParallelAdBean: a larger price first.
 */
class NonStandardBean : Comparable<NonStandardBean> {
    var id: Int = 0
    var level: Int = 0

    @SerializedName("out_time")
    var outTime: Int = 0
    var price: Int = 0
    /** How long (ms) the through strip shows this ad's page before turning to the next; 0: the strip's default. */
    var refresh: Long = 0
    var status: AdStatus = AdStatus.WAITING

    override fun compareTo(other: NonStandardBean): Int = other.price.compareTo(price)

    override fun toString(): String {
        return "NonStandardBean(id=$id, level=$level, outTime=$outTime, price=$price, status=$status)"
    }
}
