/*
 * Holds an installed package's name, package name and picture url, read from JSON keys name,
 * pkgname and picurl.
 */
package com.sollevia.daclouddual.main.data;

import com.google.gson.annotations.SerializedName;

public class InstalledPkgBean {
    public String name;
    @SerializedName(value = "pkgname")
    public String pkgName;
    @SerializedName(value = "picurl")
    public String picurl;
}
