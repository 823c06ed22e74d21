package com.galtenor.kxqp;

import android.content.Context;

import com.galtenor.kxqp.manager.AbiManager;
import com.galtenor.kxqp.model.MainPkgInfoBean;
import com.galtenor.kxqp.util.CommonData;
import com.galtenor.kxqp.util.RequestEncoder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.mibelor.masteraid.common.PrefsHelper;
import com.sollevia.daclouddual.main.core.ApiFactory;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Reads numbers out of config strings, and loads the package infos of the ABI manager from the
 * server. The loads block: callers run them off the main thread.
 */
public class PkgInfoLoader {
    private static final String PREFS = "abi_config";

    public static int toInt(String value) {
        return toInt(value, 0);
    }

    public static int toInt(String value, int def) {
        try {
            return value == null ? def : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The main package built for the given ABI (32 or 64), or null when the server has none. */
    public static MainPkgInfoBean loadMainPkgInfo(Context context, int abi) {
        String reply = post(CommonData.MAIN_PKG_URL, params(context, abi));
        try {
            return reply == null ? null : new Gson().fromJson(reply, MainPkgInfoBean.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** The ABI config, saved where AbiManager reads it; unforced, a saved one is kept. */
    public static boolean loadAbiConfig(Context context, boolean force) {
        if (!force && PrefsHelper.get(context, PREFS, "abi_config", null) != null) {
            return true;
        }
        boolean saved = save(context, "abi_config", post(CommonData.GLOBAL_CONFIG_ABI_64_URL,
                params(context, AbiManager.checkIsAbi64() ? 64 : 32)));
        if (saved) {
            AbiManager.setsAbiConfigBean(null); // the next read takes the new config, not the cached one
        }
        return saved;
    }

    public static boolean refreshAbiConfig(Context context) {
        return loadAbiConfig(context, true);
    }

    /** The assistant (the companion for the other ABI), saved where AbiManager reads it. */
    public static boolean refreshAssistantInfo(Context context) {
        boolean saved = save(context, "assistant_config", post(CommonData.ASSISTENT_PKG_URL,
                params(context, AbiManager.checkIsAbi64() ? 32 : 64)));
        if (saved) {
            AbiManager.setAssistantInfoBean(null);
        }
        return saved;
    }

    /** GET (or, when post, an empty POST) of url with the given timeouts in ms; null on failure. */
    public static String fetch(String url, boolean post, int connectTimeout, int readTimeout) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(connectTimeout, java.util.concurrent.TimeUnit.MILLISECONDS)
                .readTimeout(readTimeout, java.util.concurrent.TimeUnit.MILLISECONDS).build();
        Request.Builder builder = new Request.Builder().url(url);
        if (post) {
            builder.post(RequestBody.create(MediaType.parse("text/plain"), ""));
        }
        try (Response response = client.newCall(builder.build()).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException | IllegalArgumentException e) {
            return null;
        }
    }

    /** The channel and device parameters every config query carries. */
    public static void addCommonParams(Context context, java.util.Map<String, Object> map) {
        map.put("chid", com.galtenor.kxqp.info.DualaidApkInfoUser.getApkMainCh(context));
        map.put("subchid", com.galtenor.kxqp.info.DualaidApkInfoUser.getApkSubCh(context));
        map.put("sdk", android.os.Build.VERSION.SDK_INT);
        map.put("model", android.os.Build.MODEL);
    }

    private static String params(Context context, int abi) {
        JsonObject params = new JsonObject();
        params.addProperty("pkg", context.getPackageName());
        params.addProperty("bit", abi);
        return params.toString();
    }

    private static boolean save(Context context, String key, String reply) {
        if (reply == null) {
            return false;
        }
        PrefsHelper.putString(context, PREFS, key, reply);
        return true;
    }

    private static String post(String url, String params) {
        Request request = new Request.Builder().url(ApiFactory.serverUrl(url))
                .post(RequestBody.create(MediaType.parse("text/plain"), RequestEncoder.encode(params)))
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.isSuccessful() && response.body() != null ? response.body().string() : null;
        } catch (IOException e) {
            return null;
        }
    }
}
