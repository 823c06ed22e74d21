package com.galtenor.kxqp.splash.bean

/**
 * The app keys of the reward-scene SDKs (csjplay, xiaoman) in the non-standard config.
 */
class RewardSceneBean {
    var csjplay: NonStandardConfigBean.AdPlatBean? = null
    var xiaoman: NonStandardConfigBean.AdPlatBean? = null

    override fun toString(): String {
        return "RewardSceneBean(csjplay=$csjplay, xiaoman=$xiaoman)"
    }
}
