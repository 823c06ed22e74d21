/*
 * Tracks whether clicking an ad from one of the isJDAd platforms is followed by the clicked
 * activity being stopped, and reports the outcome as statistics event 129000. click records the ad
 * id and time, arms a 3-second timeout and registers lifecycle callbacks for the activity. A stop
 * inside that window marks the click as awake, and the measurement then ends with a later resume
 * or a 120-second timeout. Every path ends in statisticForAwakeJd, which sends the JSON and clears
 * both the click state and the copy that onStop saved to preferences for checkCacheClickInfo.
 */
package com.android.app.content.avds

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import com.galtenor.kxqp.info.OpenUdidProvider
import com.galtenor.kxqp.util.JsonParamsBuilder
import com.galtenor.kxqp.log.DebugLog
import com.mibelor.masteraid.AppHelper
import com.mibelor.masteraid.common.ActivityStackHelper
import com.mibelor.masteraid.common.PrefsHelper
import com.mibelor.masteraid.common.StatisticsManager
import com.mibelor.masteraid.common.AppGlobals

/**
 * 京东广告拉起统计
 */
object JDAdAwakeStatisticUtil {
    const val TAG: String = "JDAdAwakeStatisticUtil"

    const val JSON_KEY_AD_ID: String = "key_id"

    private const val JSON_KEY_IS_AWAKE: String = "key_is_awake"
    private const val JSON_KEY_AWAKE_TIME: String = "key_awake_time"
    private const val JSON_KEY_PAUSE_TIME: String = "key_pause_time"
    private const val JSON_KEY_MODEL: String = "key_model"
    private const val JSON_KEY_AID: String = "key_aid"
    private const val JSON_KEY_JD_INSTALL: String = "key_jd_install"

    /**
     * 统计在等待时间内的 hanlder
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        // Both timeouts end in a report. MSG_CLICK_TIMEOUT means no pause or stop came within 3 s,
        // so isAwake is forced false. MSG_PAUSE_TIMEOUT fires 120 s after the last stop, so
        // pauseIntervalTime comes out near 120000 ms.
        override fun handleMessage(msg: Message) {
            Log.d(TAG, "handleMessage: msg.what=" + msg.what)
            if (msg.what == MSG_CLICK_TIMEOUT) { //点击广告在指定时间内未进入后台，按未拉起统计
                removeMessages(MSG_CLICK_TIMEOUT)
                isAwake = false
                statisticForAwakeJd()
            } else if (msg.what == MSG_PAUSE_TIMEOUT) { //后台超过设定时间，统计时间计算到设定时间为止
                removeMessages(MSG_PAUSE_TIMEOUT)
                pauseIntervalTime = System.currentTimeMillis() - pauseTime
                statisticForAwakeJd()
            }
        }
    }
    private var mClickAdId: String? = null //点击的广告Id
    /**
     * Set false in click and on the click timeout, and set true only in onStop.
     */
    private var isAwake = false //是否曾经被后台过

    private var clickTime: Long = 0 //点击的时间
    private var pauseTime: Long = 0 //最后一次后台的时间节点
    private var awakeIntervalTime: Long = 0 //点击到被后台的时间间隔
    private var pauseIntervalTime: Long = 0 //最后一次被后台的时间间隔

    private const val isClickAwaking = false //是否在广告点击拉起监听中

    private const val MSG_CLICK_TIMEOUT = 1
    private const val MSG_PAUSE_TIMEOUT = 2


    /**
     * The JSON is built from the in-memory fields at call time, before the private overload resets
     * them.
     */
    fun statisticForAwakeJd() {
        val context: Context = AppGlobals.getContext()
        statisticForAwakeJd(getClickJsonInfo(context))
    }

    /**
     * 统计广告拉起情况
     * @param jsonInfo String
     */
    private fun statisticForAwakeJd(jsonInfo: String?) {
        DebugLog.logDebug(TAG, "statisticForAwakeJd: ")
        val context = AppGlobals.getContext()
        // The event is sent first, then the stored info and click state are cleared, so later
        // onResume or onStop calls find isInvalid() true and do nothing.
        StatisticsManager.getInstance().newEvent().setEventId(129000).setParams(jsonInfo).send(context)
        PrefsHelper.remove(
            context,
            "adConfig",
            "jd_ad_click_info"
        )
        mClickAdId = null
        clickTime = 0
        awakeIntervalTime = 0
        pauseIntervalTime = 0
        pauseTime = 0
    }

    /**
     * 获取点击广告信息的json
     * @return String
     */
    private fun getClickJsonInfo(context: Context): String {
        val isInstalled = AppHelper.isInstalled(context, "com.jingdong.app.mall")
        val paramsBuilder = JsonParamsBuilder.getInstance().newParams()
        //item_key为 广告Id、手机型号、aid、是否京东已安装、是否曾经被后台过、点击到被后台的时间间隔、最后一次被后台的时间间隔
        paramsBuilder.put(JSON_KEY_AD_ID, mClickAdId)
            .put(JSON_KEY_MODEL, OpenUdidProvider.getModel())
            .put(JSON_KEY_AID, OpenUdidProvider.getAid(context))
            .put(JSON_KEY_JD_INSTALL, if (isInstalled) 1 else 0)
            .put(JSON_KEY_IS_AWAKE, if (isAwake) 1 else 0)
            .put(JSON_KEY_AWAKE_TIME, awakeIntervalTime)
            .put(JSON_KEY_PAUSE_TIME, pauseIntervalTime)
        DebugLog.logDebug(TAG, "getClickJsonInfo: " + paramsBuilder.build())
        return paramsBuilder.build()
    }

