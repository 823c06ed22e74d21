package com.galtenor.update.task;

import com.galtenor.update.model.UpdateInfo;

/**
 * Xml 升级信息（&lt;upl&gt; 的属性）；showDialog 为 3 时强制更新
 */
public class XmlUpdateInfo implements UpdateInfo {
    private final String packageName;
    private final String versionCode;
    private final String md5;
    private final String versionName;
    private final String downloadUrl;
    private final String size;
    private final String showDialog;
    private final String updateContent;
    private final String rawXml;

    public XmlUpdateInfo(String packageName, String versionCode, String md5, String versionName,
                         String downloadUrl, String size, String showDialog, String updateContent,
                         String rawXml) {
        this.packageName = packageName;
        this.versionCode = versionCode;
        this.md5 = md5;
        this.versionName = versionName;
        this.downloadUrl = downloadUrl;
        this.size = size;
        this.showDialog = showDialog;
        this.updateContent = updateContent;
        this.rawXml = rawXml;
    }

    private static long toLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    @Override
    public String getVersionName() {
        return versionName;
    }

    @Override
    public int getVersionCode() {
        return (int) toLong(versionCode);
    }

    @Override
    public boolean isForceUpdate() {
        return "3".equals(showDialog);
    }

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public long getSize() {
        return toLong(size);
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
