/*
 * Reacts to the system's download-complete and download-notification-click broadcasts. For a
 * completion whose id equals the one stored under "downloadId" in PrefStore, it queries
 * DownloadManager for that download's status. On success it turns the local URI into a file path
 * and passes it to ApkInstaller; on any other status it picks a failure string. It then shows a
 * toast for the chosen string resource. Both broadcast kinds end with a package-scoped
 * ".action.upgrade.done" broadcast, which is sent for every completion, whether or not the id
 * matched.
 */
package com.galtenor.kxqp.utils;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.mibelor.masteraid.core.PrefStore;

import java.io.File;

public class ApkDownloadCompleteReceiver extends BroadcastReceiver {
    /**
     * Reads the single DownloadManager row for downloadId. If the id has no row, the cursor is
     * empty and no toast is shown.
     */
    private static void handleDownloadComplete(Context context, long downloadId) {
        DownloadManager dManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = dManager.query(query);
        if (cursor.moveToFirst()) {
            int cIdx = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(cIdx);
            // The success message is chosen up front and replaced only on failure. getIdentifier
            // returns 0 when no string of that name exists, which is why the toast is guarded by
            // the check on tip.
            int tip = context.getResources().getIdentifier("complete_update", "string", context.getPackageName());
            switch (status) {
                case DownloadManager.STATUS_SUCCESSFUL:
                    // "local_uri" is the value of DownloadManager.COLUMN_LOCAL_URI, the file URI
                    // of the finished download.
                    cIdx = cursor.getColumnIndex("local_uri");
                    String uriString = cursor.getString(cIdx);
                    if (uriString != null && uriString.length() > 0) {
                        try {
                            Log.d("ApkDownloadCompleteRec", "uriString = " + uriString);
                            String apkPath2 = Uri.parse(uriString).getPath();
                            Log.d("ApkDownloadCompleteRec", "apkPath2 = " + apkPath2);
                            // Install failures are only printed. The success toast chosen above is
                            // still shown afterwards.
                            ApkInstaller.install(context, new File(apkPath2));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    // any status other than success is reported as a failed download
                    tip = context.getResources()
                            .getIdentifier("ds_error_dload_failed", "string", context.getPackageName());
                    break;
            }
            if (tip != 0) {
                Toast.makeText(context, tip, Toast.LENGTH_SHORT).show();
            }
        }
        if (cursor != null) cursor.close();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = null;
        if (intent != null) action = intent.getAction();
        if (action == null) return;
        Log.d("ApkDownloadCompleteRec", "action = " + action);
        if (action.equals("android.intent.action.DOWNLOAD_COMPLETE")) {
            // "extra_download_id" is DownloadManager.EXTRA_DOWNLOAD_ID. Both lookups default to
            // -1, so when both values are absent they compare equal.
            long downloadApkId = intent.getLongExtra("extra_download_id", -1);
            long id = PrefStore.getInstance(context).getLong("downloadId", Long.valueOf(-1l));
            Log.d("ApkDownloadCompleteRec", "downloadApkId = " + downloadApkId + ", id = " + id);
            if (downloadApkId == id) {
                handleDownloadComplete(context, downloadApkId);
            }
            context.sendBroadcast(new Intent(context.getPackageName() + ".action.upgrade.done"));
        } else if (action.equals("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED")) {
            context.sendBroadcast(new Intent(context.getPackageName() + ".action.upgrade.done"));
        }
    }
}
