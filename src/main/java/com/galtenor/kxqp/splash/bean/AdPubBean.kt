/*
 * Groups a time setting with a list of shake settings. Both stay null until set.
 */
package com.galtenor.kxqp.splash.bean

class AdPubBean {
    var time: ParallelAdTimeBean? = null
    var shake: List<NewShakeBean>? = null
    override fun toString(): String {
        return "AdPubBean(time=$time, shake=$shake)"
    }
}
