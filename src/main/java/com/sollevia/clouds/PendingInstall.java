package com.sollevia.clouds;

import com.galtenor.kxqp.DownloadInfo;

/**
 * The download whose apk was handed to the system installer, until its package is added.
 */
public class PendingInstall {
    private static DownloadInfo task;

    public static synchronized DownloadInfo get() {
        return task;
    }

    public static synchronized void set(DownloadInfo info) {
        task = info;
    }
}
