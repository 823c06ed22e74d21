package com.mibelor.masteraid.core;

/**
 * A pending download of an activity icon.
 */
public class IconDownloadTask {
    private final String url;

    public IconDownloadTask(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
