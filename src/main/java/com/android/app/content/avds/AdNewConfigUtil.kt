/*
 * Reads and caches the splash-ad strategy and per-platform bid prices kept in the "splashStrategy"
 * preferences, and starts background pulls of ad configuration. getParallelStrategyBean parses the
 * stored JSON into the shared parallelStrategyBean field. getAdParallelNum and getAdUploadSwitch
 * read that field without reloading it, so their results depend on an earlier call to
 * getParallelStrategyBean or getAdLoadTimeOut. Splash prices live in sAdPriceBean, which
 * getCacheAdPrice loads lazily and setCacheAdPrice writes back whole after each change.
 * loadAdConfig starts three independent IO tasks and reports two of them through
 * LoadAdConfigCallBack.
 */
package com.android.app.content.avds

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.galtenor.kxqp.splash.bean.AdPriceBean
import com.galtenor.kxqp.splash.bean.ParallelStrategyBean
import com.sollevia.kxqp.gs.thread.ThreadUtils
import com.galtenor.kxqp.log.DebugLog
import com.google.gson.Gson
import com.galtenor.kxqp.avds.AdConfigUtil
import com.galtenor.kxqp.info.DualaidApkInfoUser
import com.sollevia.clouds.ABConfigManager
import com.sollevia.clouds.help.FeatureFlags
import com.mibelor.masteraid.common.PrefsHelper
import com.mibelor.masteraid.common.AppGlobals

/**
 * 广告新配置工具类
 */
object AdNewConfigUtil {

    /**
     * Validity window for a cached price, in milliseconds, since it is compared with differences
     * of System.currentTimeMillis: 600000 ms is ten minutes.
     */
    val MAX_DIFF_TIME = 600000

    var probeParalleAdStragye : ParallelStrategyBean? = null

    /**
     * Assigned only by getParallelStrategyBean after its enable check passes, and set to null
     * there when no config string is stored; the getters below fall back to defaults on null.
     */
    var parallelStrategyBean : ParallelStrategyBean? = null


    /**
     * Once non-null, getCacheAdPrice stops reading preferences and returns this same mutable
     * object, so in-place edits to its splashList change the shared copy.
     */
    var sAdPriceBean: AdPriceBean? = null

    private const val TAG = "AdNewConfigUtil"

    const val USER_FACTORY = "factory"
    const val USER_TAG = "tag"

    var splashConfig: String? = null

    /**
     * 获取开屏广告并行策略Bean
     * @param context Context
     * @return ParallelStrategyBean?
     */
    @JvmStatic
    fun getParallelStrategyBean(context: Context): ParallelStrategyBean? {
        // The early return leaves parallelStrategyBean untouched, so a strategy parsed on an
        // earlier call stays in that field.
        if(!newParallelEnable(context)){
            Log.d(TAG, "getParallelStrategyBean: not support")
            return null
        }
        splashConfig = PrefsHelper.getString(
            context, "splashStrategy",
            "config_new", ""
        )
        var strategyStr: ParallelStrategyBean? = null
        // An empty stored value leaves strategyStr null, and assigning it below clears any earlier
        // strategy; malformed JSON makes Gson throw to the caller.
        if (!TextUtils.isEmpty(splashConfig)) {
            strategyStr = Gson().fromJson(splashConfig, ParallelStrategyBean::class.java)
        }
        DebugLog.logDebug(TAG, "end getSplashStrategeyBean: $strategyStr")

        parallelStrategyBean = strategyStr
        return strategyStr
    }


    /**
     * 是否支持开屏广告并行
     * @param context Context
     * @return Boolean
     */
    @JvmStatic
    fun newParallelEnable(context: Context): Boolean {
        //用户受控制或者测试状态下不支持并行
        return !(FeatureFlags.isRestricted() || FeatureFlags.isTestMode())
    }

    /**
     * 获取缓存中的 adPrice结构体
     * @param context Context
     * @return AdPriceBean
     */
    @JvmStatic
    private fun getCacheAdPrice(context: Context): AdPriceBean {
        // Preferences are read only while the field is null, which normally means the first call
        // only.
        if (sAdPriceBean == null) {
            val priceStr: String? = PrefsHelper.getString(
                context,
                "splashStrategy",
                "ad_cache_price",
                ""
            )
            if (!TextUtils.isEmpty(priceStr)) {
                sAdPriceBean = Gson().fromJson(
                    priceStr,
                    AdPriceBean::class.java
                )
            }
            // Covers both an empty stored string and JSON that Gson turns into null, so the !!
            // below cannot fail.
            if (sAdPriceBean == null) {
                sAdPriceBean = AdPriceBean()
            }
        }
        DebugLog.logDebug(TAG, "getCacheAdPrice: $sAdPriceBean")
        return sAdPriceBean!!
    }

