package com.mibelor.masteraid.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * A message with a left and a right button (the right one can be hidden) and an optional check box.
 */
public class ConfirmDialog {
    public interface DialogButtonListener {
        void onClickLeft(Dialog dialog);

        void onClickRight(Dialog dialog);
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(boolean checked);
    }

    public static class Builder {
        private String title;
        private String message;
        private String leftText;
        private String rightText;
        private String checkBoxText;
        private boolean cancelable = true;
        private boolean rightVisible = true;
        private boolean checkBoxVisible;
        private int textColor;
        private DialogButtonListener buttonListener;
        private CheckedChangeListener checkedChangeListener;

        public Builder setTitle(String title) { this.title = title; return this; }
        public Builder setMessage(String message) { this.message = message; return this; }
        public Builder setLeftText(String text) { this.leftText = text; return this; }
        public Builder setRightText(String text) { this.rightText = text; return this; }
        public Builder setCheckBoxText(String text) { this.checkBoxText = text; return this; }
        public Builder setCancelable(boolean cancelable) { this.cancelable = cancelable; return this; }
        public Builder setRightVisible(boolean visible) { this.rightVisible = visible; return this; }
        public Builder setCheckBoxVisible(boolean visible) { this.checkBoxVisible = visible; return this; }
        /** The message's colour, a colour resource. */
        public Builder setTextColor(int colorRes) { this.textColor = colorRes; return this; }
        public Builder setButtonListener(DialogButtonListener l) { this.buttonListener = l; return this; }
        public Builder setCheckedChangeListener(CheckedChangeListener l) { this.checkedChangeListener = l; return this; }

        public Dialog build(Context context) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(title).setMessage(message).setCancelable(cancelable)
                    .setNegativeButton(leftText, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (buttonListener != null) buttonListener.onClickLeft((Dialog) dialog);
                        }
                    });
            if (rightVisible) {
                builder.setPositiveButton(rightText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (buttonListener != null) buttonListener.onClickRight((Dialog) dialog);
                    }
                });
            }
            if (checkBoxVisible) {
                CheckBox box = new CheckBox(context);
                box.setText(checkBoxText);
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        if (checkedChangeListener != null) checkedChangeListener.onCheckedChanged(checked);
                    }
                });
                builder.setView(box);
            }
            final AlertDialog dialog = builder.create();
            if (textColor != 0) {
                final int color = context.getResources().getColor(textColor);
                dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface d) {
                        android.widget.TextView text = dialog.findViewById(android.R.id.message);
                        if (text != null) text.setTextColor(color);
                    }
                });
            }
            return dialog;
        }
    }
}
