/*
 * Fills a row of non-standard ad slots from remote configuration and hands the resulting views to
 * a caller in one batch. init parses the configured groups through subclass hooks, sorts each
 * group's candidates, initializes the ad platforms they need and resets daily show counters.
 * loadNonStandardAd then walks each slot and tries candidates in order through loadEachPositionAd
 * until one yields a view, storing results in mNonSResultMap by slot index. The caller's callback
 * fires only when every index in indexList holds a complete result. init must run before loading;
 * the static initedPlat, rewardAdIdMap and pauseTime are shared by every strategy instance.
 */
package com.android.app.content.avds;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.bytedancebi.EventReporter;
import com.galtenor.kxqp.avds.AdConfigUtil;
import com.galtenor.kxqp.avds.AvdCallBackImp;
import com.galtenor.kxqp.avds.AvdIdManager;
import com.galtenor.kxqp.avds.AvdsFactory;
import com.galtenor.kxqp.avds.InitFactory;
import com.galtenor.kxqp.avds.NativeAvd;
import com.galtenor.kxqp.baseinterface.XiaoManOperation;
import com.galtenor.kxqp.splash.bean.AdStatus;
import com.galtenor.kxqp.splash.bean.NonStandardBean;
import com.galtenor.kxqp.splash.bean.NonStandardConfigBean;
import com.galtenor.kxqp.splash.bean.ParallelArrayBean;
import com.galtenor.kxqp.splash.bean.RewardSceneBean;
import com.galtenor.kxqp.util.GlideUtil;
import com.galtenor.kxqp.util.LoginManager;
import com.sollevia.kxqp.gs.thread.ThreadUtils;
import com.galtenor.kxqp.log.DebugLog;
import com.google.gson.JsonObject;
import com.sollevia.clouds.R;
import com.sollevia.clouds.VipUtil;
import com.sollevia.clouds.help.AdBlockChecker;
import com.mibelor.masteraid.core.DisplayUtil;
import com.mibelor.masteraid.common.AppContextProvider;
import com.mibelor.masteraid.common.VipStatusChecker;
import com.sollevia.clouds.help.FeatureFlags;
import com.sollevia.daclouddual.main.MainActivity;
import com.mibelor.masteraid.common.PrefsHelper;
import com.sollevia.clouds.help.TimeFormatUtil;
import com.sollevia.clouds.help.click.ClickReporter;
import com.sollevia.clouds.help.ad.CsjPlayHelper;
import com.sollevia.clouds.help.ad.XiaoManHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;

/** @noinspection ALL*/
public abstract class NonStandardAvdStrategy {
    /**
     * Used only as the log tag.
     */
    String TAG = "NonStandardAvdStrategy";
    /**
     * Compared with adPlatBean.getJumpStyle() in dealJumpStyleClick; any other style starts an
     * intent that carries only the package.
     */
    public static final int JUMP_STYLE_H5 = 1;
    public static final int JUMP_STYLE_ACTIVITY = 2;

    /**
     * Set by both init and loadNonStandardAd. The platform 87 click handler casts it to Activity,
     * and dealJumpStyleClick reports events only when it is a MainActivity.
     */
    Context mContext;
    /**
     * Kept from the last loadNonStandardAd call so that a close-button click can re-deliver the
     * shortened view list without a new load.
     */
    private NonStandardCallback mCallback;
    /**
     * Readiness flag for platform 87 slots. It becomes true as soon as the factory for code 31 is
     * non-null, which is before the delayed helper init at 500 ms reports success.
     */
    private boolean isJrttReady;

    /**
     * Static, so it is shared by all subclasses; it holds the platform codes whose initialization
     * succeeded, which lets parseNonStandardConfig skip platforms that are already set up.
     */
    public static List<Integer> initedPlat = new ArrayList<>();
    /**
     * Keys are the type string joined to the slot level with no separator, e.g. type "gourd" and
     * level 2 give "gourd2". The platform 77 click passes adType + arrayIndex, which uses the same
     * format.
     */
    public static HashMap<String, String> rewardAdIdMap = new HashMap<>();

    /**
     * One entry per slot, holding the sorted candidate list and the slot index that keys the
     * results.
     */
    List<ParallelArrayBean<NonStandardBean>> mNonSArrayList = new ArrayList<>();
    /**
     * Maps slot index to its latest result. It is replaced wholesale at the end of each parse and
     * written from ad callbacks, which is why a concurrent map is used.
     */
    ConcurrentHashMap<Integer, NonStandardResult> mNonSResultMap = new ConcurrentHashMap<>();
    /**
     * Every slot index a load must wait for; loadNonStandardAd treats the batch as finished only
     * when each of these has a complete result.
     */
    Set<Integer> indexList = new HashSet<>();

    /**
     * 切到后台时间
     */
    public static long pauseTime = -1;

    /**
     * Returns the live map, so callers see later writes and removals.
     */
    public ConcurrentHashMap<Integer, NonStandardResult> getNonSResultMap() {
        return mNonSResultMap;
    }

