/*
 * Shows a small, fixed-size modal spinner dialog with an optional message line. The constructor
 * inflates the layout, colours the progress wheel and sets the window background, keeping the
 * inflated view in a field. onCreate, which runs on the first show, attaches that view at 82×82 dp
 * and swallows the back key. Outside touches are also blocked, so the user can't dismiss it and
 * the caller must dismiss it in code.
 */
package com.sollevia.user.account.controls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galtenor.account.databinding.R;
import com.sollevia.base.base.view.ProgressWheel;

/**
 * 进度条
 */
public class LoadingDialog extends Dialog {

    private View loadingView;
    /**
     * Sizes in dp; onCreate converts them to pixels with dpToPx for both the window and the
     * content view.
     */
    private int heightDp = 82;
    private int widthDp = 82;
    private TextView titleView;

    public LoadingDialog(Context context) {
        super(context, R.style.account_theme_dialog_no_title2);
        // Any setup error is caught and dropped, so construction never throws from here. titleView
        // and loadingView then stay null, and showMessage checks titleView for that.
        try {
            initView(context);
        } catch (Exception e) {
        }
    }

    /**
     * Rounds to the nearest pixel: 82 dp at density 2.75 gives 225.5 + 0.5 = 226 px.
     */
    private int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void initView(Context context) {
        // Inflated without a parent so onCreate can attach it with its own pixel-sized layout
        // params.
        loadingView = LayoutInflater.from(context).inflate(
                R.layout.account_dialog_loading_progress, null, false);
        titleView = (TextView) loadingView.findViewById(R.id.title);
        setCanceledOnTouchOutside(false); // 设置弹窗外的背景不可点击
        Drawable drawable = context.getResources().getDrawable(R.drawable.account_bg_dialog_loading_progress);
        getWindow().setBackgroundDrawable(drawable);
        final ProgressWheel progressWheel = (ProgressWheel) loadingView.findViewById(R.id.progress);
        final int color = Color.rgb(15, 157, 88);
        progressWheel.setBarColor(color);
    }

    public void showMessage(String message) {
        try {
            // show() runs first and the text is set after it. The title view already exists
            // because initView created it in the constructor.
            show();
            if (titleView != null) {
                titleView.setText(message);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Context context = getContext();
            setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Consuming the back key keeps the dialog up until code dismisses it. Every
                    // other key returns false and goes on to normal handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        return true;
                    }
                    return false;
                }
            });

            int height = dpToPx(context, heightDp);
            int width = dpToPx(context, widthDp);

            final WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = width;
            params.height = height;

            LinearLayout.LayoutParams loadingParams = new LinearLayout.LayoutParams(width, height);
            setContentView(loadingView, loadingParams);
        } catch (Exception e) {
        }
    }
}
