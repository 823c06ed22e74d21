package com.galtenor.kxqp.utils;

/**
 * A version as the version check answers it.
 */
public class VersionInfo {
    String versionCode;
    String versionName;
    String url;
    String md5;
    String showDialog;
    String content;
    String size;

    public String getVersionCode() { return versionCode; }
    public String getVersionName() { return versionName; }
    public String getUrl() { return url; }
    public String getMd5() { return md5; }
    public String getShowDialog() { return showDialog; }
    public String getContent() { return content; }
    public String getSize() { return size; }
}
