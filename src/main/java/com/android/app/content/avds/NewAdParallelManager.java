/*
 * Runs one parallel ad-bidding round. init picks a position's grouped ad configs from a strategy
 * bean, parseAdConfig regroups every config by logical platform, and loadAd is called once for
 * each logical platform. Each platform reports back through postBestAd, which keeps one result per
 * logical platform. Once as many results as platforms have arrived, it takes the first bean of the
 * price-sorted bestAdList as the winner, sends loss notifications, reports statistics, uploads the
 * results and runs the completion Runnable. Subclasses supply loading, filtering, showing and type
 * names, and destroy stops all platforms so later postBestAd calls return at once.
 */
package com.android.app.content.avds;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.example.bytedancebi.BiEventBuilder;
import com.galtenor.kxqp.splash.AdTypes;
import com.galtenor.kxqp.splash.bean.AdStatus;
import com.galtenor.kxqp.splash.bean.ParallelAdBean;
import com.galtenor.kxqp.splash.bean.ParallelStrategyBean;
import com.galtenor.kxqp.splash.bean.ParellelAdLevelResultBean;
import com.galtenor.kxqp.splash.bean.ParellelAdResultBean;
import com.galtenor.kxqp.util.ParamsBuilder;
import com.galtenor.kxqp.util.LogUtil;
import com.galtenor.kxqp.util.version.ApkVersionHelper;
import com.sollevia.clouds.upload.AdResultUploader;
import com.sollevia.clouds.help.StatisticBuilder;
import com.sollevia.clouds.help.LaunchStatusUtil;
import com.sollevia.clouds.help.insert.InsertAdParallelManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * T is the platform-specific ad object held by each AdPlatForParallel; getBestAd returns the
 * winner's T once a round has completed.
 */
public abstract class NewAdParallelManager<T> {

    /**
     * Used as a prefix joined with getAdTypeName in log and loge; postBestAd also logs with it
     * directly.
     */
    public String TAG = "NewAdParallelManager";
    /**
     * Copied from the strategy bean in init, set on every parsed bean and sent with every report.
     */
    public String mTag;
    /**
     * 1 selects main, 2 app, 3 short; 100 falls back through all three in that order.
     */
    protected int adPosition;
    /**
     * Run directly when context is null, posted to the main thread when the config is missing or
     * empty, and run directly once every logical platform has posted a result.
     */
    private Runnable mRunnable;//结束后的回调
    /**
     * postBestAd treats the round as finished as soon as resultsList holds at least this many
     * entries.
     */
    public int logicPlatCount; //分组下竞价广告平台的个数

    /**
     * 竞价最高的那个AdPlatForParallel
     */
    protected AdPlatForParallel<T> bestAdPlatForParallel;
    /**
     * Set only in postBestAd from the winning platform; stays null if no platform posted a best
     * bean.
     */
    protected T bestParallelAd;

    /**
     * 竞价排名的最优广告位所在的Bean
     * 上报给服务器时候使用
     */
    protected ParallelAdBean mBestParallelAdBean;

    /**
     * Maps each posted best bean back to the platform object that produced it, so the winner found
     * by sorting bestAdList can be traced to its AdPlatForParallel.
     */
    private Map<ParallelAdBean, AdPlatForParallel<T>> bestAdMap = new HashMap<>();
    /**
     * Holds the best bean of each platform that had one; it is sorted when the round completes and
     * its first element becomes the winner.
     */
    private List<ParallelAdBean> bestAdList = new ArrayList<>();
    /**
     * Nothing in this class adds to it; postBestAd iterates it for loss notifications and destroy
     * destroys and clears it.
     */
    public List<AdPlatForParallel<T>> adPlatForParallelList = new ArrayList<>();

    /**
     * Once true, postBestAd returns at its first check on every call.
     */
    public boolean hasDestroy;
    private String positionName;
    /**
     * Logical platform name mapped to its beans in config order; a new map is built on each
     * parseAdConfig call.
     */
    private Map<String, List<ParallelAdBean>> adPlatListMap;
    private String mProbe_id;
    private String mBatch_id;
    private String mStrategy;

