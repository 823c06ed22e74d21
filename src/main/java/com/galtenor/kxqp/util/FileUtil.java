package com.galtenor.kxqp.util;

import java.io.File;

/**
 * File helpers of the ad engine and the ABI manager.
 */
public class FileUtil {

    /**
     * Deletes a file, or a folder with everything in it. Returns whether it is gone.
     */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
