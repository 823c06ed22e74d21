package com.mibelor.masteraid.common;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.sollevia.kxqp.gs.display.ResourceUtils;

/**
 * Shares the app's share text straight to a screen of WeChat (".ShareImgUI") or QQ
 * (".JumpActivity"); a toast when that app is not installed.
 */
public class WeChatShareHelper {
    private static final WeChatShareHelper INSTANCE = new WeChatShareHelper();
    private String text;

    public static WeChatShareHelper getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        text = ResourceUtils.getStringResource(activity, "share_client_to_friend");
    }

    public void share(Activity activity, String target) {
        String pkg = ".ShareImgUI".equals(target) ? "com.tencent.mm" : "com.tencent.mobileqq";
        String cls = ".ShareImgUI".equals(target) ? "com.tencent.mm.ui.tools.ShareImgUI"
                : "com.tencent.mobileqq.activity.JumpActivity";
        if (activity.getPackageManager().getLaunchIntentForPackage(pkg) == null) {
            com.mibelor.masteraid.core.ToastUtil.show(activity,
                    ResourceUtils.getStringResource(activity, "not_install_wechat"));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, text).setComponent(new ComponentName(pkg, cls));
        activity.startActivity(intent);
    }
}