    /**
     * 记录用户点击的京东广告
     * @param activity Activity
     * @param adPlat Int
     * @param adId String?
     * 统计广告拉起或者丢失的情况
     */
    fun click(activity: Activity, adPlat: Int, adId: String?) {
        // Other platforms return before any state changes, so tracking of an earlier click carries
        // on.
        if (!isJDAd(adPlat)) return
        isAwake = false //默认不被拉起
        mClickAdId = adId //记录点击的广告id
        clickTime = System.currentTimeMillis() //记录点击时间
        val context = AppGlobals.getContext()
        val isInstalled = AppHelper.isInstalled(context, "com.jingdong.app.mall")
        DebugLog.logDebug(TAG, "click: jdInstalled=$isInstalled, $clickTime")
        // When the package is missing, the report is sent at once with isAwake 0, and no timer or
        // callback is set up.
        if (!isInstalled) { //未安装，达成未安装的情况
            statisticForAwakeJd()
            return
        }
        // Clearing both timers first stops a timeout left over from an earlier click from
        // reporting against this click's state.
        mHandler.removeMessages(MSG_PAUSE_TIMEOUT)
        mHandler.removeMessages(MSG_CLICK_TIMEOUT)
        mHandler.sendEmptyMessageDelayed(MSG_CLICK_TIMEOUT, 3000L) //统计丢失的情况
        val lifeCycleListener: ActivityStackHelper.ActivityLifecycleCallback = object : ActivityStackHelper.ActivityLifecycleCallback {
            override fun onActivityStarted(activity: Activity) {
            }

            override fun onActivityResumed(activity: Activity) {
                DebugLog.logDebug(TAG, "onActivityResumed: ")
                onResume()
            }

            override fun onActivityPaused(activity: Activity) {
                DebugLog.logDebug(TAG, "onActivityPaused: ")
                // A pause alone does not mark the click as awake; it only cancels the 3-second
                // timeout and leaves the decision to the stop.
                mHandler.removeMessages(MSG_CLICK_TIMEOUT)
            }

            override fun onActivityStopped(activity: Activity) {
                Log.d(TAG, "onActivityStopped: ")
                mHandler.removeMessages(MSG_CLICK_TIMEOUT)
                onStop()
            }

            override fun onActivityCreated(activity: Activity) {
            }

            override fun onActivityDestroyed(activity: Activity) {
            }
        }
        DebugLog.logDebug(TAG, "click: activity=" + activity.componentName.className)
        ActivityStackHelper.registerCallback(activity.componentName.className, lifeCycleListener)
    }

    /**
     * 用户点击了广告并且被拉起了
     */
    fun onStop() {
        DebugLog.logDebug(TAG, "onStop: ")
        if (isInvalid()) return
        // Each stop measures again from the click. For example, a click at 1000 and a stop at 2500
        // give awakeIntervalTime 1500 ms, and a new 120-second timer replaces any pending one.
        pauseTime = System.currentTimeMillis() //保存onStop的时间
        awakeIntervalTime = pauseTime - clickTime //计算被后台时间间隔
        isAwake = true
        mHandler.removeMessages(MSG_PAUSE_TIMEOUT)
        mHandler.sendEmptyMessageDelayed(MSG_PAUSE_TIMEOUT, 120000L) //超过设定时间后台，统计丢失
        DebugLog.logDebug(
            TAG, "onStop: " + awakeIntervalTime + ", " + clickTime + ", " + pauseTime
        )
        val context: Context = AppGlobals.getContext()
        // The stored copy carries isAwake 1 and the click-to-stop interval, saved before this
        // stop's pause interval is measured.
        PrefsHelper.putString(
            context, "adConfig", "jd_ad_click_info",
            getClickJsonInfo(context)
        )
    }

    /**
     * 用户从京东返回APP
     */
    fun onResume() {
        DebugLog.logDebug(TAG, "onResume: ")
        if (isInvalid()) return
        mHandler.removeMessages(MSG_PAUSE_TIMEOUT) //统计生效，先移除这个Handler 回调
        DebugLog.logDebug(
            TAG, "onResume: $pauseTime"
        )
        // A resume with no earlier stop sends nothing and leaves the click timeout running.
        // Otherwise, a stop at 2500 and a resume at 7500 give pauseIntervalTime 5000 ms.
        if (pauseTime > 0) {
            pauseIntervalTime = System.currentTimeMillis() - pauseTime
            statisticForAwakeJd()
        }
    }

    private fun isInvalid(): Boolean {
        // True both before any click and after a report has reset the fields.
        return TextUtils.isEmpty(mClickAdId) || clickTime == 0L
    }

    fun checkCacheClickInfo() {
        val context = AppGlobals.getContext()
        val cacheInfo: String? = PrefsHelper.getString(
            context, "adConfig", "jd_ad_click_info", ""
        )
        DebugLog.logDebug(TAG, "checkCacheStatisticInfo: $cacheInfo")
        if (!TextUtils.isEmpty(cacheInfo)) {
            // Removing the pause timer keeps it from sending a second event after the stored JSON
            // has been sent unchanged.
            mHandler.removeMessages(MSG_PAUSE_TIMEOUT)
            statisticForAwakeJd(cacheInfo)
        }
    }

    private fun isJDAd(adPlat: Int): Boolean {
        // Only these four adPlat values are tracked; click ignores every other platform.
        return adPlat == 79 || adPlat == 70 || adPlat == 72 || adPlat == 1021
    }
}