    /**
     * 把缓存的 adPriceBean 对象写入缓存中
     * @param context Context
     * @param adPriceBean AdPriceBean?
     */
    @JvmStatic
    private fun setCacheAdPrice(context: Context, adPriceBean: AdPriceBean?) {
        if (adPriceBean == null) {
            return
        }
        // Memory is updated before the write, so later reads see the new bean even when no JSON is
        // stored.
        sAdPriceBean = adPriceBean
        val gson = Gson()
        val json = gson.toJson(adPriceBean)
        DebugLog.logDebug(TAG, "setCacheAdPrice: $json")
        if (!TextUtils.isEmpty(json)) {
            PrefsHelper.putString(
                context,
                "splashStrategy",
                "ad_cache_price",
                json
            )
        }
    }

    /**
     * 获取当前缓存价格，是否有效
     * @param context Context
     * @param adPlat Int
     * @return Int
     */
    @JvmStatic
    @SuppressLint("LogNotTimber")
    fun getCacheSplashAdPrice(context: Context, adPlat: Int): Int {
        // The first unit whose adPlat matches decides the result. For example, a price of 300
        // saved 5 minutes ago (300000 ms) returns 300, the same price saved 11 minutes ago (660000
        // ms) returns 0, and no matching unit also returns 0.
        val adPriceBean: AdPriceBean = getCacheAdPrice(context)
        //当前的开屏广告价格
        var currentPrice = 0
        for (adUnit in adPriceBean.splashList) {
            if (adUnit.adPlat != adPlat) {
                continue
            }
            currentPrice = adUnit.price
            val diffTime: Long = Math.abs(System.currentTimeMillis() - adUnit.time)
            currentPrice = if (diffTime <= MAX_DIFF_TIME) currentPrice else 0
            Log.d(TAG, "getCacheSplashAdPrice: diffTime = $diffTime, price = $currentPrice")
            //找到对应广告平台的adUnit就可以跳出循环
            break
        }
        DebugLog.logDebug(
            TAG, "getCacheSplashAdPrice: $currentPrice"
        )
        return currentPrice
    }

    /**
     * 设置当前的开屏缓存价格
     * @param context Context
     * @param adPlat Int
     * @param price Int
     */
    @JvmStatic
    @SuppressLint("LogNotTimber")
    fun setCacheSplashAdPrice(
        context: Context,
        adPlat: Int,
        price: Int
    ) {
        // Example: plat 5 has price 200 saved 2 minutes ago. A new price of 150 is filtered out
        // and nothing is written, while 250, or any price after 10 minutes, replaces both the
        // price and the time. A plat with no unit gets a new one appended.
        val adPriceBean: AdPriceBean = getCacheAdPrice(context)
        val emptyList: Boolean = adPriceBean.splashList.isEmpty()
        DebugLog.logDebug(TAG, "setCacheSplashAdPrice: empty = $emptyList")
        if (!emptyList) {
            var has = false
            //只有缓存价格不在有效期之内或新价格不低于原价格时才更新缓存
            for (adUnit in adPriceBean.splashList) {
                if (adUnit.adPlat != adPlat) {
                    continue
                }
                val diffTime: Long = Math.abs(System.currentTimeMillis() - adUnit.time)
                Log.d(
                    TAG, "setCacheSplashAdPrice: diffTime = " + diffTime +
                            ", price = " + price + ", lastPrice = " + adUnit.price
                )
                has = true
                //在有效期内且新价格比缓存的低，不处理
                if (diffTime < MAX_DIFF_TIME && price < adUnit.price
                ) {
                    Log.e(TAG, "setCacheSplashAdPrice: filter")
                    return
                }
                // Only the first matching unit is updated; the break leaves any later unit for the
                // same plat unchanged.
                adUnit.price = price
                adUnit.time = System.currentTimeMillis()
                break
            }
            // has stays false only when no unit matches adPlat, so this method never adds a second
            // unit for a platform that already has one.
            if (!has) {
                createNewAdUnit(price, adPlat, adPriceBean)
            }
        } else {
            createNewAdUnit(price, adPlat, adPriceBean)
        }
        DebugLog.logDebug(TAG, "setCacheSplashAdPrice: $adPriceBean")
        // Saves the whole bean, units for other platforms included, because the shared object was
        // changed in place.
        setCacheAdPrice(context, adPriceBean)
    }

