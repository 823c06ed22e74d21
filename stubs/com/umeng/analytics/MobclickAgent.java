// Stand-in for the Umeng analytics SDK (com.umeng.umsdk:common); called members only, no reporting.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static void onKillProcess(Context context) {
    }
}
