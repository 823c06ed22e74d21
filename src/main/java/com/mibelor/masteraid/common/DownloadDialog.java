package com.mibelor.masteraid.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A download's progress bar in a dialog.
 */
public class DownloadDialog extends ProgressDialog {
    private DownloadDialog(Context context) {
        super(context);
        setProgressStyle(STYLE_HORIZONTAL);
    }

    public static class Builder {
        private String message;
        private int max = 100;
        private int progress;
        private boolean cancelable = true;

        public Builder setMessage(String message) { this.message = message; return this; }
        public Builder setMax(int max) { this.max = max; return this; }
        public Builder setProgress(int progress) { this.progress = progress; return this; }
        public Builder setCancelable(boolean cancelable) { this.cancelable = cancelable; return this; }

        public DownloadDialog build(Context context) {
            DownloadDialog dialog = new DownloadDialog(context);
            dialog.setMessage(message);
            dialog.setMax(max);
            dialog.setProgress(progress);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
