/*
 * Defines the common shape of a payment channel: result constants, a constructor that records the
 * payment type, and overridable entry points. The older pay overloads end in pay(Activity, Map,
 * PayCallBack). Here that method only logs and returns -1, as does the four-argument overload, so
 * a channel's real payment behaviour comes from a subclass override. Subclasses must implement
 * destroy and may override onActivityResult to receive activity results passed on to them.
 */
package com.galtenor.kxqp.pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public abstract class BasePay {
    private static final String TAG = "BasePay";
    
    public static final int PAY_OK = 0;
    public static final int PAY_CANCEL = 1;
    public static final int PAY_ERROR = 2;
    public static final int PAY_FINISH = 3;

    public static final String PAY_ALI_SUCCESS = "9000";
    public static final String PAY_ALI_REPEAT = "5000";
    public static final String PAY_ALI_CANCEL = "6001";
    public static final String PAY_ALI_NET_ERROR = "6002";
    public static final String PAY_ALI_UNKNOW = "6004";
    public static final String PAY_ALI_FAILED = "4000";
    public static final String PAY_ALI_HANDING = "8000";

    public static final String JDP_PAY_SUCCESS = "JDP_PAY_SUCCESS";
    public static final String JDP_PAY_FAIL = "JDP_PAY_FAIL";
    public static final String JDP_PAY_CANCEL = "JDP_PAY_CANCEL";
    public static final String JDP_PAY_NOTHING = "JDP_PAY_NOTHING";
    
    public static final String TYPE_ORDER_CYCLE_PAY = "107";//我的订单-自动续费套餐

    /**
     * Package-private and never assigned in this class, so subclasses or same-package code have to
     * set it.
     */
    PayCallBack callback;

    int type = 0;

    /**
     * 构造方法
     * @param type 支付方式
     */
    public BasePay(int type){
        this.type = type;
    }

    /**
     * 支付
     */
    @Deprecated
    public int pay(float amount, int flag, String payId, PayCallBack callback) {
        return -1;
    }

    @Deprecated
    public int pay(float amount, int flag, String payId, String orderId, PayCallBack callback) {

        // Every value is stored as a String, e.g. flag 2 becomes "2" and amount 12.5f becomes
        // "12.5". orderId is added beside the keys documented below, and the activity passed on is
        // null.
        Map<String, Object> map = new HashMap<>();
        map.put("flag", flag+"");
        map.put("payId", payId);
        map.put("money", amount + "");
        map.put("orderId", orderId);
        return pay(null, map, callback);
    }

    /**
     * map
     * key      含义          value
     * flag     支付方式       String, 1为支付宝、2为微信、3为京东，等价于PayType中的常量
     * payId    当前用户id     String, 当前登录用户的userId
     * money    订单金额     String
     */
    public int pay(Activity activity, Map<String, Object> map, PayCallBack payCallBack) {
        Log.d(TAG, "pay " + activity + ", map = " + map);
        return -1;
    }
    
    abstract public void destroy();
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
