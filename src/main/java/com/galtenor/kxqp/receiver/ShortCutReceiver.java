/*
 * Handles the "<package>.action_add_shortcut" broadcast by storing "not_remind" = true in the
 * "permissionSp" preferences and reporting event 10000 with the shortcut's pkg and uid as a JSON
 * extra. Any other action, or a null intent, is ignored.
 */
package com.galtenor.kxqp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.mibelor.masteraid.core.EventReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortCutReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("ShortCutReceiver", "onReceive: " + (intent!=null? intent.getAction() : ""));
        if (intent != null && TextUtils.equals(intent.getAction(), context.getPackageName() + ".action_add_shortcut")) {
            String pkg = intent.getStringExtra("pkg");
            // -1 when the extra is absent; it is still reported.
            int uid = intent.getIntExtra("uid", -1);
            Log.d("ShortCutReceiver", "onReceive: " + pkg + ", " + uid + ", " + intent.getStringExtra("shortcut_name"));
            SharedPreferences spShortcut = context.getSharedPreferences("permissionSp", Context.MODE_MULTI_PROCESS);
            // apply() writes asynchronously; MODE_MULTI_PROCESS is a deprecated mode with no
            // guaranteed cross-process consistency.
            spShortcut.edit().putBoolean("not_remind", true).apply();
            Log.d("ShortCutReceiver", "has added shortCut");

            JSONObject jsonObject = new JSONObject();
            try {
                // JSONObject.put with a null value removes the key, so a missing "pkg" extra
                // leaves pkg out of the reported JSON.
                jsonObject.put("pkg", pkg);
                jsonObject.put("uid", uid);
                EventReporter.getInstance().newEvent().setDescription("创建桌面快捷方式成功").setEventId(10000).setExtra(jsonObject.toString()).report(context);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
