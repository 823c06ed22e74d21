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
}
