/*
 * Pairs a list of integers called con with shake entries from ParallelStrategyBean. Both stay null
 * until set.
 */
package com.galtenor.kxqp.splash.bean

class NewShakeBean {
    var con: List<Int>? = null
    var info: List<ParallelStrategyBean.ShakeBean>? = null
    override fun toString(): String {
        return "NewShakeBean(con=$con, info=$info)"
    }
}
