package com.mibelor.masteraid;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.mibelor.masteraid.core.VirtualPackageManager;

import java.io.File;

/**
 * Installs an APK into a clone space (uid) of the multi-open engine. The engine keeps one clone
 * space per user; the Builder's flags are the engine's install options.
 */
public class InstallRequest {

    public static int getUserCount(Context context) {
        return 1;
    }

    /** The folder the clone of pkg in space uid was installed from, or null when there is none. */
    public static String getInstalledDir(Context context, String pkg, int uid) {
        ApplicationInfo info = VirtualPackageManager.getInstance().getApplicationInfo(uid, pkg, 0);
        return info == null || info.sourceDir == null ? null : new File(info.sourceDir).getParent();
    }

    public static class Builder {
        private String apkPath;
        private int uid;
        private boolean replace;
        private boolean grantPermissions;
        private boolean verify;
        private boolean keepData;
        private boolean allowTest;
        private boolean optimize;

        public Builder setApkPath(String apkPath) { this.apkPath = apkPath; return this; }
        public Builder setUid(int uid) { this.uid = uid; return this; }
        public Builder setReplace(boolean replace) { this.replace = replace; return this; }
        public Builder setGrantPermissions(boolean grant) { this.grantPermissions = grant; return this; }
        public Builder setVerify(boolean verify) { this.verify = verify; return this; }
        public Builder setKeepData(boolean keepData) { this.keepData = keepData; return this; }
        public Builder setAllowTest(boolean allowTest) { this.allowTest = allowTest; return this; }
        public Builder setOptimize(boolean optimize) { this.optimize = optimize; return this; }

        /** Whether the APK could be read and went into the space (a present clone only with replace). */
        public boolean install(Context context) {
            if (apkPath == null || !new File(apkPath).isFile()) {
                return false;
            }
            PackageInfo pkg = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
            if (pkg == null || pkg.applicationInfo == null) {
                return false;
            }
            VirtualPackageManager vpm = VirtualPackageManager.getInstance();
            if (!replace && vpm.getApplicationInfo(uid, pkg.packageName, 0) != null) {
                return false;
            }
            ApplicationInfo info = pkg.applicationInfo;
            info.packageName = pkg.packageName;
            info.sourceDir = apkPath;
            vpm.install(uid, info);
            return true;
        }
    }
}
