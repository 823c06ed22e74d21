/*
 * Shows a full-screen, cancelable notice that membership has expired. One button dismisses the
 * dialog and then passes the caller's Runnable to ThreadUtils.postMain, and the other only
 * dismisses it.
 */
package com.sollevia.daclouddual.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sollevia.clouds.R;
import com.sollevia.kxqp.gs.thread.ThreadUtils;

public class VipExpiredDialog extends Dialog {

    /**
     * Set only through the constructor; if it is null, the first button just closes the dialog.
     */
    private Runnable callback;

    private TextView agreeButton;

    private TextView disagreeButton;

    public VipExpiredDialog(Context context, Runnable callback) {
        super(context, R.style.theme_dialog_bg_transparent);
        this.callback = callback;
    }

    public static void showVipExpired(Context context, Runnable callback) {
        VipExpiredDialog dialog = new VipExpiredDialog(context, callback);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_vip_expired);
        // A back press or outside touch closes the dialog without running callback, the same
        // outcome as the second button.
        setCancelable(true);
        Window window = getWindow();
        if(window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
        }

        agreeButton = findViewById(R.id.agree_tv);
        agreeButton.setOnClickListener(v -> onAgreeClick(v));
        disagreeButton = findViewById(R.id.disagree_tv);
        disagreeButton.setOnClickListener(v -> onDisagreeClick(v));
    }

    private void onAgreeClick(View v) {
        dismiss();
        if(callback != null) {
            ThreadUtils.postMain(callback);
        }
    }

    /**
     * Leaves callback unrun, so the caller sees a decline only as the callback never firing.
     */
    private void onDisagreeClick(View v) {
        dismiss();
    }
}
