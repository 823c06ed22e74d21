package com.mibelor.masteraid.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;

import com.alipay.sdk.app.PayTask;
import com.galtenor.kxqp.pay.BasePay;
import com.galtenor.kxqp.pay.PayCallBack;
import com.galtenor.kxqp.pay.PayType;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays an order with the pay SDK of its type and tells the listener: onPayStart, then
 * onPayFinish with {"type": pay type, "result": the SDK's answer}. A pay type whose SDK
 * (PayType's dynamic jar) is absent pays Alipay orders through the Alipay SDK and ends any other
 * with the dismiss code of its type.
 */
public class PayCallbackManager {
    private static final PayCallbackManager INSTANCE = new PayCallbackManager();
    private PayListener listener;
    private BasePay current;

    public interface PayListener {
        void onPayDialogDismiss(int dismissCode);

        void onPayStart();

        void onPayFinish(Map<String, Object> map);
    }

    public static PayCallbackManager getInstance() {
        return INSTANCE;
    }

    public void setPayListener(PayListener listener) {
        this.listener = listener;
    }

    public void pay(final Activity activity, final OrderInfo order, Handler handler, boolean showLoading, final int payType) {
        final PayListener l = listener;
        if (l == null || order == null) {
            return;
        }
        l.onPayStart();
        current = PayType.getPayByType(activity, payType);
        if (current != null) {
            Map<String, Object> map = new HashMap<>();
            map.put("flag", payType + "");
            map.put("payId", order.getOrderId());
            map.put("money", order.getPrice() + "");
            map.put("orderId", order.getOrderId());
            current.pay(activity, map, new PayCallBack() {
                @Override
                public void onPayResult(int code, String message) {
                    finish(l, payType, message);
                }
            });
        } else if (payType == PayType.ALI) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> result = new PayTask(activity).payV2(order.getSign(), true);
                    finish(l, payType, result.get("resultStatus"));
                }
            }, "AliPay").start();
        } else {
            l.onPayDialogDismiss(payType);
        }
    }

    private static void finish(PayListener l, int payType, Object result) {
        Map<String, Object> map = new HashMap<>();
        map.put("type", payType);
        map.put("result", result);
        l.onPayFinish(map);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (current != null) {
            current.onActivityResult(requestCode, resultCode, data);
        }
    }
}
