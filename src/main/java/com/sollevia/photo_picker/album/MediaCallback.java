/*
 * Receives either a loaded media list or a notice that nothing was found; EMPTY is a do-nothing
 * instance for callers that need no reaction.
 */
package com.sollevia.photo_picker.album;

import java.util.ArrayList;

public interface MediaCallback {
    void onLoaded(ArrayList<MediaMeta> media);

    void onEmpty();

    MediaCallback EMPTY = new MediaCallback() {
        @Override
        public void onLoaded(ArrayList<MediaMeta> media) {
        }

        @Override
        public void onEmpty() {
        }
    };
}