    /**
     * In this class it is only cleared, in destroy.
     */
    Map<Integer, Integer> adPlatPriceMap = new HashMap<>();
    /**
     * True only when init got position 100 and found a non-empty list; it enables the low-price
     * filter in parseAdConfig and destroy resets it.
     */
    boolean isProbe;

    /**
     * Bound to the main looper, so posted callbacks run on the UI thread; destroy drops any that
     * are still pending.
     */
    public Handler uiHandler = new Handler(Looper.getMainLooper());

    public NewAdParallelManager() {
        hasDestroy = false;
        isProbe = false;

    }

    public T getBestAd() {
        return bestParallelAd;
    }

    /**
     * One entry per logical platform that reported; postBestAd's duplicate check compares
     * logicPlat, and the list is cleared after the round completes.
     */
    public List<ParellelAdResultBean.AdResult> resultsList = Collections.synchronizedList(new ArrayList<>());

    public abstract String getAdType();

    /**
     * @param adPosition 请求位置，为 100 时依次尝试 main、app、short 配置
     * @return true：初始化成功， false：初始化失败
     */
    public boolean init(Context context, int adPosition, Runnable mRunnable, ParallelStrategyBean.ParallelBean parallelBean) {
        log("init: " + adPosition + ", " + parallelBean);
        // With a null context but a non-null callback, the callback still runs synchronously
        // before init returns false.
        if (context == null || mRunnable == null) {
            if (mRunnable != null) {
                mRunnable.run();
            }
            return false;
        }
        this.mRunnable = mRunnable;
        this.adPosition = adPosition;
        List<List<ParallelAdBean>> list = null;
        // Takes the first non-empty list and records which one in positionName; e.g. an empty main
        // and a two-group app list give list = app and positionName = "app".
        if (adPosition == 100 && parallelBean != null) {
            list = parallelBean.getMain();

            positionName = "main";

            if (list == null || list.isEmpty()) {
                list = parallelBean.getApp();
                positionName = "app";
                if (list == null || list.isEmpty()) {
                    list = parallelBean.getShortX();
                    positionName = "short";
                }
            }
            if (list != null && !list.isEmpty()) {
                isProbe = true;
            }

        } else if (parallelBean != null) {
            // Positions other than 1 to 3 leave list null, so parseAdConfig fails and init returns
            // false.
            switch (adPosition) {
                case 1:
                    list = parallelBean.getMain();
                    positionName = "main";
                    break;
                case 2:
                    list = parallelBean.getApp();
                    positionName = "app";
                    break;
                case 3:
                    list = parallelBean.getShortX();
                    positionName = "short";
                    break;
            }
        }

        log("init: position = " + adPosition + ", " + positionName + ", adConfig = " + parallelBean);
        // Both branches above skip a null bean, so it is caught here; the callback is posted
        // rather than run, so it executes later on the main thread.
        if (parallelBean == null) {
            log("init: adConfig is null");
            if (mRunnable != null) {
                uiHandler.post(mRunnable);
            }
            return false;
        }

        // These must be set before parseAdConfig, which reads mStrategy and mTag for every bean.
        mProbe_id = parallelBean.getProbe_id();
        mBatch_id = parallelBean.getBatch_id();
        mStrategy = parallelBean.getStrategy();
        mTag = parallelBean.getTag();

        log("init: mTag = " + mTag + ", mStrategy = " + mStrategy + ", mProbe_id = " + mProbe_id + ", mBatch_id = " + mBatch_id);
        if (!parseAdConfig(context, list)) {
            log("init: list is empty");
            if (mRunnable != null) {
                uiHandler.post(mRunnable);
            }
            return false;
        }

        // Counts logical platforms, not beans; e.g. three beans spread over two logic platforms
        // give 2.
        logicPlatCount = adPlatListMap.size();
        if (this instanceof SplashAdParallerManager) {
            handleStatistic(context);
        }
        log("start init: factory " + logicPlatCount);


        //初始化广告参数
        for (String logicPlat : adPlatListMap.keySet()) {
            List<ParallelAdBean> beans = adPlatListMap.get(logicPlat);
            if (beans == null || beans.isEmpty()) {
                continue;
            }
            ParallelAdBean parallelAdBean = beans.get(0);
            AvdsFactory factory = InitFactory.initAdFactory(context, parallelAdBean.getAdPlat());

            log("init: factory = " + parallelAdBean + ", " + factory);
        }
        log("end init: factory");

        // A single level-result bean is shared by every loadAd call; postBestAd uploads it at the
        // end when the upload switch is on.
        ParellelAdLevelResultBean parellelAdLevelResultBean = new ParellelAdLevelResultBean();
        parellelAdLevelResultBean.setBatch_id(mBatch_id);
        parellelAdLevelResultBean.setProbe_id(mProbe_id);
        parellelAdLevelResultBean.setPos(positionName);
        parellelAdLevelResultBean.setTy(getAdType());
        parellelAdLevelResultBean.setTag(mTag);

        //请求所有广告平台
        for (String logicPlat : adPlatListMap.keySet()) {
            List<ParallelAdBean> beans = adPlatListMap.get(logicPlat);
            loadAd(context, this.adPosition, beans, mStrategy, parellelAdLevelResultBean);
        }
        return true;
    }

