package com.galtenor.kxqp.repository;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;

/**
 * App icons read from their files, kept in memory once read.
 */
public class IconRepository {
    private static IconRepository instance;
    private final LruCache<String, Bitmap> icons = new LruCache<>(64);

    public static synchronized IconRepository getInstance(Context context) {
        if (instance == null) {
            instance = new IconRepository();
        }
        return instance;
    }

    /** The icon in the file at path, or null when there is none. */
    public Bitmap loadIcon(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        Bitmap icon = icons.get(path);
        if (icon == null) {
            icon = BitmapFactory.decodeFile(path);
            if (icon != null) {
                icons.put(path, icon);
            }
        }
        return icon;
    }
}
