package com.galtenor.kxqp.push;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The push SDK configuration string the server last sent, kept in the "push_config" prefs.
 */
public class PushConfig {
    private static final PushConfig INSTANCE = new PushConfig();
    private String config;

    public static PushConfig getInstance() {
        return INSTANCE;
    }

    public void load(Context context) {
        SharedPreferences sp = context.getSharedPreferences("push_config", Context.MODE_PRIVATE);
        config = sp.getString("config", null);
    }

    public String getConfig() {
        return config;
    }
}
