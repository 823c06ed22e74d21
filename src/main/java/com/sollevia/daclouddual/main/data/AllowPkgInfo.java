/*
 * Holds an allowed package's name, package name and picture url, read from JSON keys name, pkgname
 * and picurl.
 */
package com.sollevia.daclouddual.main.data;

import com.google.gson.annotations.SerializedName;

public class AllowPkgInfo {
    public String name;
    @SerializedName("pkgname")
    public String pkgName;
    @SerializedName("picurl")
    public String picUrl;
}
