package com.sollevia.daclouddual.main.services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.sollevia.api.Tracker;
import com.sollevia.callback.ValueCallback;
import com.sollevia.daclouddual.main.MainActivity;

/**
 * The host's tracker: counts the tracked starts of the main screen in its preferences and opens
 * the VIP tab.
 */
public class TrackerImpl implements Tracker {
    private static final String PREFS = "tracker";
    private static final String KEY_COUNT = "start_count";

    @Override
    public void start(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        sp.edit().putInt(KEY_COUNT, sp.getInt(KEY_COUNT, 0) + 1).apply();
    }

    @Override
    public void stop(Context context) {
    }

    @Override
    public void queryCount(Context context, ValueCallback<Integer> callback) {
        callback.accept(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getInt(KEY_COUNT, 0));
    }

    @Override
    public void openVip(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("event_type", "to_buy_vip");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