    /**
     * When the configuration is null, mNonSArrayList keeps its previous value (an empty list on
     * first use), so a later load has nothing new to fetch.
     */
    public void init(Context context) {
        mContext = context;
        //二次处理 mNonSArrayList
        NonStandardConfigBean nonStandardConfigBean = AdConfigUtil.getInstance().getNonStandardConfigBean(context);
        if (nonStandardConfigBean != null) {
            mNonSArrayList = parseNonStandardConfig(context, nonStandardConfigBean, getNonSType());
        }
        DebugLog.logDebug(TAG, "init: initedPlat=" + initedPlat + ", \n" + mNonSArrayList);
    }

    /**
     * Receives the full result map once every slot has completed, just before the caller's
     * callback runs.
     */
    abstract void setNonSResultMap(ConcurrentHashMap<Integer, NonStandardResult> mNonSResultMap);

    /**
     * Type string used as the prefix of counter keys and reward ids, and matched as "through" or
     * "gourd" in loadNativeAd.
     */
    abstract String getNonSType();

    /**
     * Label used for click reporting and for event names in dealJumpStyleClick.
     */
    abstract String getTypeName();

    /**
     * Passed to AvdsFactory.getAD to select the native ad object.
     */
    abstract int getNativeAdType();

    /**
     * 从配置中获取小程序appId
     */
    public static String getMiniGameAppId(Context context) {
        // Returns null when the configuration or its reward-scene entry is missing.
        NonStandardConfigBean nonStandardConfigBean = AdConfigUtil.getInstance().getNonStandardConfigBean(context);
        if (nonStandardConfigBean != null) {
            RewardSceneBean rewardSceneBean = nonStandardConfigBean.getRewardSceneBean();
            if (rewardSceneBean != null && rewardSceneBean.getCsjplay() != null) {
                return rewardSceneBean.getCsjplay().getAppKey();
            }
        }
        return null;
    }

