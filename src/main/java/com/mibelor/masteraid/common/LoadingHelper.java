package com.mibelor.masteraid.common;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * One loading dialog for the screen given to init.
 */
public class LoadingHelper {
    private static final LoadingHelper INSTANCE = new LoadingHelper();
    private ProgressDialog dialog;

    public static LoadingHelper getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        dismiss();
        dialog = new ProgressDialog(context);
        dialog.setCancelable(false);
    }

    public void show(String message) {
        if (dialog != null) {
            dialog.setMessage(message);
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }
}
