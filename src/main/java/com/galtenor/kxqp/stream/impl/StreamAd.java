/*
 * Abstract base for one stream source: subclasses must implement setNewsInfo(Context),
 * applyStreamAd, expouseView and clickView. The other instance hooks have empty bodies, and isAd
 * returns false, so a subclass overrides only what it supports. plat records which platform built
 * the instance and is set by the factory after construction. checkWifiState is a static helper
 * that depends on no instance state.
 */
package com.galtenor.kxqp.stream.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.galtenor.kxqp.stream.bean.JrttNewsBean;

import java.util.List;
import java.util.Map;

/**
 * 流入库核心接口
 */
public abstract class StreamAd {
    public static final int STREAM_INFO_MIX_COUNTS = 6;
    public static final int STREAM_INFO_MAX_COUNTS = 500;
    public static final int NEWS_RIGHT_PICTURE = 2;                //新闻三type
    public static final int NEWS_LARGE_PICTURE = 1;
    public static final int NEWS_THREE_PICTURE = 3;
    public static final int STREAM_TEMP_TYPE = 0;                    //流条目类型
    public static final int STREAM_AD_TYPE = 1;
    public static final int STREAM_BIG_TYPE = 2;
    public static final int STREAM_RIGHT_TYPE = 3;
    public static final int STREAM_OTHER_TYPE = 4;
    public static final int STREAM_AD_BIG_TYPE = 5;
    public static final int STREAM_AD_MULTI_IMG = 6;
    public static final int ERROR_NO_AD = 1;                 //暂无广告
    public static final int ERROR_EXCEPTION = 2;                   //程序出现问题或出现异常

    public int plat;
    /**
     * A mutable static, so a change made through any code is seen by every instance.
     */
    public static int NEWS_COUNT = 4;
    /**
     * Public and never assigned here; it stays null until a subclass or caller fills it.
     */
    public List<List<JrttNewsBean>> mNewsBeenList;    //头条新闻集合

    public abstract void setNewsInfo(Context context);

    public void setNewsInfo(Context context, int plat) {
    }

    public void onGetStreamPositionCache(Object objectCache, int position) {
    }

    public boolean isAd(int position) {
        return false;
    }
    public void setNewsInfo(Context context, Map<String, Integer> newsInfo) {
    }

    /**
     * Results are reported back through the given NewsCallBack rather than returned.
     */
    public abstract void applyStreamAd(Context context, NewsCallBack newsCallBack);

    public void loadMoreInfo() {
    }

    public void useCacheWhenTimeOut() {
    }

    public void uploadAdShowEventToJrtt(Context context, long adId, String logExtra, long showTime) {

    }

    //设置广告曝光回调
    public abstract void expouseView(View view, int position);

    //设置广告点击回调
    public abstract void clickView(View view, int position);
    /**
     * 检查WiFi是否已连接
     *
     * @param context 上下文
     * @return 是否连接
     */
    public static boolean checkWifiState(Context context){
        // A null context gives false instead of failing on the service lookup.
        if (context == null) {
            return false;
        }

        // 获取系统服务
        ConnectivityManager manager = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // 获取当前活动网络的信息
        NetworkInfo wifiNetworkInfo = manager
                .getActiveNetworkInfo();

        // All three conditions must hold: a network is active, it is connected, and its type is
        // Wi-Fi. A connected mobile network therefore returns false.
        return wifiNetworkInfo != null && wifiNetworkInfo.isConnected()
                && wifiNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
