/*
 * Models a vip product listing, with detail entries under JSON key vips and one description under
 * des.
 */
package com.sollevia.daclouddual.main.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class VipProduct {

    @SerializedName(value = "vips")
    public List<VipDetailInfo> vipList;
    @SerializedName(value = "des")
    public VipDes desc;

    /**
     * One listed entry; price maps to salePrice and origin_price maps to originPrice, both kept as
     * strings.
     */
    public static class VipDetailInfo {

        @SerializedName(value = "id")
        public String id;
        @SerializedName(value = "title")
        public String title;
        @SerializedName(value = "viplevel")
        public String vipLevel;
        @SerializedName(value = "vipname")
        public String vipName;
        @SerializedName(value = "price")
        public String salePrice;
        @SerializedName(value = "origin_price")
        public String originPrice;
    }

    /**
     * Description block that uses the same vipname and viplevel keys as VipDetailInfo.
     */
    public static class VipDes {

        @SerializedName(value = "vipname")
        public String vipName;
        @SerializedName(value = "vipdes")
        public String vipDes;
        @SerializedName(value = "viplevel")
        public String vipLevel;
    }
}
