package com.galtenor.kxqp.bitmap.photo_selector_tmp.loader;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.galtenor.kxqp.bitmap.photo_selector_tmp.bean.ImageFolder;
import com.galtenor.kxqp.bitmap.photo_selector_tmp.bean.ImageItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The picker's state: the loaded folders, the selected pictures, and the file a camera shot goes to.
 */
public class PhotoSelector {
    private static final PhotoSelector INSTANCE = new PhotoSelector();
    private List<ImageFolder> imageFolders = new ArrayList<>();
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private File takeImageFile;

    public static PhotoSelector getInstance() {
        return INSTANCE;
    }

    public void reset() {
        imageFolders = new ArrayList<>();
        selected.clear();
        takeImageFile = null;
    }

    public void setImageFolders(List<ImageFolder> folders) {
        imageFolders = folders;
    }

    public List<ImageFolder> getImageFolders() {
        return imageFolders;
    }

    public File getTakeImageFile() {
        if (takeImageFile == null) {
            takeImageFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                    "IMG_" + System.currentTimeMillis() + ".jpg");
        }
        return takeImageFile;
    }

    /** Selects (or, with isAdd false, unselects) the picture at position. */
    public void selectImage(int position, ImageItem item, boolean isAdd) {
        if (isAdd) {
            selected.add(item);
        } else {
            selected.remove(item);
        }
    }

    public ArrayList<ImageItem> getSelectedImages() {
        return selected;
    }

    /** Tells the media store about a new picture file. */
    public static void scanImageFile(Context context, File file) {
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
    }
}
