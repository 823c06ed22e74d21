/*
 * Gson writes these fields under the annotated names, so userName is sent as username.
 */
package com.sollevia.user.account.data;

import com.google.gson.annotations.SerializedName;

/**
 * 设置新密码的请求实体
 */
public class ResetPwdRequest {

    /**
     * 需要重置密码的用户名
     */
    @SerializedName(value = "username")
    public String userName;

    /**
     * 需要设置的新密码
     */
    @SerializedName(value = "pwd")
    public String pwd;

    /**
     * There is no constructor, so callers assign each field directly.
     */
    @SerializedName(value = "appVersion")
    public String appVersion;
}
