package com.galtenor.kxqp;

import android.content.Context;

import com.mibelor.masteraid.core.IconDownloadTask;

import java.util.HashMap;
import java.util.Map;

/**
 * The pending activity-icon download and the known icons by URL.
 */
public class ActivityIconManager {
    private static IconDownloadTask iconDownload;
    private static final Map<String, ActivityIconInfo> icons = new HashMap<>();

    public static synchronized IconDownloadTask getIconDownload() {
        return iconDownload;
    }

    public static synchronized void setIconDownload(IconDownloadTask task) {
        iconDownload = task;
    }

    /** The icon known for url; a new one when there is none yet. */
    public static synchronized ActivityIconInfo getIconInfo(String url) {
        ActivityIconInfo info = icons.get(url);
        return info != null ? info : new ActivityIconInfo(url);
    }

    public static synchronized void saveIconInfo(ActivityIconInfo info) {
        if (info != null) {
            icons.put(info.url, info);
        }
    }
}
