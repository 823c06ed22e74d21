/*
 * Contract for an ad SDK wrapper: initialise with OS and version strings, build a campaign
 * fragment, report exposure events, and launch with slot and user identifiers.
 */
package com.galtenor.kxqp.baseinterface;

import android.app.Activity;
import android.content.Context;

//广告sdk服务共有接口
public interface XiaoManOperation {

    Object getCampaignFragment(Context context,String appid, String sum, String remoteAppId);

    //广告sdk初始化
    void initSDK(Context context,String os,String sumVerion);

    //广告暴光监听
    void exposure(String exposure,String type,String aid, String postion);

    void LaunchXiaoMan(Activity activity, String remoteAppId, String adslotId, String uid, String aid, String ak);

}
