/*
 * Callback contract for native template ads. Subclasses must handle load, click and error, while
 * the install, download-success, install-complete and progress hooks default to doing nothing. It
 * also carries a public container view and an attached flag.
 */
package com.galtenor.kxqp.avds;

import android.view.ViewGroup;

/**
 * 原生模板的回调函数
 */
public abstract class AvdListCallBack {
    /**
     * 加载成功的回调
     */
    public abstract void onAdLoaded(ViewGroup contain, Avds_TongjiData avdsTongjiData);

    /**
     * 广告的点击回调
     */
    public abstract void onAdclick(Avds_TongjiData tongjiData, NativeListAvd ad, int invokeForm);

    public void onRequestInstall(){};

    public void onDownloadSuccess(String packageName){};

    public void onInstallComplete(){};

    public void onProgress(int totalNum,int cursor, NativeListAvd ad){}


    /**
     * 加载失败的回调
     */
    public abstract void onError(String msg, int errcode);
    public ViewGroup native_contain;
    public boolean isAttached = false;
}
