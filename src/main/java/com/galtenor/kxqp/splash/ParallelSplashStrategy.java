package com.galtenor.kxqp.splash;

import android.content.Context;
import android.view.ViewGroup;

import com.galtenor.kxqp.avds.AdConfigUtil;
import com.galtenor.kxqp.avds.AdParallelStrategy;
import com.galtenor.kxqp.avds.AvdParallelCallBack;
import com.galtenor.kxqp.avds.AvdsFactory;
import com.galtenor.kxqp.avds.SplashAvd;
import com.galtenor.kxqp.splash.bean.ParallelAdBean;
import com.galtenor.kxqp.splash.bean.ParallelStrategyBean;
import com.galtenor.kxqp.util.JsonParamsBuilder;
import com.mibelor.masteraid.common.StatisticsManager;

import java.util.Map;

/**
 * 开屏广告的并行策略：按高速广告配置的 splash 部分并行拉取，在开屏容器里展示最优的开屏。
 */
public class ParallelSplashStrategy extends AdParallelStrategy<SplashAvd> {
    private static final String KEY_BELONG_BEAN = "belongAdBean";

    @Override
    public String getAdTypeName() {
        return "Splash";
    }

    @Override
    protected void applyAvd(Context context, AvdParallelCallBack callBack, ViewGroup container, Map<String, Object> splashMap, SplashAvd ad, ParallelAdBean parallelAdBean) {
        ad.putInfoMap(KEY_BELONG_BEAN, parallelAdBean);
        ad.setContext(context);
        ad.setCallBack(callBack);
        ad.applySplashAd(context, callBack, container, splashMap);
    }

    @Override
    protected int getAdType() {
        return AvdsFactory.ADTYPE_SPLASH;
    }

    @Override
    protected ParallelStrategyBean.ParallelBean getParallelBean(Context context) {
        ParallelStrategyBean bean = AdConfigUtil.getInstance().getParallelStrategyBean(context);
        return bean == null ? null : bean.getSplash();
    }

    @Override
    protected void destroyAd(SplashAvd ad) {
        if (ad != null) {
            ad.destory();
        }
    }

    @Override
    protected Object getValueFromInfoMap(SplashAvd ad) {
        return ad == null ? null : ad.getValueFromInfoMap(KEY_BELONG_BEAN);
    }

    @Override
    public void handleParallelAdStatistic(Context context, int event, Map<String, Object> params, int adPosition, boolean isNow) {
        StatisticsManager.getInstance().newBuilder().setDescription(getAdTypeName())
                .setEventId(event).setSource(adPosition)
                .setParams(JsonParamsBuilder.getInstance().newParams()
                        .put("adPlat", params.get("adPlat")).put("adId", params.get("adId"))
                        .put("isNow", isNow).build())
                .report(context);
    }

    @Override
    public boolean showAd(ViewGroup rootView) {
        SplashAvd best = getBestSplash();
        if (best == null || rootView == null) {
            return false;
        }
        best.showAd(rootView);
        return true;
    }
}
