/*
 * Gson-mapped holder for payment parameters, where each SerializedName fixes the JSON key
 * independently of the Java field name.
 */
package com.sollevia.daclouddual.main.pay2.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 支付的参数
 *
 */
public class PayParams {

    /*====================================================================================
     *  
     *  成员变量
     *
     *===================================================================================*/

    @SerializedName(value = "appid")
    public String appId;

    @SerializedName(value = "partnerid")
    public String partnerId;

    @SerializedName(value = "prepayid")
    public String prepayId;

    /**
     * Mapped by name because package is a Java keyword and cannot be used as a field name.
     */
    @SerializedName(value = "package")
    public String packageValue;

    @SerializedName(value = "noncestr")
    public String nonceStr;

    @SerializedName(value = "timestamp")
    public String timestamp;

    @SerializedName(value = "sign")
    public String sign;

}
