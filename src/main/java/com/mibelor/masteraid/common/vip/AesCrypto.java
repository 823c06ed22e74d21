package com.mibelor.masteraid.common.vip;

import android.content.Context;

import com.mibelor.masteraid.common.OrderInfo;
import com.mibelor.masteraid.common.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The orders of the VIP shop: the order list the server last sent (saved as JSON), the server's
 * AES answers, and the VIP that a paid order gives on this device.
 */
public class AesCrypto {
    private static final String FILE = "vip_order";

    public static boolean isVip(Context context) {
        return PrefsHelper.getBoolean(context, FILE, "paid", false);
    }

    public static String getOrderInfo(Context context) {
        return PrefsHelper.getString(context, FILE, "orders", "");
    }

    public static String decrypt(String text, String key, String charset) {
        return com.sollevia.kxqp.gs.display.AesCrypto.decryptWithKey(text, key);
    }

    /** The orders under key in json ({"key": [{"orderid", "paytype", "price", "sign"}, ...]}). */
    public static List<OrderInfo> parseOrders(String json, String key) {
        List<OrderInfo> orders = new ArrayList<>();
        try {
            JSONArray array = new JSONObject(json).optJSONArray(key);
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                orders.add(new OrderInfo(o.optString("orderid"), o.optInt("paytype"),
                        (float) o.optDouble("price", 0), o.optString("sign")));
            }
        } catch (Exception e) {
            return null;
        }
        return orders;
    }

    public static void onPaySuccess(OrderInfo order, Context context) {
        PrefsHelper.putString(context, FILE, "paid_order", order.getOrderId());
        PrefsHelper.putBoolean(context, FILE, "paid", true);
    }
}
