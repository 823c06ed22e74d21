/*
 * Reads and writes the updater's stored state in the SharedPrefs store named UPDATE: the ignored
 * version code, the no-more-prompt flag and the DownloadManager id.
 */
package com.galtenor.update.util;

import android.content.Context;

import com.sollevia.kxqp.gs.display.SharedPrefs;

public class UpdatePrefs {
    public static int getIgnoredVersionCode(Context context) {
        // -1 when unset, so any real version code is above it and nothing is ignored.
        int versionCode = SharedPrefs.create(context, "UPDATE").getInt("KEY_IGNORED_VERSION_CODE", -1);
        return versionCode;
    }

    public static void setIgnoredVersionCode(Context context, int versionCode) {
        SharedPrefs.create(context, "UPDATE").putInt2("KEY_IGNORED_VERSION_CODE", versionCode);
    }

    public static void setDownloadId(Context context, long downloadId) {
        SharedPrefs.create(context, "UPDATE").putLong2("KEY_DOWNLOAD_ID", downloadId);
    }

    public static void setNoMorePrompt(Context context, boolean noMore) {
        SharedPrefs.create(context, "UPDATE").putBoolean2("KEY_NO_MORE_PROMPT", noMore);
    }

    public static boolean isNoMorePrompt(Context context) {
        return SharedPrefs.create(context, "UPDATE").getBoolean("KEY_NO_MORE_PROMPT", false);
    }

    public static long getDownloadId(Context context) {
        // 0 when unset, which DownloadQueries reads as no download.
        return SharedPrefs.create(context, "UPDATE").getLong("KEY_DOWNLOAD_ID", 0L);
    }
}
