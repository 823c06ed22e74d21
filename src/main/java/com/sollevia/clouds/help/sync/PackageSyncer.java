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
    /** force writes the list even when it has not changed. */
    public static void sync(Context context, boolean force) {
        List<String> pkgs = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            pkgs.add(info.packageName);
        }
        String joined = TextUtils.join(";", pkgs);
        if (force || !joined.equals(PrefsHelper.getString(context, "package_sync", "pkg_list", ""))) {
            PrefsHelper.putString(context, "package_sync", "pkg_list", joined);
        }
    }
}
