package com.sollevia.daclouddual.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sollevia.clouds.R;

public class TrialGiftDialog extends Dialog {

    private TextView descView,knowView;

    public TrialGiftDialog(Context context) {
        super(context, R.style.theme_dialog_bg_transparent);
    }

    public static void show3(Context context) {
        new TrialGiftDialog(context).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_trail_get);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            window.setAttributes(lp);
        }

        knowView = (TextView) findViewById(R.id.i_know_tv);
        descView = (TextView) findViewById(R.id.desc_tv);
        String dayText = getContext().getString(R.string.three_days_free);
        // dayText is inserted through the format, so indexOf can locate it in the result. For
        // example, if it sits at index 10 with length 6, both spans cover 10 to 16.
        String text = String.format(getContext().getString(R.string.new_user_gift_desc), dayText);
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(text);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(getContext().getResources().getColor(R.color.tab_color_checked));
        int start = text.indexOf(dayText);
        // A size of 16 with dip set to true means 16 dp, so the text scales with screen density.
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(16, true);
        // Exclusive on both ends, so text inserted later at either edge does not take the style.
        stringBuilder.setSpan(sizeSpan, start, start + dayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(redSpan, start, start + dayText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        descView.setText(stringBuilder);
        knowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
