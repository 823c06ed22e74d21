/*
 * Result of DownloadQueries.queryDownloadState; downloadId and localUri are set only when
 * completed is true.
 */
package com.galtenor.update.model2;

/**
 * 下载状态
 */
public class DownloadState {
    public long downloadId;
    public boolean completed;
    public boolean exists;
    public String localUri;
}
