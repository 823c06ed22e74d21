package io.github.prototypez.service.huaweiAdvanced;

import android.app.Activity;

/**
 * Entry point for the device check; onCheck receives the Activity used to show its alert.
 */
public interface IHuaweiDrm {
    /**
     * 华为设备高危校验
     * check device for huawei devices
     *
     * @param activity alert activity
     */
    void onCheck(Activity activity);
}
