/*
 * Defines the abstract base for one splash ad source. Subclasses implement applySplashAd and
 * setPlaceId, while the base tracks request timing and holds a context, a callback and a free-form
 * info map. It also copies shared data from the factory passed to the constructor.
 */
package com.android.app.content.avds;

import android.content.Context;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public abstract class SplashAvd extends BaseAvd {
    public final String TAG = "SplashAd";
    public static final int LOAD_RESULT_SUCCESS = 100;
    public static final int LOAD_RESULT_FAILED = 101;
    public static final int LOAD_RESULT_TIME_OUT = 102;


    //策略类型
    public static final int TYPE_REQUESTTIME = 1000;//请求超时时间
    public static final int TYPE_AD_ERROR = 1001;//广告加载失败


    /**
     * -1 means no request is in progress; isRequesting and isRequestTimeOut rely on that sentinel.
     */
    public long requestStartTime = -1;//开始请求时间
    /**
     * Milliseconds, compared against differences of System.currentTimeMillis.
     */
    public long timeout =5000;

    public int requestOrder = 1;

    public boolean isSupportNewCallBack = false;

    protected boolean mRenderSuccess;
    protected boolean mNeedShowAd;

    public SplashAvd(AvdsFactory factory) {
        setRootFactory(factory);
    }

    public void resetRequestStartTime(){
        requestStartTime = -1;
    }

    public boolean isRequesting(){
        return requestStartTime != -1;
    }
    public boolean isRequestTimeOut(){
        if (isRequesting()){
            // Times out only when elapsed time is strictly greater: with the default 5000, a
            // request started 5001 ms ago has timed out, one started 5000 ms ago has not.
            return System.currentTimeMillis() - requestStartTime > timeout;
        }
        return false;
    }

    public abstract void applySplashAd(Context context, AvdSplashCallBack avdSplashCallBack, ViewGroup viewGroup);


    /**
     * 扩展方法 广告平台需要上传额外参数时重写
     * */
    public void applySplashAd(Context context, AvdSplashCallBack avdSplashCallBack, ViewGroup viewGroup,Map<String,Object> extendParams){

    }

    public void onResume(){

    }

    public void onPause(){

    }

    public abstract void  setPlaceId(int place);

    public void setUseType(int useType){

    }

    public void setContext(Context context){
        this.context = context;
    }

    public Context context;

    /**
     * 手动隐藏开屏视图，默认不做处理
     */
    public void setSplashViewGone(){

    }

    public void destory() {
    }

    public int getSubCon() {
        return 0;
    }

    public void setSubCon(Context context, int subCon) {

    }

    private Map<String,Object> infoMap = new HashMap<>();
    public void putInfoMap(String key,Object value){
        infoMap.put(key,value);
    }
    public Object getValueFromInfoMap(String key){
        // Returns null both for a missing key and for a key stored with a null value.
        if (infoMap.containsKey(key)){
            return infoMap.get(key);
        }
        return null;
    }

    public AvdsFactory rootFactory;
    /**
     * Also copies base fields from the factory through cloneBaseData, so a newly constructed ad
     * starts with the factory's data.
     */
    public void setRootFactory(AvdsFactory rootFactory){
        this. rootFactory = rootFactory;
        this.cloneBaseData(rootFactory);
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

    public void setCallBack(AvdSplashCallBack avdSplashCallBack){
        this.callBack = avdSplashCallBack;
    }

    public AvdSplashCallBack callBack;

    public void showAd(ViewGroup container) {

    }
}
