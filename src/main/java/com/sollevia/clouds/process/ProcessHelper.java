package com.sollevia.clouds.process;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.sollevia.clouds.VipUtil;

/**
 * Readies the calling process for plugin work: the app-wide state is set up and the process is
 * marked enabled.
 */
public class ProcessHelper {
    public static void prepare(Context context) {
        VipUtil vip = VipUtil.getInstance();
        vip.init(context);
        // Before Android 9 the process name cannot be asked; the main process is named as the app.
        vip.enableProcess(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName()
                : context.getPackageName(), true);
    }
}
