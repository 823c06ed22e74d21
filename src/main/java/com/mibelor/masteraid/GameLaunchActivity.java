package com.mibelor.masteraid;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

/**
 * Starts a clone (extras "gamelib": its package, "user": its user id) in the multi-open engine,
 * then closes.
 */
public class GameLaunchActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String pkg = getIntent().getStringExtra("gamelib");
        int user = getIntent().getIntExtra("user", 0);
        Log.d("GameLaunchActivity", "launch " + pkg + ", user " + user + ", from " + getIntent().getStringExtra("from"));
        if (!TextUtils.isEmpty(pkg)) {
            MultiAppManager.getInstance().init(this);
            MultiAppManager.getInstance().startApp(this, AppHelper.getApkPath(this, pkg), pkg, user, false);
        }
        finish();
    }
}
