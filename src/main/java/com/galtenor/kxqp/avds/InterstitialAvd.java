/*
 * Abstract base for interstitial and reward ads. The constructor binds the ad to its factory and
 * copies the factory's statistics. Each instance has its own key-value info map. Request, show,
 * close and destroy are hooks that do nothing by default, and only setPlaceId must be implemented.
 */
package com.galtenor.kxqp.avds;

import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * 插屏/激励视频
 *
 * sdk 对应的广告平台
 * {@link BaseAvd#ad_source}
 * 对接得sdk必须实现
 */
public abstract class InterstitialAvd extends BaseAvd {
    public final String TAG = "InterstitialAvd";
    public Context context;
    public AvdsFactory rootFactory;
    public AvdParallelCallBack callBack;
    /**
     * Per-instance store, written through putInfoMap and read through getValueFromInfoMap.
     */
    private Map<String ,Object> infoMap = new HashMap<>();
    /**
     * -1 means no request has been started yet.
     */
    public long requestStartTime = -1L;     //请求广告的时间戳
    /**
     * In milliseconds; 5000 is five seconds.
     */
    public long timeout = 5000L;            //广告请求的超时时间  默认是5秒
    public int requestOrder = 1;            //广告请求的次序 默认为1

    public InterstitialAvd(AvdsFactory factory) {
        setRootFactory(factory);
    }


    public void setCallBack(AvdParallelCallBack callBack) {
        this.callBack = callBack;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 设置父工厂 同时复制关键信息
     *
     * @param rootF
     */
    public void setRootFactory(AvdsFactory rootF) {
        rootFactory = rootF;
        cloneBaseData(rootF);
    }

    public void putInfoMap(String key ,Object object){
        infoMap.put(key ,object);
    }

    /**
     * Returns null both for a missing key and for a key stored with a null value, so a caller
     * cannot tell the two apart.
     */
    public Object getValueFromInfoMap(String key){
        Object result;
        if(infoMap.containsKey(key)){
            result = infoMap.get(key);
        }else {
            result = null;
        }
        return result;
    }


    public abstract void setPlaceId(int paramInt);

    public int getSubCon() {
        return 0;
    }

    public void setSubCon(Context context , int subCon) {
    }

    /**
     * @param context  广告所处的上下文
     * @param b        广告回调
     * @param adDialog 广告展示的对象
     * @param data     额外参数
     */
    public void applyInterstitialAvd(Context context, AvdParallelCallBack b, ViewGroup adDialog, Map<String, Object> data) {
    }

    public void showAd(ViewGroup viewGroup   ) {
    }


    /**
     * 通过该方法让 广告对象 销毁广告。
     *
     * @return true =返回 才销毁当前dialog
     */
    public boolean closeAd() {
        // The default returns false, so the current dialog is destroyed only when a subclass
        // overrides this to return true.
        return false;
    }


    public void destroy() {
    }

    @Override
    public String toString() {
        // Prints the statistics fields and the context only; rootFactory, callBack, infoMap and
        // the timing fields are left out.
        return "InterstitialAvd{" +
                "context=" + context +
                ", ad_flag_upload=" + ad_flag_upload +
                ", ad_bid='" + ad_bid + '\'' +
                ", ad_source=" + ad_source +
                '}';
    }
}
