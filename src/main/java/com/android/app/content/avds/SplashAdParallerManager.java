/*
 * Runs the splash-screen variant of the parallel ad loader. It builds the splash strategy from
 * shared config, starts one ParallelSplashAdPlat per load request, lets each one report back
 * through postBestAd, and shows whichever platform the base class picked as best. It also reports
 * a load statistic keyed by ad position and tag, and filters out candidates bidding below a cached
 * per-platform floor price.
 */
package com.android.app.content.avds;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.example.bytedancebi.BiReporter;
import com.galtenor.kxqp.splash.ParallelSplashAdPlat;
import com.galtenor.kxqp.splash.SplashStatistic;
import com.galtenor.kxqp.splash.bean.ParallelAdBean;
import com.galtenor.kxqp.splash.bean.ParallelStrategyBean;
import com.galtenor.kxqp.splash.bean.ParellelAdLevelResultBean;
import com.galtenor.kxqp.util.LogUtil;

import java.util.List;

/**
 * 开屏广告并行管理器
 */
public class SplashAdParallerManager extends NewAdParallelManager<SplashAvd> {
    @Override
    public void handleStatistic(Context context) {
        log("handleStatistic: isProbe = " + isProbe + ", logicPlatCount = " + logicPlatCount
                + ", adPosition = " + adPosition);
        // Probe requests and loads with no logical platforms are not counted.
        if (isProbe || logicPlatCount <= 0) {
            return;
        }
        SplashStatistic.UseType useType = null;
        // Positions 1 to 4 map to the four reported use types; any other value falls to OTHER,
        // which the next check skips, so nothing is sent.
        switch (adPosition) {
            case 1:
                useType = SplashStatistic.UseType.MAIN;
                break;
            case 2:
                useType = SplashStatistic.UseType.APP;
                break;
            case 3:
                useType = SplashStatistic.UseType.SHORT;
                break;
            case 4:
                useType = SplashStatistic.UseType.HOME;
                break;
            default:
                useType = SplashStatistic.UseType.OTHER;
                break;
        }
        if (useType == null || useType == SplashStatistic.UseType.OTHER) {
            return;
        }
        // An empty tag is replaced by "X" and stored back in mTag, so later calls reuse it.
        if (TextUtils.isEmpty(mTag)) {
            mTag = "X";
        }
        SplashStatistic.INSTANCE.recordTag(useType, mTag);
        SplashStatistic.report(context, useType, mTag, 1);
        BiReporter.newEvent().put("da_splash_pos", SplashStatistic.INSTANCE.getPositionName(useType))
                .put("da_tag", mTag).report("da_ad_load");
    }

    @Override
    protected void loadAd(final Context context, int index, List<ParallelAdBean> parallelAdBeans, final String strategy, final ParellelAdLevelResultBean currentLevelBean) {
        // A new platform object is created for every call and added to adPlatForParallelList
        // before loading starts, so the base class can track it while requests are in flight.
        final ParallelSplashAdPlat adPlat = new ParallelSplashAdPlat(context);
        log("loadAd: " + context + ", " + index + ", " + (parallelAdBeans != null && !parallelAdBeans.isEmpty() ? (parallelAdBeans.get(0).getLogicPlat() + ", size = " + parallelAdBeans.size()) : 0) + ", strategy = " + strategy);
        adPlatForParallelList.add(adPlat);
        // When this platform finishes, the callback passes it and its level to postBestAd to
        // compete as best ad.
        adPlat.initAndLoad(context, index, parallelAdBeans, strategy, currentLevelBean, () -> {
            log("loadAd: postBestAd " + adPlat);
            postBestAd(context, adPlat, currentLevelBean);
        });
    }

    @Override
    public boolean show(Activity activity, ViewGroup adContainer) {
        log("show: " + activity + ", " + bestAdPlatForParallel);
        // Shows only once a best platform has been picked; otherwise nothing is shown and false is
        // returned.
        if (bestAdPlatForParallel != null) {
            //重写保存根Context
            SplashStatistic.INSTANCE.setContext(activity.getApplicationContext());
            bestAdPlatForParallel.updateContext(activity);
            return bestAdPlatForParallel.showAd(adContainer);
        }
        return false;
    }

    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public String getAdType() {
        return "splash";
    }

    @Override
    public String getAdTypeName() {
        return "<开屏>";
    }

    @Override
    public ParallelStrategyBean.ParallelBean getParallelBean(Context context) {
        ParallelStrategyBean parallelStrategyBean = AdNewConfigUtil.getParallelStrategyBean(context);
        if (parallelStrategyBean == null || parallelStrategyBean.getSplash() == null) {
            loge("init: error");
            return null;
        }
        // Each blank splash-level field (strategy, tag, batch id, probe id) takes the top-level
        // value; these setters change the bean returned by AdNewConfigUtil in place.
        if (TextUtils.isEmpty(parallelStrategyBean.getSplash().getStrategy())) {
            parallelStrategyBean.getSplash().setStrategy(parallelStrategyBean.getStrategy());
        }
        if (TextUtils.isEmpty(parallelStrategyBean.getSplash().getTag())) {
            parallelStrategyBean.getSplash().setTag(parallelStrategyBean.getTag());
        }
        if(TextUtils.isEmpty(parallelStrategyBean.getSplash().getBatch_id())){
            parallelStrategyBean.getSplash().setBatch_id(parallelStrategyBean.getBatch_id());
        }
        if(TextUtils.isEmpty(parallelStrategyBean.getSplash().getProbe_id())){
            parallelStrategyBean.getSplash().setProbe_id(parallelStrategyBean.getProbe_id());
        }
        return parallelStrategyBean.getSplash();
    }

    @Override
    public boolean filterLowPrice(Context context, ParallelAdBean parallelAdBean) {
        if (parallelAdBean == null) {
            return false;
        }
        int price;
        // The floor price is read from config once per platform and then kept in adPlatPriceMap.
        if (adPlatPriceMap.containsKey(parallelAdBean.getAdPlat())) {
            price = adPlatPriceMap.get(parallelAdBean.getAdPlat());
        } else {
            price = AdNewConfigUtil.getCacheSplashAdPrice(context, parallelAdBean.getAdPlat());
            adPlatPriceMap.put(parallelAdBean.getAdPlat(), price);
        }
        // Returns true to drop the ad only when the floor is strictly higher: floor 50 with bid 40
        // drops it, while floor 50 with bid 50 keeps it.
        if (price > parallelAdBean.getPrice()) {
            LogUtil.log(TAG, "filterLowPrice: " + price + ", " + parallelAdBean);
            return true;
        }
        return false;
    }
}
