/*
 * Helpers that fill a TextView from string resources: a format string with a tappable blue,
 * non-underlined segment that runs a ConditionalAction, plain formatted text, a price with a small
 * currency sign before larger digits, and a struck-through original price.
 */
package com.sollevia.base.text;

import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.sollevia.clouds.R;
import com.sollevia.base.action.ConditionalAction;

/**
 * 文本样式工具类
 */
public class TextStyler {

    /**
     * 设置带点击效果的文字
     */
    public static void setClickableSpanText(TextView textView, int formatResId, int clickResId, ConditionalAction action) {
        String orig = textView.getContext().getResources().getString(formatResId);
        String click = textView.getContext().getResources().getString(clickResId);
        // The format resource takes the clickable text as its %s argument.
        String text = String.format(orig, click);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                int blue_main_theme = R.color.blue_main_theme;
                ds.setColor(textView.getResources().getColor(blue_main_theme));
            }

            @Override
            public void onClick(View widget) {
                if (action != null) {
                    action.execute();
                }
            }
        };

        SpannableString spannableString = new SpannableString(text);

        // The span starts at the first 《 in the formatted text and covers as many characters as
        // the clickable text, so it lines up only when that text begins with 《; e.g. with 《 at
        // index 2 and a 4-character clickable text, the span covers indexes 2 to 6.
        int start = text.indexOf("《");
        // No span is added when 《 is missing or is the last character.
        if (start >= 0 && start < spannableString.length() - 1) {
            int end = start + click.length();
            spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * 设置格式化文字
     */
    public static void setFormattedText(TextView textView, int formatResId, String value) {
        String format = textView.getContext().getResources().getString(formatResId);
        String finalText = String.format(format, value);
        textView.setText(finalText);
    }

    /**
     * 设置价格样式
     */
    public static void setPriceText(TextView textView, String price) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("￥" + price);
        // Sizes are in dp: 14 for the sign at index 0, 26 for every character after it.
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(14, true), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new AbsoluteSizeSpan(26, true), 1, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableStringBuilder);
    }

    /**
     * 设置原价
     */
    public static void setStrikethroughPrice(TextView textView, String price) {
        int originPrice = R.string.origin_price;
        String originPriceText = textView.getContext().getResources().getString(originPrice);
        String originPriceShow = String.format(originPriceText, price);
        textView.setText(originPriceShow);
        // The strike-through paint flag is ORed in and stays on the view for any text set later.
        textView.setPaintFlags(textView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
