package com.galtenor.kxqp.avds;

import android.util.Log;
import android.view.ViewGroup;

/**
 * 广告回调
 */
public abstract class AvdCallBack {

    private static final String TAG = "AdCallBack";

    /**
     * 原生本地广告容器
     */
    public ViewGroup native_contain;
    /**
     * Set to true only by the deprecated onError overload.
     */
    public boolean callBackHasUsed = false;
    public boolean isAttached = false;


    /**
     * 广告展示后的回调
     *
     * @param viewGroup       展示的view
     * @param avds_tongjiData 广告信息
     */
    public abstract void onAdLoaded(ViewGroup viewGroup, Avds_TongjiData avds_tongjiData);

    /**
     * 广告点击后的回调
     *
     * @param tongjiData 广告所携带的信息
     */
    public abstract void onAdclick(Avds_TongjiData tongjiData);


    /**
     * 广告获取失败后的回调
     *
     * @param error 失败后的描述信息
     * @param type  当前广告所在的槽位
     */
    public abstract void onError(String error, int type);


    /**
     * 广告获取失败后的回调
     *
     * @param tongjiData 基础平台的统计数据，用于再上报
     * @param error      失败后的描述信息
     * @param type       当前广告所在的槽位
     */
    @Deprecated
    public void onError(Avds_TongjiData tongjiData, String error, int type) {
        this.callBackHasUsed = true;
        // tongjiData must not be null, or this line throws before onError runs.
        Log.d(TAG, "onError: "+tongjiData.toString() +", "+error);
        onError(error, type);
    }

    /**
     * 响应广告返回的状态
     * @param state 状态
     * @param errorCode 错误码
     * @param errorMsg 状态信息
     */
    public void onGetStatusCode(int state, int errorCode, String errorMsg){

    }

    /**
     * 广告下载完成后的本地存储路径
     *
     * @param fileUrl 下载好的广告地址
     */
    public void onDownloadSuccess(String fileUrl) {

    }

    public void onInstallComplete() {

    }

    public void onRequestInstall() {

    }

    /**
     * 广告下载进度
     *
     * @param current      当前下载进度
     * @param total        文件总大小
     * @param mListenerNow 本次请求的监听器
     */
    public void onProgress(int current, int total, NativeListAvd mListenerNow) {

    }
}
