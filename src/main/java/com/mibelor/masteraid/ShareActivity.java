package com.mibelor.masteraid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Shares the text in the extra "content" (from the extra "from", for "share_for") through the
 * system share sheet, then closes.
 */
public class ShareActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String content = getIntent().getStringExtra("content");
        if (!TextUtils.isEmpty(content)) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, content);
            startActivity(Intent.createChooser(send, null));
        }
        finish();
    }
}
