package com.sollevia.photo_picker.album;

/**
 * Splits media file paths: "/sdcard/DCIM/a.jpg" has the parent "/sdcard/DCIM", whose folder name
 * is "DCIM".
 */
final class PathUtils {
    static String getParentPath(String path) {
        int index = path.lastIndexOf('/');
        return index <= 0 ? null : path.substring(0, index);
    }

    static String getFolderName(String parentPath) {
        return parentPath.substring(parentPath.lastIndexOf('/') + 1);
    }
}
