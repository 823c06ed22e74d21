package com.sollevia.clouds.help.ad;

import android.content.Context;

import com.galtenor.kxqp.baseinterface.XiaoManOperation;
import com.galtenor.kxqp.xiaoman.XiaoManSdk;

/**
 * The XiaoMan interactive ads (non-standard ad platform 77), set up with the app key and secret of
 * the non-standard config; its operation opens the SDK's page for an ad slot.
 */
public class XiaoManHelper {

    public static void init(Context context, String appKey, String appSecret) {
        XiaoManSdk.init(context.getApplicationContext(), appKey, appSecret);
    }

    /** Whether set-up has succeeded. */
    public static boolean isInited() {
        return XiaoManSdk.getInstance() != null;
    }

    /** The SDK's operation, or null before a successful set-up. */
    public static XiaoManOperation getOperation(Context context) {
        return XiaoManSdk.getInstance();
    }
}
