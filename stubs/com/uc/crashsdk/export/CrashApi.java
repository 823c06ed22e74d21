// Stand-in for the UC crash SDK bundled with Umeng (com.umeng.umsdk:asms/apm); keeps the custom
// info it is given, reports nothing.
package com.uc.crashsdk.export;

import android.os.Bundle;

public class CrashApi {
    private static final CrashApi INSTANCE = new CrashApi();
    private final Bundle customInfo = new Bundle();

    public static CrashApi getInstance() {
        return INSTANCE;
    }

    public void updateCustomInfo(Bundle bundle) {
        customInfo.putAll(bundle);
    }
}
