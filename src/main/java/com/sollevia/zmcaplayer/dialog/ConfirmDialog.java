package com.sollevia.zmcaplayer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.galtenor.player.res.R;

public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private Runnable confirmAction;
    private Runnable cancelAction;
    private String confirmText;
    private String cancelText;
    private boolean dismissOnCancel;
    private boolean dismissOnConfirm;

    private TextView cancelButton;
    private TextView confirmButton;
    private TextView okButton;

    private String titleText;
    private String messageText;

    private TextView titleView;
    private TextView contentView;

    private ViewGroup confirmLayout;
    private ViewGroup okLayout;

    private int layoutMode;

    public ConfirmDialog(Context context) {
        this(context, R.style.client_theme_dialog_bg_transparent);
    }

    private ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onClick(View v) {
        // Comparing ids works only while the three buttons have distinct ids; onCreate must have
        // run first or the button fields are null.
        if (v.getId() == cancelButton.getId()) {
            if (cancelAction != null) cancelAction.run();
            // Returns early to keep the dialog open when dismissal is switched off for this
            // button.
            if (!dismissOnCancel) return;
        } else if (v.getId() == confirmButton.getId()) {
            if (confirmAction != null) confirmAction.run();
            if (!dismissOnConfirm) return;
        } else if (v.getId() == okButton.getId()) {
            if (confirmAction != null) confirmAction.run();
            if (!dismissOnConfirm) return;
        } else {
            return;
        }
        dismiss();
    }

    /**
     * Must run before show(), since onCreate reads these fields when it binds the views; a null
     * builder leaves every field at its default.
     */
    public void applyBuilder(Builder builder) {
        if (builder == null) {
            return;
        }

        confirmAction = builder.confirmAction;
        cancelAction = builder.cancelAction;
        confirmText = builder.confirmText;
        cancelText = builder.cancelText;
        dismissOnConfirm = builder.dismissOnConfirm;
        dismissOnCancel = builder.dismissOnCancel;
        titleText = builder.titleText;
        messageText = builder.messageText;
        layoutMode = builder.layoutMode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_network_player);

        Window window = getWindow();
        if (window != null) {
            // An empty ColorDrawable replaces the theme background so only the layout's own shape
            // shows.
            window.setBackgroundDrawable(new ColorDrawable());
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            int orientation = getContext().getResources().getConfiguration().orientation;
            // In landscape the dialog is two thirds of the screen width, e.g. 1920 px wide gives
            // 1280 px; in portrait it fills the width.
            layoutParams.width = orientation == Configuration.ORIENTATION_LANDSCAPE
                    ? getContext().getResources().getDisplayMetrics().widthPixels * 2 / 3
                    : ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
        titleView = this.findViewById(R.id.tv_title);
        contentView = this.findViewById(R.id.tv_content);

        confirmLayout = this.findViewById(R.id.layout_confirm);
        confirmButton = this.findViewById(R.id.tv_confirm);
        cancelButton = this.findViewById(R.id.tv_cancel);

        okLayout = this.findViewById(R.id.layout_ok);
        okButton = this.findViewById(R.id.tv_ok);

        // Looks these two buttons up again; the result is the same views found just above.
        cancelButton = this.findViewById(R.id.tv_cancel);
        confirmButton = this.findViewById(R.id.tv_confirm);

        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        titleView.setText(titleText);
        contentView.setText(messageText);
        confirmButton.setText(confirmText);
        cancelButton.setText(cancelText);
        okButton.setText(confirmText);

        // Mode 0 shows the confirm and cancel pair; any other value shows the single ok button.
        if (layoutMode == 0) {
            confirmLayout.setVisibility(View.VISIBLE);
            okLayout.setVisibility(View.GONE);
        } else {
            confirmLayout.setVisibility(View.GONE);
            okLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    public static void show(Context context, Builder builder) {
        ConfirmDialog confirmDialog = new ConfirmDialog(context);
        confirmDialog.applyBuilder(builder);
        confirmDialog.show();
    }

    /**
     * Defaults come from string resources, and both buttons dismiss the dialog unless this is
     * changed.
     */
    public static class Builder {
        Runnable confirmAction = null;
        Runnable cancelAction = null;
        String confirmText;
        String cancelText;
        boolean dismissOnConfirm;
        boolean dismissOnCancel;

        String titleText;
        String messageText;

        int layoutMode;

        public Builder(Context context) {
            this.confirmText = context.getString(R.string.client_dialog_confirm);
            this.cancelText = context.getString(R.string.client_dialog_cancel);
            this.dismissOnConfirm = true;
            this.dismissOnCancel = true;

            this.titleText = context.getString(R.string.client_dialog_title);
            this.messageText = context.getString(R.string.client_dialog_network_error_default);

            this.layoutMode = 0;
        }

        public Builder setLayoutMode(int mode) {
            this.layoutMode = mode;
            return this;
        }

        public Builder setConfirmAction(Runnable confirmAction) {
            this.confirmAction = confirmAction;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setCancelAction(Runnable cancelAction) {
            this.cancelAction = cancelAction;
            return this;
        }

        public Builder setMessage(String message) {
            this.messageText = message;
            return this;
        }
    }
}
