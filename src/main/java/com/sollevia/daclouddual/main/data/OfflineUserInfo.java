/*
 * Holds an offline user's rid and token from JSON keys rid and token, plus vip records and region
 * info.
 */
package com.sollevia.daclouddual.main.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OfflineUserInfo {
    @SerializedName(value = "rid")
    public int rid;
    @SerializedName(value = "token")
    public String token;
    public List<VipInfo> vip;
    public RegionInfo regInfo;
}
