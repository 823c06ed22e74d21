/*
 * Holds one parsed update's fields, set once in the constructor and read through the UpdateInfo
 * getters.
 */
package com.galtenor.update.check.impl;

import com.galtenor.update.model.UpdateInfo;

public class UpdateInfoImpl implements UpdateInfo {
    private String packageName;
    private int versionCode;
    private String downloadUrl;
    private String md5;
    private String versionName;
    private long size;
    /**
     * Raw server flag; only the value 2 marks a forced update.
     */
    private int forceFlag;
    private String updateContent;
    /**
     * The full response text the fields were parsed from.
     */
    private String rawJson;

    public UpdateInfoImpl(String packageName, int versionCode,
                          String downloadUrl, String md5, String versionName,
                          long size, int forceFlag, String updateContent, String rawJson) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.downloadUrl = downloadUrl;
        this.md5 = md5;
        this.versionName = versionName;
        this.size = size;
        this.forceFlag = forceFlag;
        this.updateContent = updateContent;
        this.rawJson = rawJson;
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    @Override
    public int getVersionCode() {
        return versionCode;
    }

    @Override
    public boolean isForceUpdate() {
        // Any other value means optional, including 0 for a missing force key; e.g. a flag of 1 is
        // not forced.
        return forceFlag == 2;
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public long getSize() {
        // Size as sent by the server, or 0 when the parser found no size key.
        return size;
    }

    @Override
    public String getMd5() {
        return md5;
    }

    @Override
    public String getUpdateContent() {
        return updateContent;
    }
}
