package io.github.prototypez.service.main;

import android.content.Context;

/**
 * Lets the check dialog report success: finishSelf closes it and means the check passed.
 */
public interface ImainForHuaweiDrm {

    /**
     * finish 华为设备高危校验dialog, 代表检验通过
     *
     * @param context context
     */
    void finishSelf(Context context);
}
