package com.mibelor.masteraid.common.vip;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where downloaded APKs go: the app's external Download folder, which its file provider shares
 * with the installer.
 */
public class PathHelper {
    public static String getDownloadDir(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
