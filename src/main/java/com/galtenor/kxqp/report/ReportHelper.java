package com.galtenor.kxqp.report;

import android.content.Context;

import com.mibelor.masteraid.common.StatisticsManager;

/**
 * The ABI manager's statistics: each step of installing the assistant or an app's build for the
 * other ABI is one event, with the app's package and clone space.
 */
public class ReportHelper {
    private static void report(Context context, String step, String pkg, int uid) {
        StatisticsManager.getInstance().newEvent().setDescription(step)
                .setExtra(pkg == null ? "" : pkg + "/" + uid).report(context);
    }

    public static void reportAssistantDownload(Context c) { report(c, "assistant_download", null, 0); }
    public static void reportAssistantDownloadDone(Context c) { report(c, "assistant_download_done", null, 0); }
    public static void reportAssistantDialogShown(Context c, String pkg, int uid) { report(c, "assistant_dialog", pkg, uid); }
    public static void reportStartDialogShown(Context c, String pkg, int uid) { report(c, "start_dialog", pkg, uid); }
    public static void reportStartDialogClick(Context c, String pkg, int uid) { report(c, "start_dialog_click", pkg, uid); }
    public static void reportUpdateDialogShown(Context c, String pkg, int uid) { report(c, "update_dialog", pkg, uid); }
    public static void reportInstallDialogShown(Context c, String pkg, int uid) { report(c, "install_dialog", pkg, uid); }
    public static void reportInstallStart(Context c, String pkg, int uid) { report(c, "install_start", pkg, uid); }
    public static void reportDownloadClick(Context c, String pkg, int uid) { report(c, "download_click", pkg, uid); }
    public static void reportDownloadDone(Context c, String pkg, int uid) { report(c, "download_done", pkg, uid); }
    public static void reportDownloadRetry(Context c, String pkg, int uid) { report(c, "download_retry", pkg, uid); }
    public static void reportLocalInstall(Context c, String pkg, int uid) { report(c, "local_install", pkg, uid); }
}
