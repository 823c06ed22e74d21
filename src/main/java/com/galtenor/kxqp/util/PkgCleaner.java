package com.galtenor.kxqp.util;

import android.content.Context;

import com.galtenor.kxqp.storage.PathResolver;

import java.io.File;

/**
 * Removes what a package left in a clone space's data folder.
 */
public class PkgCleaner {
    public static void clear(Context context, int uid, String pkg) {
        FileUtil.delete(new File(PathResolver.getDataDir(context, pkg, uid)));
    }
}
