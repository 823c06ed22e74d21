package com.mibelor.masteraid;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.galtenor.kxqp.util.CommonData;
import com.galtenor.kxqp.util.LoginManager;
import com.sollevia.daclouddual.main.core.ApiFactory;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The device's session: its uid (the one saved in "userInfo"), the app lists of its clone spaces
 * (entries with attributes), and the activity orders the server offers it. requestActivityOrder blocks; callers run it off the main
 * thread and get the server's (encrypted) answer, or "" when there is none.
 */
public class ConsultSession {
    private static final ConsultSession INSTANCE = new ConsultSession();
    private final OkHttpClient client = new OkHttpClient();
    private Context context;

    public static ConsultSession getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public String getUid() {
        return context == null ? null : context.getSharedPreferences("userInfo", 0).getString("uid", null);
    }

    /** Whether space uid's app list holds pkg; with clearArm64 its arm64 mark is dropped too. */
    public boolean contains(String pkg, int uid, boolean clearArm64) {
        boolean exists = contains(pkg, -1, 0, uid);
        if (exists && clearArm64) {
            prefs().edit().remove(pkg + "_" + uid + "_arm64").apply();
        }
        return exists;
    }

    /** Whether the app list of space uid holds pkg (gameType and type: any). */
    public boolean contains(String pkg, int gameType, int type, int uid) {
        return prefs().contains(pkg + "_" + uid);
    }

    public void addLocal(String pkg, int uid) {
        prefs().edit().putString(pkg + "_" + uid, pkg).apply();
    }

    /** The app list that holds space uid (one list per space). */
    public int getIndex(int uid) {
        return uid;
    }

    /** Sets the attributes of pkg's entry in app list index; whether the entry is there. */
    public boolean editDetail(String gameId, String pkg, Map<String, String> detail, int index, boolean save) {
        if (!prefs().contains(pkg + "_" + index)) {
            return false;
        }
        SharedPreferences.Editor editor = prefs().edit();
        for (Map.Entry<String, String> e : detail.entrySet()) {
            editor.putString(pkg + "_" + index + "_" + e.getKey(), e.getValue());
        }
        if (save) {
            editor.apply();
        }
        return true;
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("app_list_config", 0);
    }

    public String requestActivityOrder(int type) {
        try {
            JSONObject params = new JSONObject();
            params.put("uid", getUid() == null ? "" : getUid());
            params.put("rid", LoginManager.getInstance().getRid(context));
            params.put("type", type);
            String body = Base64.encodeToString(params.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
            Request request = new Request.Builder().url(ApiFactory.serverUrl(CommonData.URL_FOR_SERVER))
                    .post(RequestBody.create(MediaType.parse("text/plain"), body)).build();
            try (Response response = client.newCall(request).execute()) {
                return response.isSuccessful() && response.body() != null ? response.body().string() : "";
            }
        } catch (IOException | JSONException | IllegalArgumentException e) {
            return "";
        }
    }
}
