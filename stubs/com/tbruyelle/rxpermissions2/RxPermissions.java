/*
 * Stand-in for RxPermissions, which no registry serves (JitPack only): answers each permission
 * with its current state; a permission not yet granted is asked for through the activity, and
 * its answer is seen on the next check.
 */
package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observable;

public class RxPermissions {
    private final FragmentActivity activity;

    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setLogging(boolean logging) {
    }

    public boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public Observable<Permission> requestEach(String... permissions) {
        Permission[] results = new Permission[permissions.length];
        for (int i = 0; i < permissions.length; i++) {
            boolean granted = isGranted(permissions[i]);
            if (!granted) {
                ActivityCompat.requestPermissions(activity, new String[]{permissions[i]}, 42);
            }
            results[i] = new Permission(permissions[i], granted,
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]));
        }
        return Observable.fromArray(results);
    }
}
