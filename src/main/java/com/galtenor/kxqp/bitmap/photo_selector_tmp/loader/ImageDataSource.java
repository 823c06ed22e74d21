package com.galtenor.kxqp.bitmap.photo_selector_tmp.loader;

import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.galtenor.kxqp.bitmap.photo_selector_tmp.bean.ImageFolder;
import com.galtenor.kxqp.bitmap.photo_selector_tmp.bean.ImageItem;
import com.sollevia.kxqp.gs.thread.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's pictures from the media store, off the main thread, and hands them to the
 * listener on the main thread: first a folder of all pictures, then one folder per directory.
 * With a path, only pictures under that path are read.
 */
public class ImageDataSource {

    public interface OnImagesLoadedListener {
        void onImagesLoaded(List<ImageFolder> folders);
    }

    public ImageDataSource(final FragmentActivity activity, final String path, final OnImagesLoadedListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        ThreadUtils.executeIo(() -> {
            final List<ImageFolder> folders = load(activity, path);
            main.post(() -> listener.onImagesLoaded(folders));
        });
    }

    private static List<ImageFolder> load(FragmentActivity activity, String path) {
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT};
        String selection = path == null ? null : MediaStore.Images.Media.DATA + " like ?";
        String[] args = path == null ? null : new String[]{path + "%"};
        List<ImageFolder> folders = new ArrayList<>();
        ImageFolder all = new ImageFolder();
        Map<String, ImageFolder> byDir = new LinkedHashMap<>();
        try (Cursor c = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, args, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (c != null && c.moveToNext()) {
                ImageItem item = new ImageItem();
                item.path = c.getString(0);
                item.width = c.getInt(1);
                item.height = c.getInt(2);
                if (item.path == null || !new File(item.path).exists()) {
                    continue;
                }
                all.images.add(item);
                File dir = new File(item.path).getParentFile();
                ImageFolder folder = byDir.get(dir.getAbsolutePath());
                if (folder == null) {
                    folder = new ImageFolder();
                    folder.name = dir.getName();
                    folder.path = dir.getAbsolutePath();
                    byDir.put(folder.path, folder);
                }
                folder.images.add(item);
            }
        }
        if (!all.images.isEmpty()) {
            all.name = "*";
            folders.add(all);
            folders.addAll(byDir.values());
        }
        return folders;
    }
}
