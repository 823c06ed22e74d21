package com.sollevia.photo_picker.album;

import android.content.Context;
import android.widget.ImageView;

/**
 * Supplied by the app through MediaPicker: draws media into the picker's image views.
 */
public interface MediaImageLoader {
    void loadImage(Context context, MediaMeta entity, ImageView imageView);

    void loadThumbnail(Context context, MediaMeta entity, ImageView imageView);

    void loadGif(Context context, MediaMeta entity, ImageView imageView);
}
