package com.mibelor.migration;

import android.content.Context;

import java.io.File;

/**
 * Where a cloned app of a space keeps its data and its package files.
 */
public class SpacePathUtil {

    /** The data folder of package pkg in space spaceId. */
    public static String getPackagePath(Context context, int spaceId, String pkg) {
        return new File(context.getFilesDir(), "spaces/" + spaceId + "/data/" + pkg).getAbsolutePath();
    }

    /** The package folder (base.apk and libs) of package pkg in space spaceId. */
    public static String getPackageDir(Context context, int spaceId, String pkg) {
        return new File(context.getFilesDir(), "spaces/" + spaceId + "/app/" + pkg).getAbsolutePath();
    }
}
