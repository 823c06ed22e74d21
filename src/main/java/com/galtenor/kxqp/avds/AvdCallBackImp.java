/*
 * Callback base in which every hook has an empty body, so a subclass overrides only what it needs.
 * onHandle takes an action code from the ACTION_AD_ constants and a map keyed by the KEY_AD_
 * strings. The class also holds the JSON keys and the image and video type codes.
 */
package com.galtenor.kxqp.avds;

import android.view.ViewGroup;

import java.util.Map;

/**
 * 这里的是应用端主动调用的方法实现类
 */
public  class AvdCallBackImp extends AvdCallBack {

    // actionCode
    public final static int ACTION_AD_START_LOAD = 100;
    /**
     * Action codes run consecutively from 100 to 109, giving each action its own int for onHandle.
     */
    public final static int ACTION_AD_LOAD_SUCCESS = 101;
    public final static int ACTION_AD_LOADED = 102;
    public final static int ACTION_AD_CLICK = 103;
    public final static int ACTION_AD_TYPE = 104;
    public final static int ACTION_AD_ERROR = 105;
    public final static int ACTION_AD_START_LOAD_FROM_PLAT = 106;
    public final static int ACTION_AD_PLAT_EXPOSURE = 107;
    public final static int ACTION_AD_LOAD_SUCCESS_OUTTIME = 108;
    public final static int ACTION_AD_DATA_FOR_USE = 109;
    // mapKey
    /** 统计信息 */
    public static final String KEY_AD_TONGJI_DATA = "tongji_data";
    /** 原生广告对象 */
    public static final String KEY_AD_NATIVE_OBJECT = "ad_native";
    /** 广告类型 */
    public static final String KEY_AD_TYPE = "ad_type;";
    /** 广告容器 */
    public static final String KEY_AD_VIEW = "ad_view";
    /** 广告主页面容器内的宽度*/
    public static final String KEY_AD_WIDTH = "width";
    /** 广告主页面容器内的高度*/
    public static final String KEY_AD_HEIGHT = "height";
    /** 广告ID*/
    public static final String KEY_AD_ID = "ad_id";
    /** 广告标题*/
    public static final String KEY_AD_TITLE = "ad_title";
    /** 错误码*/
    public static final String KEY_AD_ERROR_CODE = "ERROR_CODE";
    /** 错误信息*/
    public static final String KEY_AD_ERROR_MSG = "ERROR_MSG";
    //图片
    public static final int TYPE_IMAGE =1;
    //视频
    public static final int TYPE_VIDEO =2;

    /**
     * JSON payload keys, separate from the KEY_AD_ map keys: the ad id is adId here but ad_id in
     * the map.
     */
    public static final String JSON_KEY_AD_ERROR = "adError";
    public static final String JSON_KEY_REQUEST_ORDER = "order";
    public static final String JSON_KEY_PAGE = "page";
    public static final String JSON_KEY_AD_ID = "adId";
    public static final String JSON_KEY_APK_VERSION = "apkVer";
    public static final String JSON_KEY_NET_STATUS = "netType";
    public static final String JSON_KEY_AD_TYPE = "adType";

    /**
     * 广告展示后的回调
     *
     * @param viewGroup       展示的view
     * @param avds_tongjiData 广告信息
     */
    @Override
    public void onAdLoaded(ViewGroup viewGroup, Avds_TongjiData avds_tongjiData){

    }

    /**
     * Extra hook not declared in AvdCallBack, so it is only reachable through an AvdCallBackImp
     * reference.
     */
    public void onAdType(Avds_TongjiData avds_tongjiData, int type){

    }

    /**
     * 广告点击后的回调
     *
     * @param tongjiData Bundle 广告所携带的信息
     *                   tongjiData 参数解释：
     *                   ad_id 广告ID and 广告类型
     *                   ad_type 广告类型
     */
    @Override
    public void onAdclick(Avds_TongjiData tongjiData){
    }

    /**
     * 广告获取失败后的回调
     *
     * @param error Bundle 失败后的描述信息
     */
    @Override
    public void onError(String error, int errorCode){


    }


    /**
     * Map values are typed Object, so an override must cast each one itself; the default ignores
     * both arguments.
     */
    public void onHandle(int actionId, Map<String,Object> message){

    }
}
