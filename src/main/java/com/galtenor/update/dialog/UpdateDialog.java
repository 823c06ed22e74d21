/*
 * Shows an update prompt with a version-and-size line, release notes, an ignore checkbox and
 * agree/disagree buttons, and reports button taps to a DialogListener. The child views are bound
 * in onCreate, which runs on the first show(), so callers must show the dialog before using the
 * setters that fill or hide views. setOptional hides the disagree button, checkbox and divider and
 * sets dialog cancelability, while setBlocking separately decides whether the back key is
 * swallowed. show and dismiss also play push-in and push-out animations on the window content
 * view.
 */
package com.galtenor.update.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtenor.update.R;
import com.galtenor.update.util.FileUtils;

public class UpdateDialog extends Dialog implements View.OnClickListener {

    /**
     * Inflated layout root, set in onCreate; null until the first show().
     */
    View dialogView;

    private TextView versionAndSizeText;
    private TextView descText;
    private CheckBox ignoreCheckBox;
    private TextView agreeText;
    private TextView disagreeText;
    private View dividerView;

    /**
     * Window content view found in init; the show and dismiss animations run on it.
     */
    View rootView;

    private DialogListener listener;

    /**
     * Read by BackKeyBlocker: while false the back key is consumed, so it cannot close the dialog.
     * Starts false and changes only through setBlocking.
     */
    private boolean cancelable = false;

    class BackKeyBlocker implements OnKeyListener {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Returning true swallows the event; any other key, or back once cancelable is true,
            // falls through to the dialog's default handling.
            return keyCode == KeyEvent.KEYCODE_BACK && !cancelable;
        }
    }

    public UpdateDialog(Context context) {
        this(context, R.style.update_no_title_2);
    }

    public UpdateDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    private void init() {
        // Must run before any content view is set, which happens later in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = getWindow().getDecorView().findViewById(android.R.id.content);
        setOnKeyListener(new BackKeyBlocker());
    }


    private void notifyAgree() {
        DialogListener listener = this.listener;
        // With no listener set, the tap is ignored.
        if (listener != null) {
            listener.onAgree(UpdateDialog.this);
        }
    }

    private void notifyDisagree() {
        DialogListener listener = this.listener;
        if (listener != null) {
            listener.onDisagree(UpdateDialog.this);
        }
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }



    public void setDescription(String desc) {
        descText.setText(desc);
    }

    public void setVersionAndSize(String version, long size) {
        // Example: version "2.1" and size 1536 give "2.1(1.5K)".
        versionAndSizeText.setText(version + "(" + FileUtils.formatSize(size) + ")");
    }

    public void setIgnoreChecked(boolean checked) {
        ignoreCheckBox.setChecked(checked);
    }

    public boolean isIgnoreChecked() {
        return ignoreCheckBox.isChecked();
    }

    public void setDownloading() {
        this.agreeText.setText("下载中");
        // A disabled view receives no clicks, so further taps on agree produce no more onAgree
        // calls.
        agreeText.setEnabled(false);
    }

    public void setOptional(boolean optional) {
        disagreeText.setVisibility(optional ? View.VISIBLE : View.GONE);
        ignoreCheckBox.setVisibility(optional ? View.VISIBLE : View.GONE);
        dividerView.setVisibility(optional ? View.VISIBLE : View.GONE);
        // The dialog is cancelable only when optional; the flag from setBlocking still decides
        // whether the back key ever reaches this cancel handling.
        setCancelable(optional);
    }

    public void setIgnoreVisible(boolean visible) {
        ignoreCheckBox.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setBlocking(boolean cancelable) {
        // The argument goes straight into cancelable: true lets the back key through, false makes
        // BackKeyBlocker swallow it.
        this.cancelable = cancelable;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.update_dialog_push_out);
        rootView.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        // Only the agree and disagree views have this class as click listener (set in onCreate);
        // any other id is ignored.
        if (v.getId() == R.id.agree_tv) {
            notifyAgree();
        } else if (v.getId() == R.id.disagree_tv) {
            notifyDisagree();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // WRAP_CONTENT makes the window size follow the inflated layout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        dialogView = View.inflate(getContext(), R.layout.update_dialog_new, null);
        setContentView(dialogView, params);

        versionAndSizeText = dialogView.findViewById(R.id.version_name_and_size);
        descText = dialogView.findViewById(R.id.desc_tv);
        ignoreCheckBox = dialogView.findViewById(R.id.cb_ignore);
        agreeText = dialogView.findViewById(R.id.agree_tv);
        disagreeText = dialogView.findViewById(R.id.disagree_tv);
        dividerView = dialogView.findViewById(R.id.divide_view);

        agreeText.setOnClickListener(this);
        disagreeText.setOnClickListener(this);
    }

    @Override
    public void show() {
        // The first super.show runs onCreate, so the child views exist before the animation starts
        // and before callers use the setters.
        super.show();
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.update_dialog_push_in);
        rootView.startAnimation(animation);
    }

    /**
     * Each callback receives the dialog itself; the dialog does not close on a tap, so each
     * handler decides whether to dismiss it.
     */
    public interface DialogListener {
        void onAgree(UpdateDialog dialog);
        void onDisagree(UpdateDialog dialog);
    }
}
