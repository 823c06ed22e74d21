/*
 * Modal loading popup. The constructor applies a dialog theme and inflates a layout holding a
 * title and a ProgressWheel, and onCreate, which runs when the dialog is first shown, sizes the
 * window to 82 by 82 dp and attaches that layout. Back presses and outside touches do not close
 * it, so it closes through dismiss. Exceptions during either step are caught and ignored.
 */
package com.sollevia.base.base.dialog;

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

import com.sollevia.clouds.R;
import com.sollevia.base.base.view.ProgressWheel;
import com.sollevia.daclouddual.main.switcher.DimenUtil;

/**
 * 自定义loading对话框
 */
public class LoadingDialog extends Dialog {
    private TextView titleView;

    /**
     * Dialog size in dp, converted to pixels in onCreate.
     */
    private int widthDp = 82;
    private int heightDp = 82;
    private View contentView;

    public LoadingDialog(Context context) {
        super(context, R.style.theme_dialog_no_title2);
        try {
            initView(context);
        }catch (Exception e){
        }
    }


    private void initView(Context context) {
        int loading_progress = R.layout.dialog_loading_progress;
        contentView = LayoutInflater.from(context).inflate(loading_progress, null, false);
        int title1 = R.id.title;
        titleView = contentView.findViewById(title1);
        setCanceledOnTouchOutside(false);
        int bg_dialog_loading_progress = R.drawable.bg_dialog_loading_progress;
        Drawable drawableRes = context.getResources().getDrawable(bg_dialog_loading_progress);
        getWindow().setBackgroundDrawable(drawableRes);
        int bar = R.id.progress;
        ProgressWheel progress = contentView.findViewById(bar);
        // Sets the wheel's bar color to RGB 66, 141, 247.
        progress.setBarColor(Color.rgb(66, 141, 247));
    }

    public void setMessage(String title){
        // Stays null if inflation failed, so the message is then dropped.
        if (titleView!=null){
            titleView.setText(title);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Context context = getContext();
            setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Returning true consumes the back key, so back never dismisses the
                        // dialog; other keys go on to default handling.
                        return true;
                    } else {
                        return false;
                    }
                }
            });
            int width = DimenUtil.dpToPxInt(widthDp);
            int height = DimenUtil.dpToPxInt(heightDp);
            // The window's attribute object is edited in place; the same pixel size is also given
            // to the content view's layout parameters.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = width;
            lp.height = height;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            View contentView = this.contentView;
            setContentView(contentView, params);
        }catch (Exception e){
        }
    }
}
