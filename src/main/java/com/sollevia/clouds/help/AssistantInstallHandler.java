package com.sollevia.clouds.help;

import android.content.Context;

import com.galtenor.kxqp.manager.AbiManager;
import com.mibelor.masteraid.AppHelper;
import com.mibelor.masteraid.common.PrefsHelper;

/**
 * The assistant (the companion for the other ABI) was installed: its name and version are stored
 * where its removal clears them (prefs "abi_config").
 */
public class AssistantInstallHandler {
    public static void onInstalled(Context context) {
        String pkg = AbiManager.getAssistantPkgName(context);
        PrefsHelper.put(context, "abi_config", "assistant_pkg_name", pkg);
        PrefsHelper.put(context, "abi_config", "assistant_apk_ver", AppHelper.getInstalledVersion(context, pkg));
    }
}
