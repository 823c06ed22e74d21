package com.galtenor.kxqp.storage;

import android.content.Context;

import com.mibelor.masteraid.AppHelper;

import java.io.File;
import java.io.IOException;

/**
 * Where the ABI manager keeps APKs: downloaded builds (per package) and the copies an app's clone
 * space installs from (per package and space). Folder paths end with a separator.
 */
public class PathResolver {
    public static String getApkDir(Context context, String pkg) {
        return dir(new File(context.getFilesDir(), "abi_apk/" + pkg));
    }

    public static String getDataDir(Context context, String pkg, int uid) {
        return dir(new File(context.getFilesDir(), "abi_data/" + uid + "/" + pkg));
    }

    /** Copies the installed APK of pkg into its data folder (uid 0) as fileName; whether it is there. */
    public static boolean copyApkIfNeeded(Context context, String pkg, String fileName) {
        File target = new File(getDataDir(context, pkg, 0), fileName);
        if (target.exists()) {
            return true;
        }
        String installed = AppHelper.getApkPath(context, pkg);
        if (installed == null || !new File(installed).isFile()) {
            return false;
        }
        try {
            AppHelper.getInstance().copyFile(new File(installed), target);
            return true;
        } catch (IOException e) {
            target.delete();
            return false;
        }
    }

    public static boolean renameFile(File from, File to) {
        File dir = to.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        return from.renameTo(to);
    }

    private static String dir(File dir) {
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
