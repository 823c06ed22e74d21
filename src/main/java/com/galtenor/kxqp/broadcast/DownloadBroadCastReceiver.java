/*
 * Routes download broadcasts to whichever consumer owns the URL carried in the "urlpath" extra;
 * actions are the app package name plus a suffix. For the app download tracked by
 * AppDownloadManager, a progress action records the target file path and reports progress, and an
 * error action reports failure. For the pending icon download held by ActivityIconManager, a
 * finished action clears that task, handles its icon info and saves it. Any exception thrown while
 * handling is logged by message and dropped.
 */
package com.galtenor.kxqp.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.mibelor.masteraid.core.AppDownloadManager;
import com.galtenor.kxqp.DownloadInfo;
import com.mibelor.masteraid.core.IconDownloadTask;
import com.mibelor.masteraid.core.storage.PathUtil;
import com.galtenor.kxqp.ActivityIconHandler;
import com.galtenor.kxqp.ActivityIconInfo;
import com.galtenor.kxqp.ActivityIconManager;
import com.galtenor.kxqp.log.DebugLog;

import java.io.File;

/**
 * 广播接收器
 */
public class DownloadBroadCastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			String action = intent.getAction();
			String downFilename = intent.getStringExtra("filename");
			String url = intent.getStringExtra("pkg");
			String urlPath = intent.getStringExtra("urlpath");
			// Defaults to 0 when the broadcast carries no progress extra.
			int progress = intent.getIntExtra("progress", 0);

			DownloadInfo downloadInfo = AppDownloadManager.getInstance().getCurrentDownload();
			DebugLog.logDebug("DownloadBroadCastReceiver", "onReceive: downFilename =" + downFilename + ", " + url + ", "
					+ urlPath + ", " + progress + ", " + downloadInfo + ", action = " + action);
			// App-download handling is skipped entirely when nothing is tracked or the tracked URL
			// is empty.
			if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.getUrl())) {
				if (TextUtils.equals(downloadInfo.getUrl(), urlPath)) {//下载的url与当前下载任务的url相同才处理，否则不处理
					if (action != null) {
						if (action.equals(context.getPackageName() + ".download.progress")) {
							// The stored path is the non-external download directory joined with
							// the broadcast's file name, e.g. "<downloadDir>/game.apk".
							downloadInfo.setFilePath(PathUtil.getDownloadDir(context, false) + File.separator + downFilename);
							AppDownloadManager.getInstance().onProgress(context, progress);
						}
					}
				}

				// Errors are matched by URL. Only an error broadcast for the current download's
				// URL reaches onError.
				if (TextUtils.equals(downloadInfo.getUrl(), urlPath)
						&& action.equals(context.getPackageName() + ".download.error")) {
					AppDownloadManager.getInstance().onError(context);
				}
			}

			IconDownloadTask activityIconDownLoad = ActivityIconManager.getIconDownload();
			DebugLog.logDebug("DownloadBroadCastReceiver", "onReceive: activityIconDownLoad=" + activityIconDownLoad);
			if (activityIconDownLoad != null && TextUtils.equals(activityIconDownLoad.getUrl(), urlPath) &&
					TextUtils.equals(action, context.getPackageName() + ".download.finished")) {
				// Clearing the task first means a repeated finished broadcast for the same URL no
				// longer matches the check above.
				ActivityIconManager.setIconDownload((IconDownloadTask) null);
				ActivityIconInfo info = ActivityIconManager.getIconInfo(urlPath);
				ActivityIconHandler.handle(context, 3, info);
				ActivityIconManager.saveIconInfo(info);
			}
		} catch (Exception e) {
			Log.e("DownloadBroadCastReceiver", "onReceive: has exception = " + e.getMessage());
		}
	}
}
