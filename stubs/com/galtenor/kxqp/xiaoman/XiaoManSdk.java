// Stand-in for the XiaoMan interactive-ad SDK (its dynamic jar "xiaoMan"): not an SDK. It is set up
// with an app key and secret (set-up fails when a test sets FAIL_INIT); a launch records what it was
// asked to open and opens nothing.
package com.galtenor.kxqp.xiaoman;

import android.app.Activity;
import android.content.Context;

import com.galtenor.kxqp.baseinterface.XiaoManOperation;

public class XiaoManSdk implements XiaoManOperation {
    public static volatile boolean FAIL_INIT;
    /** The last launch: remoteAppId, adslotId, uid. */
    public static volatile String[] lastLaunch;
    private static volatile XiaoManSdk instance;

    /** The set-up SDK, or null when set-up failed. */
    public static XiaoManSdk init(Context context, String appKey, String appSecret) {
        if (!FAIL_INIT && appKey != null && appSecret != null) {
            instance = new XiaoManSdk();
        }
        return instance;
    }

    /** Not set up, as in a new process. */
    public static void reset() {
        instance = null;
        lastLaunch = null;
        FAIL_INIT = false;
    }

    public static XiaoManSdk getInstance() {
        return instance;
    }

    @Override
    public Object getCampaignFragment(Context context, String appid, String sum, String remoteAppId) {
        return null;
    }

    @Override
    public void initSDK(Context context, String os, String sumVerion) {
    }

    @Override
    public void exposure(String exposure, String type, String aid, String postion) {
    }

    @Override
    public void LaunchXiaoMan(Activity activity, String remoteAppId, String adslotId, String uid, String aid, String ak) {
        lastLaunch = new String[]{remoteAppId, adslotId, uid};
    }
}
