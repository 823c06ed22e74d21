package com.galtenor.kxqp.stream.impl;

import java.util.List;

/**
 * 头条流控制接口
 */
public interface NewsCallBack{
    //SDK成功获取到资源
    void onGetNews(List<?> newsInfoBeen, StreamAd streamAd);
    //SDK异常/失败
    void onError(String errorCode);
    //成功获取缓存
    void onUseCache(StreamAd streamAd, int id);
    //获取失败 无可用缓存
    void onFailAndUseCache(StreamAd streamAd);
    //sdk获取到资源的通知方法
    void onGetSuccess(StreamAd streamAd, int id);
    //每次获取对应位置且可用的资源的通知方法
    void onGet(StreamAd streamAd, int plat);
    //点击反馈
    void onClick(StreamAd streamAd, int plat);
}
