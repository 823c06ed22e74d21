package com.mibelor.masteraid.common;

/**
 * An order the server offers: its id, pay type (PayType), price and the pay SDK's order string.
 */
public class OrderInfo {
    private final String orderId;
    private final int payType;
    private final float price;
    private final String sign;

    public OrderInfo(String orderId, int payType, float price, String sign) {
        this.orderId = orderId;
        this.payType = payType;
        this.price = price;
        this.sign = sign;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPayType() {
        return payType;
    }

    public float getPrice() {
        return price;
    }

    public String getSign() {
        return sign;
    }
}
