/*
 * Runs two non-standard ad slots: a grid RecyclerView filled from GourdAvdStrategy, and a rotating
 * ViewPollingLayout filled from ThroughAvdStrategy. loadNonStandardAd first checks the gates, then
 * initialises both strategies. It hides each view whose strategy holds no results yet, then asks
 * each strategy to load. Each strategy's callback is applied on the main thread, where it sets the
 * view's visibility and fills it. destroy and onPause pass straight on to both strategies.
 */
package com.android.app.content.avds

import android.content.Context
import android.util.Log
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.android.app.content.avds.banner.view.ViewPollingLayout
import com.galtenor.kxqp.GameUtilBuild
import com.galtenor.kxqp.log.DebugLog
import com.sollevia.kxqp.gs.thread.ThreadUtils
import com.sollevia.clouds.help.AdBlockChecker
import com.mibelor.masteraid.common.VipStatusChecker
import kotlin.math.min

/**
 * 管理非标广告类型
 */
class NonStandardManager(val context: Context, val mGourdRecycler: RecyclerView, val mViewPollingLayout: ViewPollingLayout) {
    private val mGourdAvdStrategy: GourdAvdStrategy by lazy { GourdAvdStrategy() }
    private val mThroughAvdStrategy: ThroughAvdStrategy by lazy { ThroughAvdStrategy() }
    /**
     * The adapter starts empty and is reused across loads. It is attached to the grid only after a
     * non-empty result arrives with a span count other than 0.
     */
    private val mGourdRecyclerAdapter = GourdRecyclerAdapter(context, ArrayList())
    companion object {
        private const val TAG = "NonStandardManager"
    }

    /**
     * 加载非标广告
     */
    fun loadNonStandardAd() {
        // Ads off for this user (VIP, first start after the free pay ran out), a running free trial,
        // or no privacy agreement yet: any one of these checks ends loading before either strategy
        // is initialised, so both views keep whatever visibility they already had.
        if (AdBlockChecker.isBlocked(context, true) ||
            VipStatusChecker.isTrial(context) ||
            !GameUtilBuild.isUserAgree(context)
        ) {
            return
        }
        mGourdAvdStrategy.init(context)
        mThroughAvdStrategy.init(context)
        // The grid is hidden only when no earlier results are held. If results are already held,
        // the view keeps its current visibility until the callback runs.
        if (mGourdAvdStrategy.getNonSResultMap().isEmpty()) {
            mGourdRecycler.visibility = View.GONE
        }
        mGourdAvdStrategy.loadNonStandardAd(context) { result ->
            Log.d(TAG, "mGourdAvdStrategy onResult: $result")
            // View changes are posted to the main thread, because views may only be touched from
            // that thread.
            ThreadUtils.postMain {
                mGourdRecycler.apply {
                    visibility = if (result.isEmpty()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                    // On an empty result the grid is hidden and nothing else changes, so the
                    // adapter keeps the data it had before.
                    if (result.isEmpty()) {
                        return@postMain
                    }
                }
                val spanCount = mGourdAvdStrategy.getGourdSpanCount()
                DebugLog.logDebug(TAG, "loadNonStandardAd: spanCount=$spanCount")
                // The 0 check is needed because GridLayoutManager rejects a span count below 1.
                if (spanCount == 0) return@postMain
                mGourdRecycler.apply {
                    // The number of columns is capped at 5. A span count of 3 gives 3 columns, and
                    // 8 gives 5 columns, with further items wrapping onto new rows. A new layout
                    // manager is created on every callback.
                    layoutManager = GridLayoutManager(this@NonStandardManager.context, min(5, spanCount))
                    adapter = mGourdRecyclerAdapter
                }
                mGourdRecyclerAdapter.upDateData(result)
            }
        }
        if (mThroughAvdStrategy.getNonSResultMap().isEmpty()) {
            mViewPollingLayout.visibility = View.GONE
        }
        mThroughAvdStrategy.loadNonStandardAd(context) { result ->
            Log.d(TAG, "mThroughAvdStrategy onResult: $result")
            ThreadUtils.postMain {
                mViewPollingLayout.apply {
                    visibility = if (result.isEmpty()) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                    if (result.isEmpty()) {
                        return@postMain
                    }
                }
                //通过位支持多数据
                val nonSResultMap = mThroughAvdStrategy.getNonSResultMap()
                // Per-page delays are set only when there is more than one through result. Entries
                // are looked up by integer 0 until size, and a missing entry or a null bean is
                // skipped.
                if (nonSResultMap.size > 1) {
                    for (i in 0 until nonSResultMap.size) {
                        val nonSResultBean = nonSResultMap[i]
                        if (nonSResultBean?.nonStandardBean != null) {
                            val refresh = nonSResultBean.nonStandardBean.refresh
                            DebugLog.logDebug(TAG, "onPageSelected: refresh=${refresh}")
                            // A refresh of 0 leaves that page's delay unset. For example,
                            // refresh=5000 at i=1 sets page 1's delay to 5000.
                            if (refresh != 0L) {
                                mViewPollingLayout.setPageDelay(i, refresh)
                            }
                        }
                    }
                }
                mViewPollingLayout.setData(result)
            }
        }
    }

    /**
     * 隐藏非标广告
     */
    fun hideNonStandardView() {
        // This only hides the views. A later load callback can make them visible again.
        mGourdRecycler.visibility = View.GONE
        mViewPollingLayout.visibility = View.GONE
    }

    /**
     * 销毁
     */
    fun destroy() {
        // Releases both strategies. The views and the adapter are left as they are.
        mGourdAvdStrategy.destroy()
        mThroughAvdStrategy.destroy()
    }

    /**
     * 暂停
     */
    fun onPause() {
        mGourdAvdStrategy.onPause()
        mThroughAvdStrategy.onPause()
    }
}
