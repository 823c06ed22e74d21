package com.mibelor.masteraid.common;

import android.content.Context;
import android.content.res.Configuration;
import android.view.WindowManager;

import com.mibelor.masteraid.core.DisplayUtil;

/**
 * Dialog window sizes: in landscape a full-width dialog is narrowed to 360dp.
 */
public class WindowUtil {
    public static void adjustAttributes(Context context, WindowManager.LayoutParams lp) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            lp.width = DisplayUtil.dp2px(context, 360);
        }
    }
}
