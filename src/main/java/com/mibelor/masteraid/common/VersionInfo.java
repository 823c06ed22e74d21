package com.mibelor.masteraid.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.galtenor.kxqp.common.util.ChannelUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What an update check page needs to know of this install: package, version and channels, as JSON.
 */
public class VersionInfo {
    private final Context context;

    private VersionInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public static VersionInfo getInstance(Context context) {
        return new VersionInfo(context);
    }

    public String getUpdateInfo() {
        JSONObject json = new JSONObject();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            json.put("pkg", context.getPackageName());
            json.put("vercode", info.versionCode);
            json.put("vername", info.versionName);
            json.put("chid", ChannelUtils.getMainChannel(context));
            json.put("subchid", ChannelUtils.getSubChannel(context));
        } catch (PackageManager.NameNotFoundException | JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
