/*
 * Gson reads the JSON key flag into this single int.
 */
package com.sollevia.user.account.data;

import com.google.gson.annotations.SerializedName;

/**
 * 设置新密码的返回结果
 */

public class ResetResult {

    @SerializedName(value = "flag")
    public int flag;
}
