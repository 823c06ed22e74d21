/*
 * Hosts an advertisement: on creation it takes the current ad from AdManager and shows it, or
 * closes when none is available. It also closes as soon as it is paused, so it lives only while in
 * the foreground.
 */
package com.galtenor.kxqp.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.galtenor.kxqp.avds.manager.AdDisplay;
import com.galtenor.kxqp.avds.manager.AdManager;

/**
 * 展示广告
 */
public class DummyActivity3 extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("DummyActivity3", "onCreate: ");
        AdDisplay adDisplay = AdManager.getInstance().getAd();
        // When no ad is available there is nothing to show, so the activity closes at once.
        if(adDisplay != null){
            adDisplay.showAd(null);
        }else{
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("DummyActivity3", "onResume: ");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("DummyActivity3", "onPause: ");
        // Finishing on pause means that leaving the screen, or anything covering it, ends the
        // activity.
        finish();
    }
}
