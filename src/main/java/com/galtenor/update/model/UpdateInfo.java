/*
 * Read-only view of one available update, used by the policies, the dialogs and the download
 * handler.
 */
package com.galtenor.update.model;

public interface UpdateInfo {
    /**
     * 新版本号名称
     */
    String getVersionName();
    /**
     * 新版本号
     */
    int getVersionCode();
    /**
     * 是否强制更新
     */
    boolean isForceUpdate();
    /**
     * 新版本下载地址
     */
    String getDownloadUrl();
    /**
     * 新版本大小
     */
    long getSize();
    /**
     * 新版本文件md5校验码
     */
    String getMd5();
    /**
     * 更新内容
     */
    String getUpdateContent();
}
