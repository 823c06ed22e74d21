package com.mibelor.masteraid.rsv18mcf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.widget.CheckBox;

import com.sollevia.kxqp.gs.display.ResourceUtils;

/**
 * Two-button (or, with singleButton, right-button-only) message dialogs, optionally with a
 * "don't ask again" check box.
 */
public class DialogUtil {

    public interface DialogButtonListener {
        void onClickLeft(Dialog dialog);

        void onClickRight(Dialog dialog);
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(boolean isChecked);
    }

    public static Dialog createDialog(Context context, String message, boolean singleButton,
                                      String leftText, String rightText, DialogButtonListener listener) {
        return build(context, message, singleButton, leftText, rightText, listener, null);
    }

    public static Dialog createDialogWithCheckBox(Context context, boolean checked, String message,
                                                  boolean singleButton, String leftText, String rightText,
                                                  DialogButtonListener listener, boolean cancelable,
                                                  final CheckedChangeListener checkedListener) {
        CheckBox box = new CheckBox(context);
        box.setChecked(checked);
        box.setText(ResourceUtils.getStringResource(context, "not_remind_and_agree"));
        box.setOnCheckedChangeListener((v, isChecked) -> {
            if (checkedListener != null) {
                checkedListener.onCheckedChanged(isChecked);
            }
        });
        Dialog dialog = build(context, message, singleButton, leftText, rightText, listener, box);
        dialog.setCancelable(cancelable);
        return dialog;
    }

    private static Dialog build(Context context, String message, boolean singleButton, String leftText,
                                String rightText, final DialogButtonListener listener, CheckBox box) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setMessage(message);
        if (box != null) {
            builder.setView(box);
        }
        final AlertDialog[] holder = new AlertDialog[1];
        builder.setPositiveButton(rightText != null ? rightText : context.getString(android.R.string.ok),
                (d, w) -> {
                    if (listener != null) listener.onClickRight(holder[0]);
                });
        if (!singleButton) {
            builder.setNegativeButton(leftText != null ? leftText : context.getString(android.R.string.cancel),
                    (d, w) -> {
                        if (listener != null) listener.onClickLeft(holder[0]);
                    });
        }
        holder[0] = builder.create();
        return holder[0];
    }
}
