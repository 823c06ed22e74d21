/*
 * Checks the camera permission and continues the launch whether or not it is granted. When the
 * permission is already granted the step proceeds at once; otherwise it asks the user and proceeds
 * after the answer. The step's context must be an AbsMvvmActivity, because it is cast to one to
 * create RxPermissions.
 */
package com.sollevia.daclouddual.main.core.launch.step;

import android.Manifest;
import android.content.Context;
import android.util.Log;

import com.sollevia.base.base.activity.AbsMvvmActivity;
import com.sollevia.daclouddual.main.core.launch.LaunchController;
import com.sollevia.daclouddual.main.stats.EventReporter;
import com.sollevia.kxqp.gs.thread.ThreadUtils;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class PermissionStep extends LaunchStep {

    public PermissionStep(Context context, LaunchController controller) {
        super(context, controller);
    }

    @Override
    public void execute() {
        // 权限校验
        RxPermissions permissions = new RxPermissions((AbsMvvmActivity) context);
        permissions.setLogging(true);
        boolean cameraGranted = permissions.isGranted(Manifest.permission.CAMERA);
        if (cameraGranted) {
            proceed();
        } else {
            // The request runs on the main thread, and the progress dialog stays hidden until the
            // user's answer arrives.
            ThreadUtils.postMain(new Runnable() {
                @Override
                public void run() {
                    controller.hideProgress();
                    permissions.requestEach(Manifest.permission.CAMERA)
                            .subscribe(new Consumer<Permission>() {
                                @Override
                                public void accept(Permission permission) throws Exception {
                                    // These branches only report or log: a grant is reported to
                                    // EventReporter with the package name, and a denial is only
                                    // logged.
                                    if (permission.granted) {
                                        EventReporter.reportAppPermission(controller.getPkgName(), "CAMERA");
                                        Log.d("LCheckPermission", permission.name + " is granted.");
                                    } else if (permission.shouldShowRequestPermissionRationale) {
                                        Log.d("LCheckPermission", permission.name + " is denied. More info should be provided.");
                                    } else {
                                        Log.d("LCheckPermission", permission.name + " is denied.");
                                    }
                                    // Whatever the answer, the dialog is shown again with an empty
                                    // message, which keeps its previous text. The chain then
                                    // continues, so a denied camera does not block the launch.
                                    controller.showProgress("");
                                    proceed();
                                }
                            });
                }
            });
        }
    }
}
