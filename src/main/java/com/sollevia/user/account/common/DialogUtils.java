package com.sollevia.user.account.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galtenor.account.databinding.R;

public class DialogUtils {

    /**
     * Shows nothing when the activity is already finishing, so callers need no check of their own.
     */
    public static void showDialog(Context context, String message, Runnable action) {
        Dialog dialog = createDialog(context, message, action);
        if (dialog != null)
            dialog.show();
    }

    /**
     * The context must be an Activity, or the cast below throws ClassCastException.
     */
    private static Dialog createDialog(Context context, String message, Runnable action) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.account_dialog_custom, null);
        final Dialog dialog = new Dialog(context, R.style.account_custom_dialog_theme);
        // A dialog shown over a finishing activity fails with a window token error, so null is
        // returned instead.
        if (((Activity) context).isFinishing()) {
            return null;
        } else {
            dialog.setContentView(dialogView);
        }

        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(R.color.account_dialog_bg_color);

        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);

        ((TextView) dialogView.findViewById(R.id.tv_title)).setText(message);
        ((TextView) dialogView.findViewById(R.id.tv_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        TextView right = (TextView) dialogView.findViewById(R.id.tv_right);
        right.setBackgroundColor(context.getResources().getColor(R.color.account_color_intent));
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                action.run();
            }
        });

        return dialog;
    }
}
