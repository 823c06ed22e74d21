/*
 * Forwards a push click to this package's SmtServService, then closes itself. The "action" extra
 * is appended to the package name to form the service action, and all extras are copied over; with
 * an empty action it only finishes.
 */
package com.galtenor.kxqp.push;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public class PushTeleportActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String action = intent.getStringExtra("action");
        Log.d("PushTeleportActivity", "onCreate: action = " + action);
        if (!TextUtils.isEmpty(action)) {
            String packageName = getPackageName();
            // No separator is inserted: package "com.x" and action ".push" give "com.x.push", so
            // any leading dot must come from the extra.
            Intent serviceIntent = new Intent(packageName + action);
            ComponentName componentName = new ComponentName(packageName,
                    "com.galtenor.kxqp.SmtServService");
            serviceIntent.setComponent(componentName);
            // serviceIntent is already explicit through its component; this line changes only the
            // incoming intent.
            intent.setPackage(packageName);
            Bundle extras = intent.getExtras();
            serviceIntent.putExtras(extras);
            // Any exception from startService is logged rather than rethrown, so finish() below
            // still runs.
            try {
                startService(serviceIntent);
            } catch (Exception exception) {
                Log.e("PushTeleportActivity", "startService: ", exception);
            }
        }
        finish();
    }
}
