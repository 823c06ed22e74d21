/*
 * Builds a JSON object of channel, app version and device fields describing this install. Channel
 * ids are stored as strings, while version codes and client go in as numbers. Any exception while
 * filling is logged, and the partly filled object is still returned.
 */
package com.galtenor.update.request;

import android.content.Context;
import android.os.Build;

import java.net.URLEncoder;

import org.json.JSONObject;

import com.galtenor.kxqp.common.util.ChannelUtils;
import com.galtenor.kxqp.common.util.DeviceUtils;

/**
 * <p>请求参数</p>
 */
public class RequestParams extends JSONObject {

    /**
     * Private so that instances come only from create.
     */
    private RequestParams() {
    }

    public static RequestParams create(Context context) {
        RequestParams params = new RequestParams();
        // These values are read before the try, so exceptions thrown by these getters are not
        // caught here.
        int chid = ChannelUtils.getMainChannel(context);
        String packageName = context.getPackageName();
        int subChid = ChannelUtils.getSubChannel(context);
        String imei = DeviceUtils.getImei(context, false);
        String imsi = DeviceUtils.getSubscriberId2(context);
        int versionCode = ChannelUtils.getVersionCode(context);
        String versionName = ChannelUtils.getVersionName(context);
        try {
            params.put("packagename", packageName);
            params.put("chid", "" + chid);
            params.put("subchid", subChid + "");
            params.put("aid", imei);
            params.put("imsi", imsi);
            params.put("vc", versionCode);
            params.put("vn", versionName);
            // URLEncoder turns spaces into +, which is then replaced by %20; e.g. "Model A 1"
            // becomes "Model%20A%201".
            params.put("phoneType", URLEncoder.encode(Build.MODEL, "UTF-8").replaceAll("\\+", "%20"));
            params.put("product", URLEncoder.encode(Build.PRODUCT, "UTF-8").replaceAll("\\+", "%20"));
            params.put("api", String.valueOf(Build.VERSION.SDK_INT));
            params.put("release", Build.VERSION.RELEASE);
            params.put("client", 1);
            params.put("uuid", imei + "@");
            params.put("systemVersion", String.valueOf(Build.VERSION.SDK_INT));
            params.put("apkver", versionCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return params;
    }
}
