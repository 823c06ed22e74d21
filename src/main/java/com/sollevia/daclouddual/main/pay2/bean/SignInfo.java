/*
 * Gson-mapped wrapper holding one string under the JSON key sign, with an empty public constructor
 * and no other behaviour.
 */
package com.sollevia.daclouddual.main.pay2.bean;

import com.google.gson.annotations.SerializedName;

public class SignInfo {


    /*====================================================================================
     *  
     *  成员变量
     *
     *===================================================================================*/


    @SerializedName(value = "sign")
    public String sign;




    /*====================================================================================
     *  
     *  成员方法
     *
     *===================================================================================*/

    public SignInfo() {

    }


}
