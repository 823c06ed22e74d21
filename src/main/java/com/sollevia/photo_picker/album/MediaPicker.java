package com.sollevia.photo_picker.album;

import android.app.Activity;
import android.content.Intent;

import com.sollevia.photo_picker.PickerConfig;

import java.util.ArrayList;

/**
 * Opens the album: MediaPicker.with(activity).config(c).imageLoader(l).listener(cb); setting the
 * listener starts the album, which hands the chosen media to that listener.
 */
public class MediaPicker {
    static PickerCallback callback;
    private final Activity activity;
    private PickerConfig config;

    private MediaPicker(Activity activity) {
        this.activity = activity;
    }

    public static MediaPicker with(Activity activity) {
        return new MediaPicker(activity);
    }

    public MediaPicker config(PickerConfig config) {
        this.config = config;
        return this;
    }

    public MediaPicker imageLoader(MediaImageLoader loader) {
        MediaLoader.loader = loader;
        return this;
    }

    public void listener(PickerCallback listener) {
        callback = listener;
        activity.startActivity(new Intent(activity, AlbumActivity.class)
                .putExtra(AlbumActivity.EXTRA_CONFIG, config != null ? config : PickerConfig.builder().build()));
    }

    /**
     * Called by the album once the user confirms; the listener is used once.
     */
    static void deliver(ArrayList<MediaMeta> media) {
        PickerCallback listener = callback;
        callback = null;
        if (listener != null) listener.onMediaPicked(new ArrayList<>(media));
    }
}
