package com.mibelor.masteraid.core;

import android.content.Context;
import android.text.TextUtils;

import com.sollevia.base.util.ToastUtils;

/**
 * Short toasts from a string or a string resource; an empty text shows nothing.
 */
public class ToastUtil {

    public static void show(Context context, String text) {
        if (!TextUtils.isEmpty(text)) {
            ToastUtils.showToast(context, text);
        }
    }

    /** longTime asks for a long toast; the toast helper shows every toast for the same time. */
    public static void show(Context context, String text, boolean longTime) {
        show(context, text);
    }

    public static void show(Context context, int resId) {
        show(context, context.getString(resId));
    }

    public static void show(Context context, int resId, boolean longTime) {
        show(context, context.getString(resId), longTime);
    }

    public static void showText(Context context, String text) {
        show(context, text);
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }
}
