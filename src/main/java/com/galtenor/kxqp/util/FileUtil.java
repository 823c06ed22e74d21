package com.galtenor.kxqp.util;

import java.io.File;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * File helpers of the ad engine, the ABI manager and the cloud app's engine update.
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

    /** Deletes an APK that is empty or cannot be read as an archive (a broken download). */
    public static void clearFile(File file) {
        try {
            new ZipFile(file).close();
        } catch (IOException e) {
            delete(file);
        }
    }
}
