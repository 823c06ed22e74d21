package com.galtenor.kxqp.avds.manager;

import android.content.Context;
import android.view.ViewGroup;

import com.galtenor.kxqp.avds.AdConfigUtil;
import com.galtenor.kxqp.avds.AdParallelStrategy;
import com.galtenor.kxqp.avds.AvdParallelCallBack;
import com.galtenor.kxqp.avds.AvdsFactory;
import com.galtenor.kxqp.avds.InterstitialAvd;
import com.galtenor.kxqp.splash.bean.ParallelAdBean;
import com.galtenor.kxqp.splash.bean.ParallelStrategyBean;
import com.galtenor.kxqp.util.JsonParamsBuilder;
import com.mibelor.masteraid.common.StatisticsManager;

import java.util.Map;

/**
 * 插屏广告的并行策略：按高速广告配置的 insert 部分并行拉取，展示最优的插屏。
 */
public class AdDisplay extends AdParallelStrategy<InterstitialAvd> {
    private static final String KEY_BELONG_BEAN = "belongAdBean";

    @Override
    public String getAdTypeName() {
        return "Insert";
    }

    @Override
    protected void applyAvd(Context context, AvdParallelCallBack callBack, ViewGroup container, Map<String, Object> splashMap, InterstitialAvd ad, ParallelAdBean parallelAdBean) {
        ad.putInfoMap(KEY_BELONG_BEAN, parallelAdBean);
        ad.setContext(context);
        ad.applyInterstitialAvd(context, callBack, container, splashMap);
    }

    @Override
    protected int getAdType() {
        return AvdsFactory.ADTYPE_INTERSTITIAL;
    }

    @Override
    protected ParallelStrategyBean.ParallelBean getParallelBean(Context context) {
        ParallelStrategyBean bean = AdConfigUtil.getInstance().getParallelStrategyBean(context);
        return bean == null ? null : bean.getInsert();
    }

    @Override
    protected void destroyAd(InterstitialAvd ad) {
        if (ad != null) {
            ad.destroy();
        }
    }

    @Override
    protected Object getValueFromInfoMap(InterstitialAvd ad) {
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

    /** 展示最优插屏；rootView 为 null 时由平台自己的窗口展示 */
    @Override
    public boolean showAd(ViewGroup rootView) {
        InterstitialAvd best = getBestSplash();
        if (best == null) {
            return false;
        }
        best.showAd(rootView);
        return true;
    }
}
