/*
 * A lazily created singleton with two storage helpers that keep no state between calls.
 * getPublicDirectory resolves a public external directory and creates it if it is missing.
 * queryFileInfo reads the file path and display name behind a MediaStore content Uri.
 */
package com.sollevia.daclouddual.main.folder;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class StorageHelper {
    public static StorageHelper instance;

    /**
     * The synchronized block re-checks instance, so callers racing on the first call do not each
     * construct their own object.
     */
    public static StorageHelper getInstance() {
        if (instance == null) {
            synchronized (StorageHelper.class) {
                if (instance == null) {
                    instance = new StorageHelper();
                }
            }
        }
        return instance;
    }

    /**
     * type is an Environment directory constant such as DIRECTORY_PICTURES. The result is an
     * absolute path, and the directory is created first if it does not exist.
     */
    public String getPublicDirectory(String type) {
        String rootPath = null;
        // When neither condition holds, rootPath stays null and null is returned.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            rootPath = Environment.getExternalStoragePublicDirectory(type).getPath();
        }
        if (rootPath == null) {
            return null;
        }

        File rootDir = new File(rootPath);
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
        return rootDir.getAbsolutePath();
    }

    public String[] queryFileInfo(Uri mediaUri, Context hostContext) {
        if (mediaUri == null) {
            return null;
        }

        // Only the first row is read, and the two projected columns are returned in the same
        // order: path, then name.
        String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        Cursor query = hostContext.getContentResolver().query(mediaUri, proj, null, null, null);
        // A null or empty cursor yields null.
        if (query == null) {
            return null;
        }
        if (!query.moveToFirst()) {
            query.close();
            return null;
        }
        String path = query.getString(query.getColumnIndex(proj[0]));
        String name = query.getString(query.getColumnIndex(proj[1]));
        // The cursor is closed on every path that opened it before returning.
        query.close();

        return new String[]{path, name};
    }
}
