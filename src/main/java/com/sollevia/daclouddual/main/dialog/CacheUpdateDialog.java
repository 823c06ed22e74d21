/*
 * Full-screen, non-cancelable prompt that shows the engine cache size and waits for the user to
 * tap the agree button. The tap dismisses the dialog and then posts the optional onConfirm
 * runnable to the main thread, so the confirm action runs after the dialog has been closed.
 */
package com.sollevia.daclouddual.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sollevia.clouds.R;
import com.sollevia.daclouddual.main.data.EngineInfo;
import com.sollevia.kxqp.gs.thread.ThreadUtils;

public class CacheUpdateDialog extends Dialog {

    private Runnable onConfirm;
    private EngineInfo engineInfo;
    private TextView agreeView, descView;

    public CacheUpdateDialog(Context context, Runnable onConfirm, EngineInfo engineInfo) {
        super(context, R.style.theme_dialog_bg_transparent);
        this.onConfirm = onConfirm;
        this.engineInfo = engineInfo;
    }

    public static void show2(Context context, Runnable onConfirm, EngineInfo engineInfo) {
        new CacheUpdateDialog(context, onConfirm, engineInfo).show();
    }

    private void onAgreeClicked(View view) {
        dismiss();
        // onConfirm may be null, in which case agreeing only closes the dialog.
        if (onConfirm != null) {
            ThreadUtils.postMain(onConfirm);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_cache_update);
        // The back key and outside taps do not close it, which leaves the agree button as the only
        // way out.
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }
        final CacheUpdateDialog dialog = this;
        agreeView = (TextView) findViewById(R.id.agree_tv);
        agreeView.setOnClickListener(view -> dialog.onAgreeClicked(view));
        descView = (TextView) findViewById(R.id.desc_tv);
        // Uses the same cache_update_format string as the progress dialog, filled with
        // engineInfo.size.
        String text = String.format(getContext().getString(R.string.cache_update_format), engineInfo.size);
        descView.setText(text);
    }

}