    /**
     * 加载广告
     */
    protected abstract void loadAd(Context context, int adPosition, List<ParallelAdBean> list, String strategyAdPlatParallelBAta, ParellelAdLevelResultBean parellelAdLevelResultBean);

    /**
     * Example: groups [[A:x, B:y], [C:x]] give x to [A (order 1, index 0), C (order 1, index 1)]
     * and y to [B (order 2, index 0)]. Returns false for null or empty input, or when nothing
     * survives filtering; an exception mid-loop keeps the entries already added.
     */
    public boolean parseAdConfig(Context context, List<List<ParallelAdBean>> adConfig) {
        if (adConfig == null || adConfig.size() == 0) {
            loge("parseAdConfig2: list is empty");
            return false;
        }
        adPlatListMap = new HashMap<>();
        ParallelAdBean parallelAdBean;
        //list_1 ~ list_n
        try {
            for (int i = 0; i < adConfig.size(); i++) {
                List<ParallelAdBean> list = adConfig.get(i);
                //每个 list_n
                for (int j = 0; j < list.size(); j++) {
                    parallelAdBean = list.get(j);
                    //过滤一个广告数据，由子类来实现
                    if (isProbe && parallelAdBean.getPrice() > 0 && filterLowPrice(context, parallelAdBean)) {
                        continue;
                    }
                    //序号
                    parallelAdBean.setRequestOrder(j + 1);
                    //所在分组的下标
                    parallelAdBean.setArrayIndex(i);
                    //状态
                    parallelAdBean.setStatus(AdStatus.WAITING);
                    //是否参与竞价，price是-1,就参与
                    parallelAdBean.setCompeteAd(parallelAdBean.getPrice() == -1);
                    // Price comparison is turned on only when the strategy string equals
                    // TAG_STRATEGY_PRICE.
                    parallelAdBean.setUsePriceCompare(TextUtils.equals(mStrategy, ParallelStrategyBean.TAG_STRATEGY_PRICE));

                    parallelAdBean.setTag(mTag);
                    //根据逻辑的广告平台名称来分类
                    if (adPlatListMap.containsKey(parallelAdBean.getLogicPlat())) {
                        adPlatListMap.get(parallelAdBean.getLogicPlat()).add(parallelAdBean);
                    } else {
                        List<ParallelAdBean> parallelAdBeans = new ArrayList<>();
                        parallelAdBeans.add(parallelAdBean);
                        adPlatListMap.put(parallelAdBean.getLogicPlat(), parallelAdBeans);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        log("parseAdConfig: aplatListMap size = " + adPlatListMap.size() + ", isProbe = " + isProbe);

        return !adPlatListMap.isEmpty();
    }

    public abstract String getAdTypeName();

    /**
     * Returning true drops the bean from the round.
     */
    public abstract boolean filterLowPrice(Context context, ParallelAdBean parallelAdBean);

    /**
     * Called with one platform's result; a null platform adds nothing but still re-checks whether
     * the round is complete.
     */
    protected void postBestAd(Context context, AdPlatForParallel<T> adPlatForParallel, ParellelAdLevelResultBean parellelAdLevelResultBean) {
        log("postBestAd: hasDestroy = " + hasDestroy + ", " + adPlatForParallel);

        //已销毁则不再处理
        if (hasDestroy) {
            return;
        }
        ParellelAdResultBean.AdResult adResult = new ParellelAdResultBean.AdResult();
        if (adPlatForParallel != null) {
            String logic_plat = adPlatForParallel.getLOGIC_PLAT();
            // A second report from the same logical platform is ignored, so one platform cannot
            // fill two slots in the count.
            for (ParellelAdResultBean.AdResult adResult1 : resultsList) {
                if (TextUtils.equals(adResult1.getLogicPlat(), logic_plat)) {
                    loge("postBestAd: has posted " + logic_plat);
                    return;
                }
            }


            adResult.setLogicPlat(logic_plat);
            adResult.setAdPlat(adPlatForParallel.getAD_PLAT());
            adResult.setPos(positionName);
            adResult.setTy(getAdType());

            // A platform without a best bean still adds a result carrying its platforms and
            // position, but it never enters the winner ranking.
            if (adPlatForParallel.getBestParallelBean() != null) {
                log("postBestAd: " + adPlatForParallel.getBestParallelBean() + ", " + bestAdList.size());
                ParallelAdBean bestParallelBean = adPlatForParallel.getBestParallelBean();
                adResult.setId(bestParallelBean.getId());
                adResult.setPrice(bestParallelBean.getPrice());
                adResult.setAdPlat(bestParallelBean.getAdPlat());
                adResult.setAdId(bestParallelBean.getAdId());

                bestAdList.add(bestParallelBean);
                bestAdMap.put(bestParallelBean, adPlatForParallel);
            }
            log("postBestAd: adResult = " + adResult);
            resultsList.add(adResult);
        }


        log("postBestAd: logicPlatCount = " + logicPlatCount + ", " + resultsList.size());
        // E.g. with logicPlatCount 3, the third distinct platform's call runs this block.
        if (resultsList.size() >= logicPlatCount) {
            ParellelAdResultBean parellelAdResultBean = new ParellelAdResultBean();
            parellelAdResultBean.setBatch_id(mBatch_id);
            parellelAdResultBean.setProbe_id(mProbe_id);
            parellelAdResultBean.setTag(mTag);
            parellelAdResultBean.setLaunchStatus(LaunchStatusUtil.isNormalLaunch() ? 1 : 2);
            parellelAdResultBean.setResults(resultsList);

            // The first element after this sort is taken as the winner.
            AdPlatForParallel.sortByPrice(bestAdList);


            if (!bestAdList.isEmpty()) {
                mBestParallelAdBean = bestAdList.get(0);
                bestAdPlatForParallel = bestAdMap.get(mBestParallelAdBean);
                // Looks up the winning bean's platform in bestAdMap to fetch its ad object.
                bestParallelAd = bestAdPlatForParallel.getBestAd();
                parellelAdResultBean.setWinId(mBestParallelAdBean.getAdId());

                log("postBestAd: 最优广告: " + bestAdPlatForParallel.getBestParallelBean() + ", bestParallelAd = " + bestParallelAd);
                // Every platform, the winner included, is passed the winning bean.
                for (AdPlatForParallel<T> adParallel : adPlatForParallelList) {
                    adParallel.sendLossNotification(mBestParallelAdBean);
                }

            }
            log("postBestAd: parellelAdResultBean = " + parellelAdResultBean);
            // Defaults to SPLASH, so a manager that is neither splash nor insert is reported as
            // splash.
            AdTypes.Type aType = AdTypes.Type.SPLASH;
            if (this instanceof SplashAdParallerManager) {
                aType = AdTypes.Type.SPLASH;
                // The BI event is sent only for splash managers, with da_success when a winning ad
                // exists.
                BiEventBuilder mgr = BiEventBuilder.create().put("da_splash_pos", adPosition).put("da_tag", mTag);

                if (mBestParallelAdBean != null) {
                    mgr.put("da_ad_id", mBestParallelAdBean.getAdId())
                            .put("da_ad_plat", mBestParallelAdBean.getAdPlat());
                }

                mgr.put("da_result", bestParallelAd != null ? "da_success" : "da_fail")
                        .report("da_ad_post");
            } else if (this instanceof InsertAdParallelManager) {
                aType = AdTypes.Type.INSERT;
            }

            // ad_use is 1 when a winning ad exists and 2 otherwise.
            String build = ParamsBuilder.getInstance()
                    .create()
                    .put("ad_type", AdTypes.TypeMapper.toValue(aType))
                    .put("ad_pos", adPosition)
                    .put("ad_tag", mTag)
                    .put("ad_use", bestParallelAd == null ? 2 : 1)
                    .put("apkVer", ApkVersionHelper.getApkVersion(context))
                    .build();
            LogUtil.info(TAG, "postBestAd: build = " + build);
            StatisticBuilder.getInstance()
                    .newEvent()
                    .setName("广告行为统计")
                    .setEventId(130000)
                    .setType(6)
                    .setContent(build)
                    .send(context);


            //上报竞价结果
            try {
                // Caught so that a failed upload still lets the level-result upload and the
                // completion callback run.
                AdResultUploader.uploadResult(context, parellelAdResultBean);
            } catch (Exception e) {
                Log.e(TAG, "postBestAd: has exception = " + e.getMessage());
                e.printStackTrace();
            }

            // The level result is uploaded only when the switch is on, and this call is not
            // wrapped in a try block.
            if (AdNewConfigUtil.getAdUploadSwitch(context)) {
                AdResultUploader.uploadLevelResult(context, parellelAdLevelResultBean);
            }

            // Runs synchronously on the thread that called postBestAd.
            if (mRunnable != null) {
                mRunnable.run();
            }
            // Cleared after the callback; bestAdList and bestAdMap keep their entries.
            resultsList.clear();
        }
    }

    /**
     * Removes pending posts, destroys each platform and sets hasDestroy; the chosen winner fields
     * are left as they are.
     */
    public void destroy() {
        log("destroy: " + resultsList.size() + ", logicPlatCount = " + logicPlatCount);
        uiHandler.removeCallbacksAndMessages(null);


        for (AdPlatForParallel<T> adParallel : adPlatForParallelList) {
            adParallel.destroy();
        }
        adPlatForParallelList.clear();
        resultsList.clear();
        hasDestroy = true;
        isProbe = false;
        adPlatPriceMap.clear();
    }

    public abstract boolean show(Activity context, ViewGroup containerView);

    /**
     * Has no effect until a round has picked a winner.
     */
    public void setCallBackForAdAction(CallBackForAdAction callBackForAdAction) {
        if (bestAdPlatForParallel != null) {
            bestAdPlatForParallel.setCallBackForAdAction(callBackForAdAction);
        }
    }

    /**
     * The tag joins TAG with the subclass's type name, so each ad type logs under its own tag.
     */
    public void log(String info) {
        LogUtil.info(TAG + getAdTypeName(), info);
    }

    public void loge(String info) {
        LogUtil.error(TAG + getAdTypeName(), info);
    }

    public abstract ParallelStrategyBean.ParallelBean getParallelBean(Context context);

    public abstract void handleStatistic(Context context);
}
