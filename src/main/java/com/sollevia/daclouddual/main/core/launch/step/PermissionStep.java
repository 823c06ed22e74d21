package com.sollevia.daclouddual.main.core.launch.step;

import android.Manifest;
import android.content.Context;
import android.util.Log;

import com.sollevia.base.base.activity.AbsMvvmActivity;
import com.sollevia.daclouddual.main.core.launch.LaunchController;
import com.sollevia.daclouddual.main.stats.EventReporter;
import com.sollevia.kxqp.gs.thread.ThreadUtils;

/**
 * Requests camera permission, but the chain continues whether the user grants or denies it.
 */
public class PermissionStep extends LaunchStep {

    public PermissionStep(Context context, LaunchController controller) {
        super(context, controller);
    }

    @Override
    public void execute() {
        // 权限校验
        com.b.a.b_2 permissions = new com.b.a.b_2((AbsMvvmActivity) context);
        permissions.a(true);
        boolean cameraGranted = permissions.a(Manifest.permission.CAMERA);
        if (cameraGranted) {
            proceed();
        } else {
            // The permission request and dialog work must run on the UI thread; the progress
            // dialog is hidden so it does not cover the system prompt.
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    controller.hideProgress();
                    permissions.d(Manifest.permission.CAMERA)
                            .subscribe(new a.b.d.f<com.b.a.a_2>() {
                                @Override
                                public void a(com.b.a.a_2 permission) throws Exception {
                                    if (permission.b) {
                                        EventReporter.reportAppPermission(controller.getPkgName(), "CAMERA");
                                        Log.d("LCheckPermission", permission.a + " is granted.");
                                    } else if (permission.c) {
                                        Log.d("LCheckPermission", permission.a + " is denied. More info should be provided.");
                                    } else {
                                        Log.d("LCheckPermission", permission.a + " is denied.");
                                    }
                                    // Progress is shown again before continuing, because the
                                    // following steps expect it to be visible.
                                    controller.showProgress("");
                                    proceed();
                                }
                            });
                }
            });
        }
    }
}
