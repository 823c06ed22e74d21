/*
 * Abstract callback that extends NewsCallBack with load-more, request, click, exposure and error
 * hooks for the stream screen. The three-argument onExposure is the only new method with a
 * default, an empty body. Subclasses must implement the other new methods and also every
 * NewsCallBack method.
 */
package com.galtenor.kxqp.stream.impl;

import android.view.View;

import java.util.List;

/**
 * 流界面广告回调子类
 */
public abstract class NewsCallBackChild implements NewsCallBack{
    /**
     * An empty default, so subclasses override it only when they need the exposed view or the
     * platform number.
     */
    public void onExposure(boolean hasAd, View view, int plat){
    }

    public abstract void onLoadMore(List<?> ads);

    public abstract void onLoadMoreFailed();

    public abstract void onStreamRequest(int type, int requestCount);

    public abstract void onClick(boolean hasAd);

    public abstract void onExposure(boolean hasAd);

    public abstract void onError(StreamAd streamAd, String errorCode);

    public abstract void onErrorCode(String errorCode);
}
