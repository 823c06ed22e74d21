/*
 * Receives per-item download progress reports and a signal when downloading is finished.
 */
package com.sollevia.daclouddual.main.folder;

public interface DownloadCallback {
    void onProgress(int index, Object tag, int percent, long current, long total);

    void onFinished();
}
