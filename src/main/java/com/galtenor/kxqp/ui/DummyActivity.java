/*
 * Passes its launch extras on to DummyActivity2 and finishes at once, showing no screen of its
 * own.
 */
package com.galtenor.kxqp.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

public class DummyActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("DummyActivity", "onCreate: ");
        Intent intent = new Intent(this, DummyActivity2.class);
        // When there is a launch intent, uid defaults to 0 and ignoreLimit to false, while pkgName
        // and apkPath are copied only when non-empty.
        if(getIntent() != null){
            intent.putExtra("uid", getIntent().getIntExtra("uid", 0));
            String pkgName = getIntent().getStringExtra("pkgName");
            if(!TextUtils.isEmpty(pkgName)){
                intent.putExtra("pkgName", pkgName);
            }
            String path = getIntent().getStringExtra("apkPath");
            if(!TextUtils.isEmpty(path)){
                intent.putExtra("apkPath", path);
            }
            intent.putExtra("ignoreLimit", getIntent().getBooleanExtra("ignoreLimit", false));
        }
        startActivity(intent);
        // Finishing right after startActivity means only DummyActivity2 remains open.
        finish();
    }
}
