package com.zero.support.common.component;

/**
 * Waits for a permission result on behalf of the component it is attached to.
 */
public interface PermissionCallback {
    void attach(ComponentViewModel component);

    void onRequestPermissionsResult(String[] permissions, int[] grantResults);
}
