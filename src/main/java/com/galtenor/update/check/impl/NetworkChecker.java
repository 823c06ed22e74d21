/*
 * Queries the update server synchronously with Retrofit and hands a non-empty data payload to
 * host.install. Any other response reaches the empty notifyNoUpdate hook, while an IOException is
 * only logged.
 */
package com.galtenor.update.check.impl;

import android.text.TextUtils;

import com.galtenor.update.check.UpdateChecker;
import com.galtenor.update.config.api.ApiConfig.UpdateConfig;
import com.galtenor.update.host.UpdateHost;
import com.galtenor.update.model.UpdateRequest;
import com.galtenor.update.net.ApiClient;
import com.google.gson.JsonObject;
import com.sollevia.kxqp.gs.data.ResponseData;

import java.io.IOException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 检查更新（网络请求）
 */
public class NetworkChecker implements UpdateChecker {

    @Override
    public void check(final UpdateHost host) {
        String updateUrl = UpdateConfig.getBaseUrl();
        try {
            // Both timeouts are 30000 ms; call.execute() blocks, so check has to run off the
            // Android main thread.
            Call<ResponseData<JsonObject>> call = ApiClient.getInstance().createApi(host.getContext(), 30000L, 30000L, updateUrl)
                    .checkVersion(new UpdateRequest(host.getContext().getPackageName()));
            Response<ResponseData<JsonObject>> response = call.execute();
            // A failed status, a missing body or an empty payload all fall through to
            // notifyNoUpdate.
            if (response != null && response.isSuccessful() && response.body() != null) {
                // The JsonObject payload is turned back into text for the string-based parser.
                String responseStr = response.body().data.toString();
                if (!TextUtils.isEmpty(responseStr)) {
                    host.install(responseStr);
                    return;
                }
            }
            notifyNoUpdate();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void notifyNoUpdate() {

    }
}
