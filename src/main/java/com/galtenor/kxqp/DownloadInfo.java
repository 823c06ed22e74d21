package com.galtenor.kxqp;

/**
 * One app download: its URL, the file it goes to, and its progress in percent.
 */
public class DownloadInfo {
    private final String url;
    private String filePath;
    private int progress;
    private boolean failed;

    public DownloadInfo(String url) {
        this.url = url;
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