    /**
     * 创建一个新的缓存价格
     * @param currentPrice Int
     * @param adPlat Int
     * @param adPriceBean AdPriceBean
     */
    private fun createNewAdUnit(
        currentPrice: Int,
        adPlat: Int,
        adPriceBean: AdPriceBean
    ) {
        val adUnit = AdPriceBean.AdUnit()
        adUnit.price = currentPrice
        adUnit.adPlat = adPlat
        adUnit.time = System.currentTimeMillis()
        adPriceBean.splashList.add(adUnit)
    }

    /**
     * 获取服务器设置的拉取配置超时时长
     * @param context Context
     * @return Int 拉取配置超时时间
     */
    @JvmStatic
    fun getAdLoadTimeOut(context: Context): Int {
        // Reloads the strategy first; when parallel loading is disabled that call returns early,
        // and the field read below keeps whatever was parsed before.
        getParallelStrategyBean(context)
        val parallelStrategyBean = parallelStrategyBean
        val configTimeOut = parallelStrategyBean?.config_time_out?:0
        DebugLog.logDebug(TAG,
            "AD_DEBUG 服务器设置的拉取配置超时时长：getAdLoadTimeOut: $configTimeOut"
        )
        return configTimeOut
    }

    /**
     * 获取服务器设置的并行数
     * @return Int 并行数
     */
    @JvmStatic
    fun getAdParallelNum(): Int {
        // Reads the shared field without reloading, so the result is 0 until a strategy with
        // parallel_num has been parsed.
        val parallelStrategyBean = parallelStrategyBean
        val parallelNum = parallelStrategyBean?.parallel_num?:0
        DebugLog.logDebug(
            TAG,
            "AD_DEBUG 服务器设置的并行数：getAdParallelNum: $parallelNum"
        )
        return parallelNum
    }
    /**
     * 获取广告上报是否严格按照开关配置
     * @param context Context
     * @return Boolean
     */
    @JvmStatic
    fun getAdUploadSwitch(context: Context): Boolean {
        val parallelStrategyBean = parallelStrategyBean
        // A missing strategy or field defaults to 1, so the result is true unless the config gives
        // another value.
        val upMaxDetail = parallelStrategyBean?.up_max_detail?:1
        DebugLog.logDebug(TAG, "AD_DEBUG ：getAdUploadSwitch up_max_detail: $upMaxDetail")
        return upMaxDetail==1
    }



    @JvmStatic
    fun loadAdConfig(loadAdConfigCallBack: LoadAdConfigCallBack?) {
        Log.d(TAG, "loadAdConfig: $loadAdConfigCallBack")
        val context = AppGlobals.getContext()
        if (context == null) {
            Log.e(TAG, "loadAdConfig: context error")
            return
        }
        // The three IO tasks run with no ordering between them, and each callback fires on its
        // task's thread after that task's own pull returns.
        ThreadUtils.executeIo {
            Log.d(TAG, "loadAdConfig pullNewAdConfig start")
            //拉取新版广告配置信息
            AdConfigUtil.getInstance().queryAdSwitcherNew(context)
            Log.d(TAG, "loadAdConfig pullNewAdConfig end")
            loadAdConfigCallBack?.pullNewAdConfigCallBack()
        }
        ThreadUtils.executeIo {
            Log.d(TAG, "loadAdConfig pullNewSplashConfigFromServer start")
            // The AB config init runs in a further IO task, so the splash pull and its callback do
            // not wait for it.
            ThreadUtils.executeIo{
                pullServerABConfig(context)
            }
            AdConfigUtil.getInstance()
                .pullNewSplashConfigFromServer(context)
            Log.d(TAG, "loadAdConfig pullNewSplashConfigFromServer end")
            loadAdConfigCallBack?.pullNewSplashConfigFromServerCallBack()
        }

        ThreadUtils.executeIo {
            Log.d(TAG, "loadAdConfig pullAdPubConfig start")
            AdConfigUtil.pullAdPubConfig(context)
            Log.d(TAG, "loadAdConfig pullAdPubConfig end")
        }
    }

    /**
     * 拉取服务器AB配置
     */
    private fun pullServerABConfig(globalApplicationContext: Context) {
        ABConfigManager.init(
            globalApplicationContext, ABConfigManager.Builder().setEnabled(true)
                .setChannel(DualaidApkInfoUser.getMainChId(globalApplicationContext).toString()).setForceRefresh(false)
        )
        Log.d(TAG, "run: pullAdShowDayABConfig")
    }
    /**
     * Both methods are invoked from inside ThreadUtils.executeIo tasks, not on the thread that
     * called loadAdConfig.
     */
    interface LoadAdConfigCallBack{
        fun pullNewAdConfigCallBack()
        fun pullNewSplashConfigFromServerCallBack()
    }
}