    /**
     * 解析配置并初始化所需的广告平台
     *
     * @param context        上下文
     * @param nonStandardConfigBean 广告配置信息
     */
    private List<ParallelArrayBean<NonStandardBean>> parseNonStandardConfig(Context context, NonStandardConfigBean nonStandardConfigBean, String nonSType) {
        // Each group i becomes one slot whose index is the level of its candidates, or i when the
        // level is 0. Because setArrayIndex runs for every candidate, the last candidate's level
        // decides the slot index. Example: groups with levels 0, 0 and 5 give indices 0, 1 and 5.
        List<ParallelArrayBean<NonStandardBean>> standardBeanList = new ArrayList<>();
        List<List<NonStandardBean>> nonSConfigBean = getNonSConfigBean(nonStandardConfigBean);
        // A missing group list returns an empty list and leaves indexList and mNonSResultMap as
        // they were.
        if (nonSConfigBean == null) {
            return standardBeanList;
        }

        // Cleared so that indices from an earlier configuration cannot hold back completion of
        // later loads.
        indexList.clear();
        isJrttReady = initedPlat.contains(87);
        ConcurrentHashMap<Integer, NonStandardResult> standardResultMap = new ConcurrentHashMap<>();
        for (int i = 0; i < nonSConfigBean.size(); i++) {
            List<NonStandardBean> jinGang = nonSConfigBean.get(i);
            // Sorts the configured list in place by NonStandardBean's natural order; this order is
            // the order in which loadEachPositionAd later tries the candidates.
            Collections.sort(jinGang);
            ParallelArrayBean<NonStandardBean> standardBean = new ParallelArrayBean<>();
            standardBean.setBeanList(jinGang);
            DebugLog.logDebug(TAG, "init: jinGang=" + jinGang);
            for (NonStandardBean nonStandardBean : jinGang) {
                NonStandardConfigBean.AdPlatBean adPlatBean = getAdPlatBean(context, nonStandardBean.getId());

                //没配置就按照数组下标
                int level = nonStandardBean.getLevel();
                // A level of 0 falls back to the group's position, e.g. the third group (i = 2)
                // becomes slot 2.
                if (level == 0) {
                    level = i;
                }
                standardBean.setArrayIndex(level);
                indexList.add(level);
                if (adPlatBean != null) {
                    int adPlat = adPlatBean.getAdPlat();
                    // Skips platforms already in initedPlat and codes of 0 or below; code 0 is the
                    // promotion slot, which needs no platform setup.
                    if (!initedPlat.contains(adPlat) && adPlat > 0) {
                        DebugLog.logDebug(TAG, "init: adPlatBean=" + adPlatBean);
                        if (adPlat == 87) {
                            // Platform 87 is set up through factory code 31. The helper is then
                            // initialized 500 ms later on the main thread with the reward-scene
                            // app key and the app id registered for 31.
                            AvdsFactory adFactory = InitFactory.initAdFactory(context, 31);
                            if (adFactory != null) {
                                isJrttReady = true;
                                ThreadUtils.postMainDelayed(() -> {
                                    RewardSceneBean rewardSceneBean = nonStandardConfigBean.getRewardSceneBean();
                                    String appId = AvdIdManager.getAppId(mContext, 31, "");
                                    DebugLog.logDebug(TAG, "parseNonStandardConfig: rewardSceneBean=" + rewardSceneBean);
                                    if (rewardSceneBean != null && rewardSceneBean.getCsjplay() != null) {
                                        CsjPlayHelper csjPlayHelper = new CsjPlayHelper();
                                        csjPlayHelper.init(mContext, rewardSceneBean.getCsjplay().getAppKey(), appId
                                                , new AvdCallBackImp() {
                                                    @Override
                                                    public void onHandle(int action, Map<String, Object> obj) {
                                                        // Only a Boolean true under "isSuccess" counts; any
                                                        // other payload leaves platform 87 out of
                                                        // initedPlat.
                                                        if (obj == null || !obj.containsKey("isSuccess")) {
                                                            return;
                                                        }
                                                        Object isSuccess = obj.get("isSuccess");
                                                        if (isSuccess instanceof Boolean && ((boolean) isSuccess)) {
                                                            initedPlat.add(adPlat);
                                                        }
                                                    }
                                                });
                                    }
                                },500);
                            }
                        } else if (adPlat == 77) {
                            RewardSceneBean rewardSceneBean = nonStandardConfigBean.getRewardSceneBean();
                            if (rewardSceneBean != null && rewardSceneBean.getXiaoman() != null) {
                                // Platform 77 is recorded as initialized only when XiaoManHelper
                                // reports success right after init.
                                XiaoManHelper.init(context, rewardSceneBean.getXiaoman().getAppKey(), rewardSceneBean.getXiaoman().getAppSecret());
                                if (XiaoManHelper.isInited()) {//初始化成功
                                    initedPlat.add(adPlat);
                                }
                            }
                        } else {
                            // Any other platform counts as ready as soon as its factory is
                            // non-null.
                            AvdsFactory adFactory = InitFactory.initAdFactory(context, adPlat);
                            if (adFactory != null) {
                                initedPlat.add(adPlat);
                            }
                        }
                    }
                    //保存小满的广告位id
                    if (adPlat == 77) {
                        if (adPlatBean.getPlatId() != null) {
                            rewardAdIdMap.put(nonSType + level, adPlatBean.getPlatId().toString());
                        }
                    }

                    //清理次数
                    long saveCurrentZeroTime = PrefsHelper.getLong(context, "adConfig", "non_s_next_day_zero_time", 0L);
                    // non_s_next_day_zero_time is the next local midnight, written after a
                    // complete load. Once the clock passes it, this candidate's counter (e.g.
                    // "current_day_show_time_gourd_2_15") goes back to 0. The stored default of 0
                    // means a first run always resets.
                    long currentTime = System.currentTimeMillis();
                    if (currentTime > saveCurrentZeroTime) {
                        PrefsHelper.put(context, "adConfig", "current_day_show_time_" + getAdHandlerName(nonSType, level) + "_" + adPlatBean.getId(), 0);
                    }
                }
            }
            // Carries the previous result for the same slot index into the new map so that cached
            // views survive a re-init. Results for indices no longer configured are dropped when
            // the map is swapped below.
            if (!mNonSResultMap.isEmpty()) {
                int key = standardBean.getArrayIndex();
                NonStandardResult nonStandardResult = mNonSResultMap.get(key);
                if (nonStandardResult != null) {
                    standardResultMap.put(key, nonStandardResult);
                }
            }
            standardBeanList.add(standardBean);
        }
        // Assigned only after the loop, so the old map stays readable while the new one is being
        // built.
        mNonSResultMap = standardResultMap;

        return standardBeanList;
    }

    abstract List<List<NonStandardBean>> getNonSConfigBean(NonStandardConfigBean nonStandardConfigBean);

    abstract JsonObject getAdIdBean(NonStandardConfigBean.AdIdBean adIdBean);

