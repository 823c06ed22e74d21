/*
 * Builds a JSON object describing the client app, device and signed-in user. fromContext gathers
 * channel, package, device, version and the stored user id and token, then writes them under fixed
 * keys. Instances only come from fromContext, since the constructor is private.
 */
package com.sollevia.user.account;

import android.content.Context;
import android.os.Build;

import com.galtenor.kxqp.common.util.ChannelUtils;
import com.galtenor.kxqp.common.util.DeviceUtils;
import com.sollevia.user.account.common.UserPrefs;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 客户端信息，根据Context生成ClientInfo。
 */
public class ClientInfo extends JSONObject {

    private ClientInfo(){}

    public static ClientInfo fromContext(Context context){
        ClientInfo clientInfo = new ClientInfo();

        int chid = ChannelUtils.getMainChannel(context);
        String packageName = context.getPackageName();
        int subChid = ChannelUtils.getSubChannel(context);
        String aid = DeviceUtils.getDeviceIdentifier(context);
        String imsi = DeviceUtils.getSubscriberId2(context);
        int vc = ChannelUtils.getVersionCode(context);
        String vn = ChannelUtils.getVersionName(context);
        int rid = UserPrefs.getUserId(context);
        String token = UserPrefs.getUserToken(context);

        try {
            clientInfo.put("packagename", packageName);
            // Channel ids and the API level are stored as strings, while version code and user id
            // stay numbers.
            clientInfo.put("chid", String.valueOf(chid));
            clientInfo.put("subchid", String.valueOf(subChid));
            clientInfo.put("aid", aid);
            clientInfo.put("imsi", imsi);
            clientInfo.put("vc", vc);
            clientInfo.put("vn", vn);
            clientInfo.put("rid", rid);
            // URLEncoder encodes spaces as plus signs; the replace turns them into %20, so a model
            // such as "Pixel 7" becomes "Pixel%207".
            clientInfo.put("phoneType", URLEncoder.encode(Build.MODEL, "UTF-8").replaceAll("\\+", "%20"));
            clientInfo.put("product", URLEncoder.encode(Build.PRODUCT, "UTF-8").replaceAll("\\+", "%20"));
            clientInfo.put("api", String.valueOf(Build.VERSION.SDK_INT));
            clientInfo.put("release", Build.VERSION.RELEASE);
            clientInfo.put("client", 1);
            clientInfo.put("token", token);
            // The uuid is the device identifier with an @ appended, so "abc" gives "abc@".
            clientInfo.put("uuid", aid + "@");

            clientInfo.put("systemVersion", String.valueOf(Build.VERSION.SDK_INT));
            clientInfo.put("apkver", vc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return clientInfo;
    }
}
