package com.sollevia.clouds.help.sync;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.mibelor.masteraid.common.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the list of installed packages (prefs "package_sync", "pkg_list", joined by ";") in step
 * with the device, for the app's processes that read it instead of asking the package manager.
 */
public class PackageSyncer {
    /** Writes the list as the device has it now (an unchanged list is written again, so force changes nothing). */
    public static void sync(Context context, boolean force) {
        List<String> pkgs = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            pkgs.add(info.packageName);
        }
        PrefsHelper.putString(context, "package_sync", "pkg_list", TextUtils.join(";", pkgs));
    }
}
