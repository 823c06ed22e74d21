/*
 * Asks for runtime permissions through PermissionHelper and then hands the launching intent over
 * to SmtServService. When the check already passes in onCreate, the service starts at once.
 * Otherwise onRequestPermissionsResult decides: it either reports a denied storage permission by
 * broadcast and finishes, or starts the service. Starting the service forwards the intent's action
 * extra and all of its extras. The activity then finishes, unless the intent's type extra is 2, in
 * which case onPause finishes it.
 */
package com.galtenor.kxqp.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.sollevia.kxqp.gs.display.ResourceUtils;
import com.galtenor.kxqp.SmtServService;
import com.galtenor.kxqp.util.PermissionHelper;

public class PermissionRequestActivity extends Activity {

    private static Context activityContext;
    private boolean started = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Log.d("PermissionRequest", "onCreate");
        activityContext = this;

        int layoutId = getResources().getIdentifier("ly_mainactivity", "layout", getPackageName());
        setContentView(layoutId);

        // Only the side effect of hiding the launcher entry is wanted here; the installed result
        // is not used.
        Launch64Activity.hideLaunchIfNeeded(activityContext);
        // When this returns false, the service is started from onRequestPermissionsResult instead.
        boolean isPermissionCheckPassed = PermissionHelper.requestPermissionIfNeeded(activityContext, 1, null);
        if (isPermissionCheckPassed) {
            startSmtServService();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("PermissionRequest", "onRequestPermissionsResult");
        // The request code is not checked, and only WRITE_EXTERNAL_STORAGE can stop the flow; any
        // other denied permission falls through. An empty result, as when the request is
        // interrupted, skips the loop and starts the service.
        for (int i = 0; i < permissions.length; i++) {
            String permission = permissions[i];
            int grantResult = grantResults[i];
            Log.d("PermissionRequest", "onRequestPermissionsResult: permission = " + permission);
            if (TextUtils.equals(permission, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                Log.d("PermissionRequest", "onRequestPermissionsResult: " + grantResult);
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    Log.d("PermissionRequest", "未开启权限");
                    String permission_string = ResourceUtils.getStringResource(activityContext, "permission_string");
                    if (!TextUtils.isEmpty(permission_string))
                        Toast.makeText(activityContext, permission_string, Toast.LENGTH_SHORT).show();

                    // The broadcast tells listeners that the flow ended, with permission set to 1
                    // and the caller's from extra, which defaults to 0.
                    Intent inDone = new Intent(getPackageName() + ".action.addList.done");
                    int from = getIntent().getIntExtra("from", 0);
                    inDone.putExtra("from", from);
                    inDone.putExtra("permission", 1);
                    sendBroadcast(inDone);

                    finish();
                    return;
                }
            }
        }
        startSmtServService();
    }

    private void startSmtServService() {
        Log.d("PermissionRequest", "startSmtServService");
        final Intent intent = getIntent();

        Intent inServ = new Intent(this, SmtServService.class);
        String actionStr = intent.getStringExtra("action");
        // A missing or empty action extra falls back to the package name followed by
        // .action.plta64.
        if (TextUtils.isEmpty(actionStr)) {
            inServ.setAction(getPackageName() + ".action.plta64");
        } else {
            inServ.setAction(actionStr);
        }
        inServ.setPackage(getPackageName());

        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            inServ.putExtras(bundle);
        }

        // Starting a service can throw, for example when the app may not start one from the
        // background; the failure is printed and the flow still goes on to finish.
        try {
            startService(inServ);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Launches with type 2 stay open until onPause finishes them.
        if (intent.getIntExtra("type", -1) != 2) {
            finish();
        }
    }

    @Override
    public void finish() {
        Log.d("PermissionRequest", "finish: ");
        super.finish();
    }
    @Override
    protected void onPause() {
        Log.d("PermissionRequest", "onPause: ");
        super.onPause();
        if (getIntent() != null) {
            Intent intent = getIntent();
            int type = intent.getIntExtra("type", -1);
            if (type == 2) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        Log.d("PermissionRequest", "onDestroy: ");
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
    }
}
