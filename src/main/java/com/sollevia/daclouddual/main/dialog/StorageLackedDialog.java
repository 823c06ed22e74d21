/*
 * Shows a full-screen prompt about lacking storage. Its text and second-button label depend on
 * whether VipRepository reports a special VIP. Both callbacks are fixed at construction and handed
 * to ThreadUtils.postMain rather than run inline. The dialog is cancelable, and cancelling by back
 * press or outside touch runs neither callback.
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

import com.sollevia.daclouddual.main.repository.VipRepository;
import com.sollevia.clouds.R;
import com.sollevia.kxqp.gs.thread.ThreadUtils;

public class StorageLackedDialog extends Dialog {

    private Runnable positiveCallback;

    private Runnable negativeCallback;

    private TextView descText;

    private TextView agreeButton;

    private TextView disagreeButton;

    public StorageLackedDialog(Context context, Runnable positiveCallback, Runnable negativeCallback) {
        super(context, R.style.theme_dialog_bg_transparent);
        this.positiveCallback = positiveCallback;
        this.negativeCallback = negativeCallback;
    }

    public static void showStorageLacked(Context context, Runnable positiveCallback, Runnable negativeCallback) {
        StorageLackedDialog dialog = new StorageLackedDialog(context, positiveCallback, negativeCallback);
        dialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_storage_lacked);
        setCancelable(true);
        Window window = getWindow();
        if(window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            wlp.gravity = Gravity.CENTER;
            window.setAttributes(wlp);
        }

        descText = findViewById(R.id.desc_tv);
        // Read once when the dialog is created, so a VIP status change while the dialog is open
        // does not update its text.
        boolean isSeniorVip = VipRepository.getInstance().isSpecialVip();
        agreeButton = findViewById(R.id.agree_tv);
        agreeButton.setOnClickListener(v -> onAgreeClick(v));
        disagreeButton = findViewById(R.id.disagree_tv);
        disagreeButton.setOnClickListener(v -> onDisagreeClick(v));

        // Special VIPs get the later label on the second button and everyone else gets the
        // update_vip label, so negativeCallback serves whichever action that label offers.
        if(isSeniorVip) {
            descText.setText(R.string.senior_vip_storage_lacked);
            disagreeButton.setText(R.string.later);
        } else {
            descText.setText(R.string.normal_vip_storage_lacked);
            disagreeButton.setText(R.string.update_vip);
        }
    }

    /**
     * Dismisses before posting, the reverse of onDisagreeClick's order; a null callback just
     * closes the dialog.
     */
    private void onAgreeClick(View v) {
        dismiss();
        if(positiveCallback != null) {
            ThreadUtils.postMain(positiveCallback);
        }
    }

    /**
     * Posts the callback first and dismisses afterwards; a null callback just closes the dialog.
     */
    private void onDisagreeClick(View v) {
        if(negativeCallback != null) {
            ThreadUtils.postMain(negativeCallback);
        }
        dismiss();
    }
}
