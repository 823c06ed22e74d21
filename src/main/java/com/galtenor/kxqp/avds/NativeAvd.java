package com.galtenor.kxqp.avds;

import android.content.Context;
import android.view.View;

/**
 * 原生广告：平台工厂 getAD(ADTYPE_NATIVE) 返回的对象，由平台实现加载、展示和点击上报。
 */
public abstract class NativeAvd extends BaseAvd {
    public AvdsFactory rootFactory;
    public AvdCallBack callBack;
    /** 广告标题，加载成功后由平台填入 */
    protected String ad_title;
    /** 一次请求拉取的广告条数 */
    protected int adLoadCount = 1;
    /** 是否为看广告领奖励的场景 */
    protected boolean awardType;

    public NativeAvd(AvdsFactory rootFactory) {
        this.rootFactory = rootFactory;
        cloneBaseData(rootFactory);
    }

    public abstract void applyNativeAd(Context context, AvdCallBack callBack);

    /** 注册可点击的广告区域 */
    public abstract void registerForViewInteraction(View view, Object extra);

    public void setAdLoadCount(int count) {
        this.adLoadCount = count;
    }

    public void setAwardType(boolean awardType) {
        this.awardType = awardType;
    }

    /** 广告展示时调用（曝光上报） */
    public void whenShow() {
    }

    public String getAd_title() {
        return ad_title;
    }

    public void destroy() {
    }
}