    /**
     * Linear search of the material list by id. It re-reads the configuration on each call and
     * returns null when the configuration, the material list or a match is missing.
     */
    public NonStandardConfigBean.AdPlatBean getAdPlatBean(Context context, int id) {
        NonStandardConfigBean nonStandardConfigBean = AdConfigUtil.getInstance().getNonStandardConfigBean(context);
        if (nonStandardConfigBean != null) {
            List<NonStandardConfigBean.AdPlatBean> materialBeanList = nonStandardConfigBean.getMaterial();
            if (materialBeanList != null) {
                for (NonStandardConfigBean.AdPlatBean bean : materialBeanList) {
                    if (id == bean.getId()) {
                        return bean;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 从配置中获取原生广告的广告位id
     */
    public String getNativeAdId(Context context, int adPlat, String adType) {
        // Looks up the platform code, as a string, in the JSON object the subclass picks. It
        // returns null when the configuration or that object is absent; adType is used only in the
        // log line.
        String adPlatId = null;
        NonStandardConfigBean nonStandardConfigBean = AdConfigUtil.getInstance().getNonStandardConfigBean(context);
        if (nonStandardConfigBean != null) {
            JsonObject adIdBean = getAdIdBean(nonStandardConfigBean.getAdIdBean());
            if (adIdBean != null) {
                adPlatId = adIdBean.get(String.valueOf(adPlat)).getAsString();
            }
        }
        DebugLog.logDebug(TAG, "getNativeAdId: adPlat=" + adPlat + ", " + adType + ", " + adPlatId);
        return adPlatId;
    }

    /**
     * Receives the views of all slots that currently hold one; slots that finished without a view
     * contribute nothing.
     */
    public interface NonStandardCallback {
        void onResult(List<View> resultViewList);
    }


    /**
     * For each slot, reuses the cached result when allowed and otherwise fetches a fresh one
     * through loadEachPositionAd. Every arriving result triggers a check across all slot indices.
     */
    public void loadNonStandardAd(Context context, NonStandardCallback callback) {
        String adType = getNonSType();
        Log.d(TAG, "loadNonStandardAd: adType=" + adType);
        mContext = context;
        mCallback = callback;
        // Local references mean this load's callbacks keep writing into the map captured here,
        // even if a later init replaces the fields.
        List<ParallelArrayBean<NonStandardBean>> nonSArrayList = mNonSArrayList;
        ConcurrentHashMap<Integer, NonStandardResult> nonSResultMap = mNonSResultMap;
        DebugLog.logDebug(TAG, "loadNonStandardAd: " + nonSArrayList);
        if (nonSArrayList == null) {
            return;
        }

        for (ParallelArrayBean<NonStandardBean> arrayBean : nonSArrayList) {
            int arrayIndex = arrayBean.getArrayIndex();
            List<NonStandardBean> beanList = arrayBean.getBeanList();
            if (beanList == null || beanList.isEmpty()) {
                continue;
            }
            NonStandardBean nonStandardBean = beanList.get(0);
            NonStandardResult nonStandardResult = nonSResultMap.get(arrayIndex);
            DebugLog.logDebug(TAG, "loadNonStandardAd: pauseTime=" + pauseTime + ", 当前广告：" + nonStandardResult + ", 配置的首个：" + nonStandardBean);
            // Reuse is considered only when a pause was recorded and the cached result came from
            // the candidate that is currently first in the slot's list.
            boolean isPreResultAD = pauseTime != -1 && (nonStandardResult != null && nonStandardResult.nonStandardBean != null && nonStandardBean != null
                    && nonStandardResult.nonStandardBean.getId() == nonStandardBean.getId());
            if (isPreResultAD) {
                NonStandardConfigBean.AdPlatBean adPlatBean = getAdPlatBean(context, nonStandardResult.nonStandardBean.getId());
                if (adPlatBean != null) {
                    int adPlatFrom = adPlatBean.getAdPlat();
                    long diffTime = System.currentTimeMillis() - pauseTime;
                    DebugLog.logDebug(TAG, "loadNonStandardAd: diffTime=" + diffTime + ", " + adPlatBean.getReTime() + ", "
                            + TimeFormatUtil.format(System.currentTimeMillis()) + ", " + TimeFormatUtil.format(pauseTime) + ", " + arrayIndex);
                    // The cached result is refreshed when the platform is not 77, reTime is
                    // non-zero and the elapsed milliseconds reach reTime; abs also covers a clock
                    // moved backwards. Example: with reTime 30000, a pause 45 s ago refetches,
                    // while a pause 10 s ago keeps the cached view. Platform 77 and reTime 0
                    // always keep it.
                    if (adPlatFrom != 77 && (adPlatBean.getReTime() != 0) && Math.abs(diffTime) >= adPlatBean.getReTime()) {
                        // Clearing the result in place marks the slot incomplete, so no batch is
                        // delivered until the refetch finishes.
                        nonStandardResult.isComplete = false;
                        nonStandardResult.resultView = null;
                        nonStandardResult.nonStandardBean = null;
                    } else {
                        DebugLog.logDebug(TAG, "不刷新: " + nonStandardResult);
                        continue;
                    }
                }
            }
            String adHandlerName = getAdHandlerName(adType, arrayIndex);
            DebugLog.logDebug(TAG, "开始拉取: adHandlerName=" + adHandlerName + ", " + nonSResultMap);
            // A fresh copy of the candidates is handed over because loadEachPositionAd consumes
            // its list.
            ParallelArrayBean<NonStandardBean> loadBean = new ParallelArrayBean<>();
            loadBean.setArrayIndex(arrayIndex);
            loadBean.setBeanList(new ArrayList<>(beanList));
            // Stores the slot's result, then requires every index in indexList to be complete.
            // Each result that arrives while all slots are complete triggers another delivery.
            loadEachPositionAd(context, adType, loadBean, (index, result) -> {
                nonSResultMap.put(index, result);
                boolean allComplete = true;
                for (int item : indexList) {
                    NonStandardResult nonStandardResult1 = nonSResultMap.get(item);
                    DebugLog.logDebug(TAG, "handleMessage MSG_CHECK_RESULT: " + item + ", " + nonStandardResult1 + ", " + adHandlerName);
                    allComplete = allComplete && (nonStandardResult1 != null && nonStandardResult1.isComplete);
                }
                DebugLog.logDebug(TAG, (allComplete ? "有结果" : "进行中") + " onResult: index=" + index + ", " + adType + ", " + result);
                if (allComplete) {
                    setNonSResultMap(nonSResultMap);
                    onResultCallback(nonSResultMap, callback);
                    //清理次数
                    long saveCurrentZeroTime = PrefsHelper.getLong(context, "adConfig", "non_s_next_day_zero_time", 0L);
                    long currentTime = System.currentTimeMillis();
                    if (currentTime > saveCurrentZeroTime) {
                        // Computes the next local midnight from the raw offset, so daylight saving
                        // is ignored. Example: with offset 28800000 at local 15:00, (currentTime +
                        // offset) % day is 54000000; subtracting it gives today's local 00:00, and
                        // adding one day gives tomorrow's.
                        long newNextZeroTime = currentTime - (currentTime + TimeZone.getDefault().getRawOffset()) % (1000 * 60 * 60 * 24) + (1000 * 60 * 60 * 24);
                        PrefsHelper.putLong(context, "adConfig", "non_s_next_day_zero_time", newNextZeroTime);
                    }
                }
            });
        }
    }

    /**
     * Gathers the non-null views in the map's key iteration order, which ConcurrentHashMap does
     * not tie to slot index order.
     */
    protected void onResultCallback(ConcurrentHashMap<Integer, NonStandardResult> nonSResultMap, NonStandardCallback callback) {
        List<View> viewList = new ArrayList<>();
        for (Integer jinGang : nonSResultMap.keySet()) {
            NonStandardResult nonStandardResult = nonSResultMap.get(jinGang);
            if (nonStandardResult != null && nonStandardResult.resultView != null) {
                viewList.add(nonStandardResult.resultView);
            }
        }
        if (callback != null) {
            callback.onResult(viewList);
        }
    }


    /**
     * 单个广告位的广告拉取
     *
     * @param adType     广告类型
     * @param arrayBean  应单个广告位下的所有广告
     * @param callback   广告加载完成的回调
     */
    private void loadEachPositionAd(Context context, String adType, ParallelArrayBean<NonStandardBean> arrayBean, EachCallback callback) {
        // Tries the first remaining candidate and recurses on the same list when it cannot be
        // used: unknown id, daily cap reached, platform not ready, or native load failure. An
        // exhausted list completes the slot with no view so it never blocks the batch.
        NonStandardResult nonStandardResult = new NonStandardResult();
        int arrayIndex = arrayBean.getArrayIndex();
        String adHandlerName = getAdHandlerName(adType, arrayIndex);
        DebugLog.logDebug(TAG, "loadEachPositionAvd: " + adHandlerName);
        if (arrayBean.getBeanList().size() == 0) {
            nonStandardResult.isComplete = true;
            nonStandardResult.nonStandardBean = null;
            nonStandardResult.resultView = null;
            callback.onResult(arrayIndex, nonStandardResult);
            return;
        }
        NonStandardBean nonStandardBean = arrayBean.getBeanList().get(0);
        // The candidate is removed from this load's copy of the bean list before it is tried.
        // Fallbacks recurse on the same copy, so each failure consumes one entry, while the
        // configured list stays intact for later loads.
        arrayBean.getBeanList().remove(0);
        NonStandardConfigBean.AdPlatBean adPlatBean = getAdPlatBean(context, nonStandardBean.getId());
        if (adPlatBean == null) {
            loadEachPositionAd(context, adType, arrayBean, callback);
            return;
        }

        // The key combines the type, slot index and material id, e.g.
        // "current_day_show_time_gourd_2_15".
        String keyCurrentDayShowTime = "current_day_show_time_" + adHandlerName + "_" + adPlatBean.getId();
        int currentDayShowTime = PrefsHelper.get(context, "adConfig", keyCurrentDayShowTime, 0);
        DebugLog.logDebug(TAG, "loadEachPositionAd: nonStandardBean=" + nonStandardBean + ", " + adPlatBean + ", " + currentDayShowTime + ", " + keyCurrentDayShowTime);
        // showTimes 0 means no daily cap. Example: with showTimes 3 and a stored count of 3, this
        // candidate is skipped for the rest of the day.
        boolean needCheckShowTime = adPlatBean.getShowTimes() != 0;
        if (needCheckShowTime && currentDayShowTime >= adPlatBean.getShowTimes()) {
            loadEachPositionAd(context, adType, arrayBean, callback);
            return;
        }
        //推广位
        int adPlat = adPlatBean.getAdPlat();
        // Platform 0 is a promotion slot; the subclass builds its view synchronously, and it is
        // counted as shown immediately.
        if (adPlat == 0) {
            View pullMsgView = getCommonPlatView(context, adType, adPlatBean);
            nonStandardResult.isComplete = true;
            nonStandardResult.resultView = pullMsgView;
            nonStandardResult.nonStandardBean = nonStandardBean;
            callback.onResult(arrayIndex, nonStandardResult);
            if (needCheckShowTime) {
                PrefsHelper.put(context, "adConfig", "current_day_show_time_" + adHandlerName + "_" + adPlatBean.getId(), currentDayShowTime + 1);
            }
            return;
        } else {
            //点击逻辑
            View.OnClickListener onClickListener;
            // inited is read when the slot loads, while each click listener resolves its platform
            // objects only when it is clicked.
            boolean inited;
            //小满
            if (adPlat == 77) {
                // The click resolves the operation at click time and casts context to Activity.
                // The key adType + arrayIndex matches the format of rewardAdIdMap.
                inited = XiaoManHelper.isInited();
                onClickListener = v -> {
                    XiaoManOperation xiaoManOperation = XiaoManHelper.getOperation(context);
                    DebugLog.logDebug(TAG, "onClick: xiaoManOperation=" + xiaoManOperation);
                    if (xiaoManOperation != null && !TextUtils.isEmpty(adPlatBean.getPlaceId())) {
                        xiaoManOperation.LaunchXiaoMan((Activity) context, adType + arrayIndex, adPlatBean.getPlaceId(), LoginManager.getInstance().getUserId(context), "", "");
                    }
                };
            } else if (adPlat == 87) {
                // Uses the flag set during parsing, so this slot can show before the delayed
                // helper init has reported success.
                inited = isJrttReady;
                onClickListener = v -> {
                    CsjPlayHelper csjPlayHelper = new CsjPlayHelper();
                    csjPlayHelper.launch((Activity) mContext);
                };
            } else {
                //其他平台拉取原生广告
                loadNativeAd(context, adPlat, adType, nonStandardBean, new OnAvdCallback() {
                    // Success completes the slot. The counter is re-read rather than using
                    // currentDayShowTime, because other loads may have changed it while the ad was
                    // loading.
                    @Override
                    public void onSuccess(ViewGroup viewGroup) {
                        nonStandardResult.isComplete = true;
                        nonStandardResult.resultView = viewGroup;
                        nonStandardResult.nonStandardBean = nonStandardBean;
                        callback.onResult(arrayIndex, nonStandardResult);
                        if (needCheckShowTime) {
                            if (viewGroup != null) {
                                int saveCurrentDayShowTime = PrefsHelper.get(context, "adConfig", "current_day_show_time_" + adHandlerName + "_" + adPlatBean.getId(), 0);
                                PrefsHelper.put(context, "adConfig", "current_day_show_time_" + adHandlerName + "_" + adPlatBean.getId(), saveCurrentDayShowTime + 1);
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        // Any native failure, including a timeout, moves on to the next candidate
                        // in this load's list.
                        loadEachPositionAd(context, adType, arrayBean, callback);
                    }
                });
                return;
            }
            DebugLog.logDebug(TAG, "loadEachPositionAd: inited=" + inited);
            if (inited) {
                // Platforms 77 and 87 share the icon-and-title view from getXiaoManView and differ
                // only in the click listener.
                View adView = getXiaoManView(context, adPlatBean, onClickListener);
                nonStandardResult.isComplete = true;
                nonStandardResult.resultView = adView;
                nonStandardResult.nonStandardBean = nonStandardBean;
                callback.onResult(arrayIndex, nonStandardResult);
                if (needCheckShowTime) {
                    PrefsHelper.put(context, "adConfig", "current_day_show_time_" + adHandlerName + "_" + adPlatBean.getId(), currentDayShowTime + 1);
                }
            } else {
                loadEachPositionAd(context, adType, arrayBean, callback);
            }
        }
    }

    private void loadNativeAd(Context context, int adPlat, String adType, NonStandardBean nonStandardBean, OnAvdCallback onAvdCallback) {
        // Fails at once when no factory exists for the platform; otherwise it casts the factory's
        // ad to NativeAvd and requests it on an IO thread. A main-thread timeout of getOutTime()
        // ms fails the load unless a terminal callback has arrived first. Action 102 with an
        // "ad_view" means success, 105 means failure, and other actions are ignored.
        AvdsFactory adFactory = InitFactory.initAdFactory(context, adPlat);
        DebugLog.logDebug(TAG, "handleMessage:  adFactory = " + adFactory);
        if (adFactory == null) {
            onAvdCallback.onFail();
            return;
        } else {
            adFactory.setAd_source(adPlat);
        }
        NativeAvd nativeAvd = (NativeAvd) adFactory.getAD(getNativeAdType());
        DebugLog.logDebug(TAG, "handleMessage: nativeAvd=" + nativeAvd + ", " + adType + ", " + nonStandardBean);
        if (nativeAvd == null) {
            nonStandardBean.setStatus(AdStatus.NO_AD);
            onAvdCallback.onFail();
        } else {
            ThreadUtils.executeIo(new Runnable() {
                boolean removeTimeOut = false;

                @Override
                public void run() {
                    //超时操作
                    ThreadUtils.postMainDelayed(() -> {
                        // Once the timeout fires, the status becomes OUTTIME, and any later
                        // callback is dropped by the check in onHandle.
                        Log.d(TAG, "run: " + removeTimeOut);
                        if (!removeTimeOut) {
                            nonStandardBean.setStatus(AdStatus.OUTTIME);
                            onAvdCallback.onFail();
                        }
                    }, nonStandardBean.getOutTime());

                    nativeAvd.applyNativeAd(context, new AvdCallBackImp() {
                        @Override
                        public void onHandle(int action, Map<String, Object> obj) {
                            super.onHandle(action, obj);
                            DebugLog.logDebug(TAG, "onHandle: action=" + action + ", " + obj + ", " + adType + ", " + nonStandardBean.getStatus());
                            // Late results after a timeout are ignored so the fallback chain is
                            // not advanced twice for one candidate.
                            if (nonStandardBean.getStatus() == AdStatus.OUTTIME) {
                                return;
                            }
                            if (obj != null) {
                                switch (action) {
                                    case 102:
                                        // Setting removeTimeOut stops the pending timeout from
                                        // reporting a second failure.
                                        removeTimeOut = true;
                                        ViewGroup adsView = (ViewGroup) obj.get("ad_view");
                                        if (adsView != null) {
                                            switch (adType) {
                                                // "through" views report clicks on ad_but; "gourd"
                                                // views have their close button set up from the
                                                // candidate's material entry.
                                                case "through":
                                                    View but = adsView.findViewById(R.id.ad_but);
                                                    if (but != null) {
                                                        but.setOnClickListener(v -> ClickReporter.getInstance().report(v, getTypeName()));
                                                    }
                                                    break;
                                                case "gourd":
                                                    NonStandardConfigBean.AdPlatBean adPlatBean = getAdPlatBean(context, nonStandardBean.getId());
                                                    setGourdIconClose(context, adsView, adPlatBean);
                                                    break;
                                            }
                                            onAvdCallback.onSuccess(adsView);
                                        } else {
                                            onAvdCallback.onFail();
                                        }
                                        break;
                                    case 105:
                                        removeTimeOut = true;
                                        onAvdCallback.onFail();
                                        break;
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * loadNativeAd calls onSuccess only with a non-null view.
     */
    public interface OnAvdCallback {
        void onSuccess(ViewGroup adsView);

        void onFail();
    }

    /**
     * index is the slot index, which is the key in the result map.
     */
    public interface EachCallback {
        void onResult(int index, NonStandardResult result);
    }

    /**
     * isComplete is true once the slot has settled, even when resultView is null because every
     * candidate failed.
     */
    public static class NonStandardResult {
        boolean isComplete = false;
        View resultView;
        public NonStandardBean nonStandardBean;

        @Override
        public String toString() {
            return "NonStandardResult{" +
                    "isComplete=" + isComplete +
                    ", resultView=" + resultView +
                    ", nonStandardBean=" + nonStandardBean +
                    '}';
        }
    }

    /**
     * 获取推广位的展示View
     */
    public abstract View getCommonPlatView(Context context, String adType, NonStandardConfigBean.AdPlatBean adPlatBean);

    //处理推广位的点击事件
    protected void dealJumpStyleClick(Context context, NonStandardConfigBean.AdPlatBean adPlatBean) {
        // For H5 it tries the deep link first when it is non-empty, not the literal "null" and
        // resolvable, and returns once it starts. Otherwise it falls back to the app's own web
        // action with click_url. For the activity style it opens the class named by the jump URL
        // inside this package.
        DebugLog.logDebug(TAG, "dealJumpStyleClick: " + adPlatBean);
        Intent intent = new Intent();
        // Restricting the intent to this app's package keeps the web action and class launches
        // inside the app.
        intent.setPackage(context.getPackageName());
        String clickUrl = adPlatBean.getJumpUrl();
        String typeName = getTypeName();
        // The click is reported only when the strategy was loaded from the main screen, using its
        // page name.
        if (mContext instanceof MainActivity) {
            EventReporter.getInstance().reportEvent(((MainActivity) mContext).getLocalClassName(), typeName + "-" + adPlatBean.getTitle());
        }
        switch (adPlatBean.getJumpStyle()) {
            case JUMP_STYLE_H5:
                String deepLinkUrl = adPlatBean.getDeepLink();
                // A link that fails to start is only logged, and the web fallback below is used.
                if (!TextUtils.isEmpty(deepLinkUrl) && !"null".equalsIgnoreCase(deepLinkUrl)) {
                    Intent deepIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(deepLinkUrl));
                    if (VipUtil.isIntentAvailable(context, deepIntent)) {
                        deepIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            context.startActivity(deepIntent);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The web page receives the original jump URL, not the deep link.
                intent.setAction(context.getPackageName() + ".act.action.aliweb");
                intent.putExtra("click_url", clickUrl);
                break;
            case JUMP_STYLE_ACTIVITY:
                //付费页面跳转
                if (FeatureFlags.isPayBlocked()) {
                    return;
                }
                DebugLog.logDebug(TAG, "dealJumpStyleClick: " + mContext + ", " + adPlatBean);
                // A non-VIP user sent to this pay activity is redirected to the main screen (the
                // program's VIP place), with tab_type 2 when the VIP page is in the main tab.
                if (!VipStatusChecker.isVip(context) && TextUtils.equals(clickUrl, "com.galtenor.kxqp.pay.ali.NewPayVipActivity")) {
                    clickUrl = MainActivity.class.getName();
                    if (AppContextProvider.isVipInMainTab(context)) {
                        intent.putExtra("tab_type", 2);
                    }
                }
                DebugLog.logDebug(TAG, "dealJumpStyleClick: " + clickUrl);
                // The jump URL is used as a class name inside this app.
                intent.setClassName(context, clickUrl);
                break;
        }
        // Launch failures are caught and only printed.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //小满等推广位的展示View
    protected View getXiaoManView(Context context, NonStandardConfigBean.AdPlatBean adPlatBean, View.OnClickListener clickListener) {
        // Inflates the icon layout with no parent, so the caller decides where it attaches. The
        // icon image is loaded only when an image URL is set, and both the icon and the title
        // receive the click listener.
        LayoutInflater inflater = LayoutInflater.from(context);
        View gourdView = inflater.inflate(com.sollevia.clouds.R.layout.layout_nativead_icon, null);
        ImageView ivCover = gourdView.findViewById(R.id.ad_icon);
        TextView tvTitle = gourdView.findViewById(com.sollevia.clouds.R.id.adv_title);
        setGourdIconClose(context, gourdView, adPlatBean);
        //设置图标
        if (adPlatBean.getImgUrl() != null) {
            GlideUtil.setImageDrawable(context, adPlatBean.getImgUrl(), ivCover);
        }
        tvTitle.setText(adPlatBean.getTitle());

        ivCover.setOnClickListener(clickListener);
        tvTitle.setOnClickListener(clickListener);
        return gourdView;
    }

    protected void setGourdIconClose(Context context, View gourView, NonStandardConfigBean.AdPlatBean adPlatBean) {
        // The close button shows only when delShow is 1. It is forced to a 13 dp square placed
        // after the icon, replacing its end alignment.
        ImageView imgClose = gourView.findViewById(R.id.ad_but);
        int delShow = adPlatBean.getDelShow();
        imgClose.setVisibility(delShow == 1 ? View.VISIBLE : View.GONE);

        int itemWidth = DisplayUtil.dp2px(context, 13.0F);
        imgClose.setPadding(0, 0, 0, 0);
        imgClose.setImageResource(com.sollevia.clouds.R.drawable.af);
        RelativeLayout.LayoutParams pullLayoutParams = (RelativeLayout.LayoutParams) imgClose.getLayoutParams();
        pullLayoutParams.width = itemWidth;
        pullLayoutParams.height = itemWidth;
        pullLayoutParams.removeRule(RelativeLayout.ALIGN_END);
        pullLayoutParams.addRule(RelativeLayout.END_OF, R.id.ad_icon);
        // Removes every result whose view is the button's direct parent, compared by identity,
        // then re-delivers the remaining views to the stored callback. Removing entries while
        // iterating is allowed because ConcurrentHashMap iterators are weakly consistent.
        imgClose.setOnClickListener(v -> {
            boolean hasRemoved = false;
            for (Integer jinGang : mNonSResultMap.keySet()) {
                NonStandardResult jinGangResult = mNonSResultMap.get(jinGang);
                Log.d(TAG, "onClick: viewResult=" + jinGangResult + ", " + v.getParent());
                if (jinGangResult != null && jinGangResult.resultView != null && jinGangResult.resultView == v.getParent()) {
                    mNonSResultMap.remove(jinGang);
                    hasRemoved = true;
                }
            }
            // Nothing is re-delivered when no slot matched or no load has stored a callback yet.
            if (hasRemoved && mCallback != null) {
                onResultCallback(mNonSResultMap, mCallback);
            }
        });
    }

    public void onPause() {
        // When the ad-block check reports blocked, -1 is stored so the next load reuses nothing.
        boolean isVipAndAdBlock = AdBlockChecker.isBlocked(mContext, true);
        pauseTime = isVipAndAdBlock ? -1 : System.currentTimeMillis();
    }

    public void destroy() {
        // Resetting the static pauseTime affects every instance, and the next load on any of them
        // refetches all slots.
        Log.d(TAG, "destroy: ");
        if (mNonSArrayList != null) {
            mNonSArrayList.clear();
        }
        mNonSResultMap.clear();
        pauseTime = -1;
    }

    private String getAdHandlerName(String adType, int index) {
        // Example: type "gourd" and index 2 give "gourd_2", which is embedded in the counter keys.
        return adType + "_" + index;
    }

    /**
     * 查询存放的非标广告的广告位id
     */
    public static String checkNonSRewardAdIdMap(String positionId) {
        // Returns null when the id is unknown or stored empty.
        DebugLog.logDebug("RewardAdUtil", "positionId = " + positionId + ", " + rewardAdIdMap);
        if (rewardAdIdMap.containsKey(positionId)) {
            String adId = rewardAdIdMap.get(positionId);
            if (adId != null && !TextUtils.isEmpty(adId)) {
                return adId;
            }
        }
        return null;
    }
}
