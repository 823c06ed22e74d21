package com.galtenor.kxqp.avds.manager;

import android.content.Context;
import android.content.Intent;

import com.galtenor.kxqp.ui.DummyActivity3;
import com.mibelor.masteraid.common.AppGlobals;

/**
 * 待展示的插屏：开屏页关闭前把已加载的插屏交给这里，由 DummyActivity3 展示。
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();
    private AdDisplay pendingAd;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    /**
     * 接手一个已加载成功的插屏并打开 DummyActivity3 展示它。
     * @return 没有可展示的插屏时为 false
     */
    public boolean handle(AdDisplay adDisplay) {
        if (adDisplay == null || !adDisplay.isParallelAdSuccess()) {
            return false;
        }
        pendingAd = adDisplay;
        Context context = AppGlobals.getContext();
        Intent intent = new Intent(context, DummyActivity3.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    /** 取走待展示的插屏（只取一次） */
    public AdDisplay getAd() {
        AdDisplay ad = pendingAd;
        pendingAd = null;
        return ad;
    }

    /** 记录该位置插屏的展示时间 */
    public void remember(int position) {
        AppGlobals.getContext().getSharedPreferences("adSwitcherTime", Context.MODE_PRIVATE).edit()
                .putLong("interstitial_" + position + "_lasttime", System.currentTimeMillis()).apply();
    }
}
