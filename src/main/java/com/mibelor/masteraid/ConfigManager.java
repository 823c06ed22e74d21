package com.mibelor.masteraid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.galtenor.kxqp.util.CommonData;
import com.sollevia.daclouddual.main.core.ApiFactory;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * Fetches the customer-service config (a JSON object of string values: the FAQ ids, titles and
 * contents, the QQ groups) and keeps it in the "customer_service_info" prefs. Runs off the main
 * thread.
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    /** The config address, through the one server setting (ApiFactory.serverUrl) when fetched. */
    public static String configUrl = CommonData.multiOpenServerHostUrlSsl + "customer/config.php";
    private Context context;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Returns whether a config arrived and was stored. */
    public boolean requestConfig() {
        if (context == null) {
            return false;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(ApiFactory.serverUrl(configUrl)).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            JSONObject json;
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
                json = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            }
            SharedPreferences.Editor editor = context.getSharedPreferences("customer_service_info", Context.MODE_PRIVATE).edit();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                editor.putString(key, json.optString(key));
            }
            editor.commit();
            return true;
        } catch (IOException | org.json.JSONException e) {
            Log.e("ConfigManager", "requestConfig: " + e);
            return false;
        }
    }
}
