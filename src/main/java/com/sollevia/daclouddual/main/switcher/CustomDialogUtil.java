/*
 * Builds and shows a centered, full-width confirm dialog with a title and two buttons. show calls
 * createDialog and shows the result only when a dialog was built. The cancel button only
 * dismisses; the confirm button dismisses and then runs the given action.
 */
package com.sollevia.daclouddual.main.switcher;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sollevia.databinding.R;

public class CustomDialogUtil {

    public static void show(Context context, String title, Runnable confirmAction) {
        Dialog dlg = createDialog(context, title, confirmAction);
        if (dlg != null)
            dlg.show();
    }

    /**
     * context must be an Activity because it is cast to one. A finishing Activity yields null, and
     * show then does nothing.
     */
    private static Dialog createDialog(Context context, String title, Runnable confirmAction) {
        // The view is inflated with no parent, so the root's own layout params are dropped and the
        // window settings below decide the size.
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.account_dialog_custom, null);
        Dialog dlg = new Dialog(context, R.style.account_custom_dialog_theme);
        if (((Activity) context).isFinishing())
            return null;

        dlg.setContentView(contentView);
        Window window = dlg.getWindow();
        window.setBackgroundDrawableResource(R.color.account_dialog_bg_color);
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full width and content height, centered on screen.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);

        TextView text = contentView.findViewById(R.id.tv_title);
        text.setText(title);

        TextView cancel = contentView.findViewById(R.id.tv_left);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        TextView confirm = contentView.findViewById(R.id.tv_right);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
                // The action runs after dismiss; a null confirmAction throws only when confirm is
                // tapped.
                confirmAction.run();
            }
        });
        return dlg;
    }


}
