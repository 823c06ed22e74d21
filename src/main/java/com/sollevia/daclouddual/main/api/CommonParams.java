/*
 * Builds a single JSON object of the fields shared by requests: channel ids, package and version,
 * device identifiers, user id and token, and the URL-encoded device model and product names. Every
 * value is read once inside create, so a later user or token change needs a new object.
 */
package com.sollevia.daclouddual.main.api;

import android.content.Context;
import android.os.Build;

import com.galtenor.kxqp.common.util.ChannelUtils;
import com.galtenor.kxqp.common.util.DeviceUtils;
import com.sollevia.daclouddual.main.switcher.UserPrefs;

import java.net.URLEncoder;

import org.json.JSONObject;

public class CommonParams extends JSONObject {
    /**
     * Private, so instances come only from create.
     */
    private CommonParams() {
        super();
    }

    public static CommonParams create(Context context) {
        CommonParams json = new CommonParams();

        int channelValue = ChannelUtils.getMainChannel(context);
        String packageName = context.getPackageName();
        int subChannelValue = ChannelUtils.getSubChannel(context);
        String aid = DeviceUtils.getDeviceIdentifier(context);
        String imsi = DeviceUtils.getSubscriberId2(context);
        int pkgVerCode = ChannelUtils.getVersionCode(context);
        String pkgVerName = ChannelUtils.getVersionName(context);
        int userId = UserPrefs.getInstance().getUserId(context);
        String userToken = UserPrefs.getInstance().getUserToken(context);

        try {
            json.put("packagename", packageName);
            // The channel ids are stored as strings, while vc and apkver stay numbers.
            json.put("chid", "" + channelValue);
            json.put("subchid", "" + subChannelValue);
            json.put("aid", aid);
            json.put("imsi", imsi);
            json.put("vc", pkgVerCode);
            json.put("vn", pkgVerName);


            json.put("rid", userId);
            String phoneType = Build.MODEL;
            // URLEncoder turns spaces into '+', which the next line rewrites as %20. For example,
            // "A B 1" becomes "A+B+1" and then "A%20B%201". A literal plus is already %2B and is
            // left alone.
            String phoneTypeEncode = URLEncoder.encode(phoneType, "UTF-8");
            phoneTypeEncode = phoneTypeEncode.replaceAll("\\+", "%20");

            String system = Build.PRODUCT;
            String systemEncode = URLEncoder.encode(system, "UTF-8");
            systemEncode = systemEncode.replaceAll("\\+", "%20");
            json.put("phoneType", phoneTypeEncode);
            json.put("product", systemEncode);
            json.put("api", String.valueOf(Build.VERSION.SDK_INT));
            json.put("release", Build.VERSION.RELEASE);

            json.put("client", 1);
            json.put("token", userToken);
            json.put("uuid", aid + "@");
            json.put("systemVersion", String.valueOf(Build.VERSION.SDK_INT));
            json.put("apkver", pkgVerCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
