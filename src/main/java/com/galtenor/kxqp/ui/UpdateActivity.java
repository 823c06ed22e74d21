package com.galtenor.kxqp.ui;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.widget.TextView;

import com.galtenor.kxqp.main.R;
import com.mibelor.masteraid.core.PrefStore;

/**
 * Offers the new version found by the update checks (extra "fromCkService": verName, content,
 * url). Update hands the APK to the system downloader; ApkDownloadCompleteReceiver installs it
 * when the download with the stored id completes.
 */
public class UpdateActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bundle version = getIntent().getBundleExtra("fromCkService");
        if (version == null || TextUtils.isEmpty(version.getString("url"))) {
            finish();
            return;
        }
        setContentView(R.layout.activity_update_kxqp);
        ((TextView) findViewById(R.id.tv_update_title)).setText(
                getString(R.string.update_new_version, version.getString("verName", "")));
        ((TextView) findViewById(R.id.tv_update_content)).setText(version.getString("content", ""));
        findViewById(R.id.tv_update_later).setOnClickListener(v -> finish());
        findViewById(R.id.tv_update_now).setOnClickListener(v -> {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(version.getString("url")))
                    .setDestinationInExternalFilesDir(this, Environment.DIRECTORY_DOWNLOADS, "update.apk")
                    .setMimeType("application/vnd.android.package-archive");
            long id = ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
            PrefStore.getInstance(this).putLong("downloadId", id);
            finish();
        });
    }
}
