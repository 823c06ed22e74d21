package com.galtenor.kxqp.bitmap.photo_selector_tmp.util;

import android.app.Activity;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.galtenor.kxqp.bitmap.photo_selector_tmp.bean.ImageItem;
import com.galtenor.kxqp.bitmap.photo_selector_tmp.loader.PhotoSelector;

import java.io.File;
import java.util.List;

/**
 * Cropping support of the picker: where crops go, file URIs for the crop screen, and the callback
 * of whoever opened the picker when a crop is done.
 */
public class PhotoHelper {

    public interface OnCropListener {
        void onCropFinished(String path);
    }

    private static final PhotoHelper INSTANCE = new PhotoHelper();
    private OnCropListener listener;

    public static PhotoHelper getInstance() {
        return INSTANCE;
    }

    public void setOnCropListener(OnCropListener listener) {
        this.listener = listener;
    }

    /** Hands the last selected (cropped) picture to the listener. */
    public void onCropFinished() {
        List<ImageItem> selected = PhotoSelector.getInstance().getSelectedImages();
        if (listener != null && !selected.isEmpty()) {
            listener.onCropFinished(selected.get(selected.size() - 1).path);
        }
    }

    public static String getCropDir(Activity activity) {
        File dir = activity.getExternalFilesDir("crop");
        if (dir == null) {
            dir = new File(activity.getFilesDir(), "crop");
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** A content URI through the app's file provider, or a file URI for files it does not share. */
    public static Uri getUriForFile(File file, Activity activity) {
        try {
            return FileProvider.getUriForFile(activity, activity.getPackageName() + ".zmfileprovider", file);
        } catch (IllegalArgumentException e) {
            return Uri.fromFile(file);
        }
    }
}
