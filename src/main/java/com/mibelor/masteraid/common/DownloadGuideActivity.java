package com.mibelor.masteraid.common;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.sollevia.kxqp.gs.display.ResourceUtils;

/**
 * Explains how to get the app's build for the other ABI.
 */
public class DownloadGuideActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setPadding(48, 48, 48, 48);
        text.setText(ResourceUtils.getStringResource(this, "download_guide_ali"));
        setContentView(text);
    }
}
