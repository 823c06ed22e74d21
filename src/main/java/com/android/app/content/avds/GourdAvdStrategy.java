package com.android.app.content.avds;

import android.content.Context;
import android.view.View;

import com.galtenor.kxqp.avds.AvdsFactory;
import com.galtenor.kxqp.splash.bean.NonStandardBean;
import com.galtenor.kxqp.splash.bean.NonStandardConfigBean;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Non-standard ad strategy for the "gourd" slot, the grid of icons. It reads only the gourd
 * sections of the shared config.
 */
public class GourdAvdStrategy extends NonStandardAvdStrategy {

    public static final String GOURD = "gourd";

    public GourdAvdStrategy() {
        TAG = "GourdAvdStrategy";
    }

    @Override
    String getNonSType() {
        return GOURD;
    }

    @Override
    List<List<NonStandardBean>> getNonSConfigBean(NonStandardConfigBean refresh) {
        return refresh == null ? null : refresh.getGourd();
    }

    @Override
    JsonObject getAdIdBean(NonStandardConfigBean.AdIdBean idBean) {
        return idBean == null ? null : idBean.getGourd();
    }

    @Override
    void setNonSResultMap(ConcurrentHashMap<Integer, NonStandardResult> nonSResultMap) {
        this.mNonSResultMap = nonSResultMap;
    }

    @Override
    int getNativeAdType() {
        return AvdsFactory.ADTYPE_ICON;
    }

    /**
     * One grid column for each icon that has a view.
     */
    public int getGourdSpanCount() {
        int count = 0;
        for (NonStandardResult result : mNonSResultMap.values()) {
            if (result != null && result.resultView != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * A promotion icon, built like the other icons of the grid; a tap jumps as configured.
     */
    @Override
    public View getCommonPlatView(Context context, String adType, NonStandardConfigBean.AdPlatBean adPlatBean) {
        return getXiaoManView(context, adPlatBean, v -> dealJumpStyleClick(context, adPlatBean));
    }

    @Override
    String getTypeName() {
        return "葫芦位";
    }
}
