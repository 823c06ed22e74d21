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
    /** 1 when the download finished (5 also means its finish was handled). */
    public int downloadStatus;
    public JSONObject data;

    public DownloadInfo() {
        this(null);
    }

    public DownloadInfo(String url) {
        this.url = url;
    }

    /** Reads the item from its JSON, as toString writes it (the subclasses read their own keys); null for bad JSON. */
    public DownloadInfo parse(Context context, String ownJson) {
        try {
            data = new JSONObject(ownJson);
        } catch (JSONException | NullPointerException e) {
            return null;
        }
        this.ownJson = ownJson;
        name = data.optString("name");
        packageName = data.optString("packageName");
        downloadUrl = data.optString("downloadUrl");
        pos = data.optInt("pos");
        source = data.optInt("source");
        downloadStatus = data.optInt("downloadStatus");
        return this;
    }

    /** The item as JSON: the text its download record is kept under. */
    @Override
    public String toString() {
        try {
            return new JSONObject().put("name", name).put("packageName", packageName).put("downloadUrl", downloadUrl)
                    .put("pos", pos).put("source", source).put("downloadStatus", downloadStatus).toString();
        } catch (JSONException e) {
            return super.toString();
        }
    }

    /** The name the item's apk is saved under (downloads are named after their package). */
    public static String getDownloadFilename(DownloadInfo info) {
        return info.packageName + ".apk";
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
