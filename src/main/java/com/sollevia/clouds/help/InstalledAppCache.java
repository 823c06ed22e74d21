package com.sollevia.clouds.help;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * The packages installed on the device, read from the package manager and kept until a package
 * change clears them.
 */
public class InstalledAppCache {
    private static Set<String> packages;

    public static synchronized void clear(Context context) {
        packages = null;
    }

    /** Reads the installed packages; force reads them again even when some are kept. */
    public static synchronized void reload(Context context, boolean force) {
        if (force || packages == null) {
            packages = new HashSet<>();
            for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
                packages.add(info.packageName);
            }
        }
    }
}
