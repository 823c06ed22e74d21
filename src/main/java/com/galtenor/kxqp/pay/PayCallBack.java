package com.galtenor.kxqp.pay;

/**
 * Result of a BasePay payment: code is BasePay.PAY_OK, PAY_CANCEL, PAY_ERROR or PAY_FINISH.
 */
public interface PayCallBack {
    void onPayResult(int code, String message);
}
