package com.mibelor.masteraid.core;

import android.content.Context;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * ABI facts of an APK, read from its native library folders (lib/&lt;abi&gt;/).
 */
public class DownloadManager2 {

    /** "arm64-v8a" or "armeabi-v7a"/"armeabi" by the APK's libraries, "none" without any, "" when unreadable. */
    public static String getAbi(String pkg, Context context, String apkPath) {
        boolean has64 = false;
        String abi32 = null;
        try (ZipFile zip = new ZipFile(apkPath)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                String name = e.nextElement().getName();
                if (name.startsWith("lib/arm64-v8a/")) {
                    has64 = true;
                } else if (name.startsWith("lib/armeabi-v7a/")) {
                    abi32 = "armeabi-v7a";
                } else if (name.startsWith("lib/armeabi/") && abi32 == null) {
                    abi32 = "armeabi";
                }
            }
        } catch (IOException e) {
            return "";
        }
        return has64 ? "arm64-v8a" : abi32 != null ? abi32 : "none";
    }

    /** Whether the APK has 64-bit ARM libraries. */
    public static boolean isArm64Pkg(Context context, String pkg, String apkPath) {
        return hasLib(apkPath, "lib/arm64-v8a/");
    }

    /** Whether the APK has 32-bit ARM libraries. */
    public static boolean isArm32Pkg(Context context, String pkg, String apkPath) {
        return hasSo32(context, pkg, apkPath);
    }

    public static boolean is64BitApk(Context context, String pkg, String apkPath) {
        return isArm64Pkg(context, pkg, apkPath);
    }

    public static boolean hasSo32(Context context, String pkg, String apkPath) {
        return hasLib(apkPath, "lib/armeabi-v7a/") || hasLib(apkPath, "lib/armeabi/");
    }

    public static boolean hasNoSo(Context context, String pkg, String apkPath) {
        return "none".equals(getAbi(pkg, context, apkPath));
    }

    public static boolean isOnlyArm64(Context context, String pkg, String apkPath) {
        return isArm64Pkg(context, pkg, apkPath) && !hasSo32(context, pkg, apkPath);
    }

    public static boolean isOnlyArm32(Context context, String pkg, String apkPath) {
        return hasSo32(context, pkg, apkPath) && !isArm64Pkg(context, pkg, apkPath);
    }

    /** Whether the APK runs in a 64-bit process: it has 64-bit libraries or none. */
    public static boolean checkSupport64(Context context, String pkg, String apkPath) {
        return isArm64Pkg(context, pkg, apkPath) || hasNoSo(context, pkg, apkPath);
    }

    /** Whether the APK runs in this process's ABI. */
    public static boolean isArm64Match(Context context, String pkg, String apkPath) {
        return hasNoSo(context, pkg, apkPath) || (android.os.Process.is64Bit()
                ? isArm64Pkg(context, pkg, apkPath) : hasSo32(context, pkg, apkPath));
    }

    /** Whether the installed pkg runs in this process's ABI (false when it is not installed). */
    public static boolean checkArmMatch(Context context, String pkg) {
        String path = com.mibelor.masteraid.AppHelper.getApkPath(context, pkg);
        return path != null && isArm64Match(context, pkg, path);
    }

    /** Where the clone space keeps its copy of pkg's APK. */
    public static String getDataApkPath(Context context, String pkg) {
        return com.galtenor.kxqp.storage.PathResolver.getDataDir(context, pkg, 0) + pkg + ".apk";
    }

    private static boolean hasLib(String apkPath, String folder) {
        try (ZipFile zip = new ZipFile(apkPath)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                if (e.nextElement().getName().startsWith(folder)) {
                    return true;
                }
            }
        } catch (IOException e) {
            return false;
        }
        return false;
    }
}
