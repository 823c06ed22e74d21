package com.sollevia.photo_picker.album;

import android.content.Context;
import android.widget.ImageView;

/**
 * The picker screens draw media through the app's MediaImageLoader that MediaPicker was given.
 */
public final class MediaLoader {
    static MediaImageLoader loader;

    public static void display(Context context, MediaMeta media, ImageView imageView) {
        if (loader == null) return;
        if ("image/gif".equals(media.mimeType)) loader.loadGif(context, media, imageView);
        else loader.loadImage(context, media, imageView);
    }

    public static void displayThumbnail(Context context, MediaMeta media, ImageView imageView) {
        if (loader != null) loader.loadThumbnail(context, media, imageView);
    }

    public static void loadGif(Context context, MediaMeta media, ImageView imageView) {
        if (loader != null) loader.loadGif(context, media, imageView);
    }

    /**
     * Whether the preview opens with the shared-element transition (API 21 and above).
     */
    static boolean transition() {
        return LollipopUtils.supportsLollipop();
    }
}
