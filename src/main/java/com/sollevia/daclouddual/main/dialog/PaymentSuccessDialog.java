package com.sollevia.daclouddual.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollevia.clouds.R;

public class PaymentSuccessDialog extends Dialog {

    private ImageView closeView;
    private TextView knowView;

    public PaymentSuccessDialog(Context context) {
        super(context, R.style.theme_dialog_bg_transparent);
    }

    /**
     * Static entry point; no result is reported back to the caller.
     */
    public static void show4(Context context) {
        new PaymentSuccessDialog(context).show();
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_payment_success);
        // Cancelable, so the back key dismisses it as well.
        setCancelable(true);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }

        knowView = (TextView) findViewById(R.id.i_know_tv);
        closeView = (ImageView) findViewById(R.id.bottom_close_ic);

        knowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        final PaymentSuccessDialog dialog = this;
        // Routes through onCloseClicked, which only dismisses, matching the behaviour of the know
        // button.
        closeView.setOnClickListener(view -> dialog.onCloseClicked(view));
    }
}
