/*
 * Request body for the version check, serialised by Gson with the package name under the key
 * pkgname.
 */
package com.galtenor.update.model;

import com.google.gson.annotations.SerializedName;

/**
 * <p>检测更新请求参数</p>
 */
public class UpdateRequest {

    @SerializedName("pkgname")
    String packageName;

    public UpdateRequest(String packageName) {
        this.packageName = packageName;
    }
}
