/*
 * Describes a launchable app whose fields read JSON keys name, pkgname and picurl.
 */
package com.sollevia.daclouddual.main.data;

import com.google.gson.annotations.SerializedName;

public class LaunchAppInfo {
    @SerializedName("name")
    public String appName;
    @SerializedName("pkgname")
    public String pkgName;
    @SerializedName("picurl")
    public String iconUrl;


    /**
     * Takes pkgName first, then appName, then iconUrl, which is not the order the fields are
     * declared in.
     */
    public LaunchAppInfo(String pkgName, String appName, String iconUrl) {
        this.pkgName = pkgName;
        this.appName = appName;
        this.iconUrl = iconUrl;
    }
}
