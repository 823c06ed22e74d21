/*
 * Default splash callback whose load, click, error, apply and outcome-event methods only set
 * callBackHasUsed to true, so the flag records that at least one such event arrived. It defines
 * the action codes passed to onAdHandle, counting up from 1000, and the map keys under which view,
 * id, platform, template, price, oaid and error message arrive. onAdDismissed and onAdLoadResult
 * do nothing. A subclass that overrides the flag-setting methods without calling super will not
 * set the flag.
 */
package com.galtenor.kxqp.avds;

import android.util.Log;
import android.view.ViewGroup;

import java.util.Map;

public class AvdSplashCallBackImp extends AvdSplashCallBack {
    /**
     * sdk请求广告
     */
    public static final int ACTION_REQUEST_AD = 1000;
    /**
     * sdk请求广告成功，填充至adView
     */
    public static final int ACTION_REQUEST_AD_SUCCESS = ACTION_REQUEST_AD + 1;
    /**
     * sdk请求广告失败
     */
    public static final int ACTION_REQUEST_AD_FAILD = ACTION_REQUEST_AD + 2;
    /**
     * sdk请求广告超时
     */
    public static final int ACTION_REQUEST_AD_OUT_TIME = ACTION_REQUEST_AD + 3;

    /**
     * 广告位被展示
     */
    public static final int ACTION_AD_SHOW = ACTION_REQUEST_AD + 4;

    /**
     * 广告被点击
     */
    public static final int ACTION_AD_CLICK = ACTION_REQUEST_AD + 5;

    /**
     * 广告曝光
     */
    public static final int ACTION_AD_EXPOSURE = ACTION_REQUEST_AD + 6;

    private static final String TAG = "AdSplashCallBack";

    /**
     * Keys of the map given to onAdHandle and the map-taking overloads. Values are typed Object,
     * so readers must cast them.
     */
    public static final String KEY_ACTION_TYPE = "action";
    public static final String KEY_AD_VIEW = "adView";
    public static final String KEY_AD_ERROR_MSG = "errorMsg";
    public static final String KEY_AD_ID = "adId";
    public static final String KEY_AD_PLAT = "adPlat";
    public static final String KEY_TEMPLET_ID = "tempLetId";
    /**
     * 广告价格
     */
    public static final String KEY_PRICE = "price";
    /**
     * oaid
     */
    public static final String KEY_OAID = "oaid";

    /**
     * Like the map-taking overloads below, these overrides only set callBackHasUsed and keep
     * nothing from their arguments.
     */
    @Override
    public void onAdLoaded(ViewGroup contain, Avds_TongjiData avdsTongjiData) {
        callBackHasUsed = true;
    }

    @Override
    public void onAdclick(Avds_TongjiData tongjiData) {
        callBackHasUsed = true;
    }

    @Override
    public void onError(String msg, int errcode) {
        callBackHasUsed = true;
    }

    /**
     * 带扩展信息的加载回调
     *
     * @param map 扩展信息，可过滤跟当前策略无关的广告，比如广告平台值，广告id等
     */
    public void onAdLoaded(ViewGroup contain, Avds_TongjiData avdsTongjiData, Map<String, Object> map) {
        callBackHasUsed = true;
    }

    /**
     * 带扩展信息的点击回调
     */
    public void onAdclick(Avds_TongjiData tongjiData, Map<String, Object> map) {
        callBackHasUsed = true;
    }

    /**
     * 广告达标进入应用进程
     */
    public void onAdApply(Avds_TongjiData avdsTongjiData, Map<String, Object> map) {
        callBackHasUsed = true;
    }

    /**
     * 广告加载后的行为处理
     *
     * @param action action类型
     *               见ACTION_REQUEST_AD、 ACTION_REQUEST_AD_SUCCESS、
     *               ACTION_REQUEST_AD_FAILD、ACTION_REQUEST_AD_OUT_TIME、
     *               ACTION_AD_SHOW、ACTION_AD_CLICK、ACTION_AD_EXPOSURE
     * @param map    数据对象，key值定义在该类中:
     *               adView：广告位视图
     *               adId：广告id
     *               adPlat：广告平台值
     *               tempLetId：模板类型
     *               price：价格
     *               oaid：oaid
     *               errorMsg：错误信息
     */
    public void onAdHandle(int action, Map<String, Object> map) {
        // ACTION_REQUEST_AD leaves the flag unchanged, so a request alone does not count as use.
        // Every later outcome code from 1001 to 1006 sets it, and any other code, such as 1007,
        // falls through without effect.
        switch (action) {
            case ACTION_REQUEST_AD:
                break;
            case ACTION_REQUEST_AD_SUCCESS:
            case ACTION_REQUEST_AD_FAILD:
            case ACTION_REQUEST_AD_OUT_TIME:
            case ACTION_AD_SHOW:
            case ACTION_AD_CLICK:
            case ACTION_AD_EXPOSURE:
                callBackHasUsed = true;
                Log.d(TAG, "onAdHandle: callBackHasUsed true");
                break;
        }
    }

    /**
     * 广告加载结果回调
     */
    public void onAdLoadResult(Avds_TongjiData buInstance, Map<String, Object> map) {
    }

    @Override
    public void onAdDismissed() {

    }
}
