package com.galtenor.kxqp;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One app download: its URL, the file it goes to, and its progress in percent; for an item the
 * server describes in JSON (an ad's app, see AdBaseBean), also the app it is and that JSON.
 */
public class DownloadInfo {
    private final String url;
    private String filePath;
    private int progress;
    private boolean failed;
    public String name;
    public String desc;
    public String packageName;
    public String downloadUrl;
    public String icon;
    public String ownJson;
    public long bytes;
    public int pos;
    public int source;
    public JSONObject data;

    public DownloadInfo() {
        this(null);
    }

    public DownloadInfo(String url) {
        this.url = url;
    }

    /** Reads the item from its JSON (the subclasses read their own keys); bad JSON leaves it as it was. */
    public DownloadInfo parse(Context context, String ownJson) {
        try {
            data = new JSONObject(ownJson);
            this.ownJson = ownJson;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public boolean isFailed() {
        return failed;
    }

    public void setFailed(boolean failed) {
        this.failed = failed;
    }
}
