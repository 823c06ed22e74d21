/*
 * Describes a purchase request: goods id, pay type, package name, space id and app version, plus
 * num, pkgid and type, which default to 1.
 */
package com.sollevia.daclouddual.main.data.request;

import android.content.Context;

import com.galtenor.kxqp.common.util.ChannelUtils;
import com.google.gson.annotations.SerializedName;
import com.sollevia.daclouddual.main.repository.VipRepository;

public class VipBoughtRequestInfo {
    public int appVersion;
    @SerializedName("goodsid")
    public String goodsId;
    @SerializedName("paytype")
    public int payType;
    @SerializedName("pkgname")
    public String pkgName;
    @SerializedName("spaceid")
    public int spaceId;
    public int num = 1;
    @SerializedName("pkgid")
    public int pkgId = 1;
    public int type = 1;

    /**
     * Sets the caller's goods id and pay type, takes the package name and version code from the
     * context, and takes the space id from the current VIP info; a null VIP info throws
     * NullPointerException.
     */
    public static VipBoughtRequestInfo generateVipBoughtRequestInfo(Context vContext, String vGoodsId, int vPayType) {
        VipBoughtRequestInfo vipBoughtRequestInfo = new VipBoughtRequestInfo();

        vipBoughtRequestInfo.goodsId = vGoodsId;
        vipBoughtRequestInfo.payType = vPayType;

        vipBoughtRequestInfo.pkgName = vContext.getPackageName();
        vipBoughtRequestInfo.spaceId = VipRepository.getInstance().getVipInfo().id;
        vipBoughtRequestInfo.appVersion = ChannelUtils.getVersionCode(vContext);

        return vipBoughtRequestInfo;
    }
}
