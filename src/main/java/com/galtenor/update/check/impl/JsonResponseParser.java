/*
 * Builds an UpdateInfo from the server's JSON text and passes it to host.download. When the text
 * is empty or not valid JSON, the empty notifyNoUpdate hook is called instead.
 */
package com.galtenor.update.check.impl;

import android.text.TextUtils;
import android.util.Log;

import com.galtenor.update.check.ResponseParser;
import com.galtenor.update.host.UpdateHost;
import com.galtenor.update.model.UpdateInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析服务器返回的更新信息
 */
public class JsonResponseParser implements ResponseParser {
    @Override
    public void parse(final String responseStr, final UpdateHost host) {
        // The package name comes from the host context, not from the response.
        UpdateInfo updateInfo = parseJson(responseStr, host.getContext().getPackageName());
        if (updateInfo != null) {
            host.download(updateInfo);
        } else {
            notifyNoUpdate();
        }
    }

    public void notifyNoUpdate() {
    }

    private UpdateInfo parseJson(String result, String packageName) {
        Log.v("ZmParser", result);
        if (TextUtils.isEmpty(result)) {
            return null;
        }

        UpdateInfo updateInfo;
        try {
            JSONObject updateJson = new JSONObject(result);
            // The opt getters return 0 or an empty string for absent keys, so a JSON object
            // without these fields still yields an UpdateInfo with version code 0.
            int versionCode = updateJson.optInt("vercode");
            String versionName = updateJson.optString("vername");
            String downloadUrl = updateJson.optString("link");
            String md5 = updateJson.optString("md5");
            long size = updateJson.optLong("size");
            String updateContent = updateJson.optString("upd_content");
            // force is kept as a raw int; UpdateInfoImpl treats only the value 2 as forced.
            int forceFlag = updateJson.optInt("force");
            updateInfo = new UpdateInfoImpl(packageName, versionCode, downloadUrl, md5,
                    versionName, size, forceFlag, updateContent, result);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return updateInfo;
    }
}
