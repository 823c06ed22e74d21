package com.sollevia.photo_picker.album;

import java.util.ArrayList;

/**
 * Receives the media chosen in the album when the user confirms.
 */
public interface PickerCallback {
    void onMediaPicked(ArrayList<MediaMeta> list);
}
