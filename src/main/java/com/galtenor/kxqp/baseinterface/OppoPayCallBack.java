package com.galtenor.kxqp.baseinterface;

/**
 * Result of an OPPO payment.
 */
public interface OppoPayCallBack {
}
