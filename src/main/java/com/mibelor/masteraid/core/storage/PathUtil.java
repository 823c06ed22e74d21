package com.mibelor.masteraid.core.storage;

import android.content.Context;

import java.io.File;

/**
 * Where downloads go: the app's external download folder, or its private one (internal, or when
 * there is no external storage).
 */
public class PathUtil {
    public static String getDownloadDir(Context context, boolean internal) {
        File dir = internal ? null : context.getExternalFilesDir("download");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
