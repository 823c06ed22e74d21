/*
 * Callback contract for a web page view: each event carries an Avds_TongjiData record, and onError
 * adds a code and a message.
 */
package com.galtenor.kxqp.avds;

/**
 * Web回调
 */

public interface WebCallback {

    void onClose(Avds_TongjiData data);

    void onPageShow(Avds_TongjiData data);

    void onError(Avds_TongjiData data, int errorCode, String msg);

    void onLoadFinished(Avds_TongjiData data);
}
