/*
 * Reward-ad callback on AvdCallBack where only onComplete is abstract. The load, click and error
 * methods are empty overrides, and the close, show and onAdHandle hooks default to doing nothing,
 * so subclasses override just the events they need.
 */
package com.galtenor.kxqp.avds;

import android.view.ViewGroup;

import java.util.Map;

public abstract class AvdRewardCallBack extends AvdCallBack {
    public abstract void onComplete();

    public  void onAdClose(){};

    public  void onAdShow(){};

    /** 只关心 onAdHandle 的回调不必实现加载、点击和错误回调 */
    @Override
    public void onAdLoaded(ViewGroup viewGroup, Avds_TongjiData avds_tongjiData) {
    }

    @Override
    public void onAdclick(Avds_TongjiData tongjiData) {
    }

    @Override
    public void onError(String error, int type) {
    }

    /** 广告事件（1000 请求、1001 成功、1002 失败、1004 展示、1005 点击、1007 关闭、1008 播放完成）及其参数 */
    public void onAdHandle(int action, Map<String, Object> targetedValue) {
    }
}
