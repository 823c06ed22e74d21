/*
 * Abstract base for splash-ad loaders. A subclass gets a factory, a context and a callback, then
 * loads through applySplashAd. requestStartTime and timeout together drive isRequesting and
 * isRequestTimeOut. A string-keyed map carries extra values between callers and the subclass. The
 * display, lifecycle and placement hooks are empty here, so a subclass overrides only the ones it
 * needs.
 */
package com.galtenor.kxqp.avds;

import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public abstract class SplashAvd extends BaseAvd {

    public static final int TYPE_REQUESTTIME = 1000;
    public static final int TYPE_AD_ERROR = 1001; //链接请求错误


    public AvdsFactory rootFactory;

    public static final int LOAD_RESULT_SUCCESS = 100;
    public static final int LOAD_RESULT_FAILED = 101;
    public static final int LOAD_RESULT_TIME_OUT = 102;
    public final String TAG = "SplashAd";
    public Context context;
    public AvdSplashCallBack callBack;
    public long requestStartTime = -1;//开始请求广告时间
    /**
     * Milliseconds. isRequestTimeOut compares the wall-clock time elapsed since requestStartTime
     * against this window.
     */
    public long timeout = 5000;
    public int requestOrder = 1;

    public boolean isSupportNewCallBack = false;

    private Map<String, Object> infoMap = new HashMap<>();

    /**
     * Goes through setRootFactory, so construction and any later factory swap both run
     * cloneBaseData.
     */
    public SplashAvd(AvdsFactory rootFactory) {
        this.setRootFactory(rootFactory);
    }

    public void setCallBack(AvdSplashCallBack callBack) {
        this.callBack = callBack;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setRootFactory(AvdsFactory rootFactory) {
        this.rootFactory = rootFactory;
        this.cloneBaseData(rootFactory);
    }

    public abstract void applySplashAd(Context context, AvdSplashCallBack callBack, ViewGroup container);

    public void applySplashAd(Context context, AvdSplashCallBack callBack, ViewGroup container, Map<String, Object> infoMap) {

    }

    /**
     * Restoring the -1 sentinel makes isRequesting false. isRequestTimeOut then cannot report a
     * timeout until a new start time is set.
     */
    public void resetRequestStartTime() {
        requestStartTime = -1;
    }

    /**
     * 是否在请求中
     */
    public boolean isRequesting() {
        return requestStartTime != -1;
    }

    /**
     * True only while a request is in flight and strictly more than timeout ms have passed. With
     * requestStartTime 10000 and timeout 5000, a clock of 15000 gives false and 15001 gives true.
     */
    public boolean isRequestTimeOut() {
        if (isRequesting()) {
            long currentTimeMillis = System.currentTimeMillis();
            if (currentTimeMillis - requestStartTime > timeout) {
                return true;
            }
        }
        return false;
    }

    public abstract void setPlaceId(int placeId);

    public void putInfoMap(String tag, Object object) {
        infoMap.put(tag, object);
    }

    /**
     * Returns null both for an absent tag and for a tag stored with a null value, so callers
     * cannot tell the two apart.
     */
    public Object getValueFromInfoMap(String tag) {
        if (infoMap.containsKey(tag)) {
            return infoMap.get(tag);
        }
        return null;
    }

    public void setUseType(int useType) {

    }

    public void setSubCon(Context context, int subCon) {

    }

    public int getSubCon() {
        return 0;
    }

    public void showAd(ViewGroup viewGroup) {

    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void setSplashViewGone() {
    }

    public void destory() {
    }

    @Override
    public String toString() {
        return "SplashAvd{" +
                "context=" + context +
                ", ad_flag_upload=" + ad_flag_upload +
                ", ad_bid='" + ad_bid + '\'' +
                ", ad_source=" + ad_source +
                '}';
    }
}
