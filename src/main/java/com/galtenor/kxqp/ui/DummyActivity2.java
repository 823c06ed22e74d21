/*
 * Reads the uid, package name, APK path and ignoreLimit extras. When an APK path is present, it
 * asks AppLaunchManager to start that app, and it finishes in every case.
 */
package com.galtenor.kxqp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.mibelor.masteraid.AppLaunchManager;

public class DummyActivity2 extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("DummyActivity2", "onCreate: ");
        Intent intent = getIntent();
        if(intent != null){
            int uid = intent.getIntExtra("uid", 0);
            String pkgName = intent.getStringExtra("pkgName");
            String apkPath = intent.getStringExtra("apkPath");
            boolean ignoreLimit = getIntent().getBooleanExtra("ignoreLimit", false);
            Log.d("DummyActivity2", "onCreate: " + uid + ", " + pkgName + ", " + apkPath + ", " + ignoreLimit);
            // A launch needs a non-empty apkPath; the remaining false arguments are the same on
            // every launch.
            if(!TextUtils.isEmpty(apkPath)){
                AppLaunchManager.getInstance().startAppNew(DummyActivity2.this,
                        apkPath, pkgName, uid, false, ignoreLimit, false);
            }else {
                finish();
                return;
            }
        }
        // Reached after a launch attempt or when there is no intent, so this activity never stays
        // open.
        finish();
    }
}
