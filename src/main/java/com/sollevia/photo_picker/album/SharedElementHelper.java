package com.sollevia.photo_picker.album;

import android.util.SparseArray;
import android.view.View;

/**
 * Screen bounds of the album's visible cells, keyed by position, for the transition into the
 * preview; main thread only.
 */
final class SharedElementHelper {
    static final SparseArray<Bounds> sharedBounds = new SparseArray<>();

    static final class Bounds {
        final int position, left, top, width, height;

        private Bounds(int position, int left, int top, int width, int height) {
            this.position = position;
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }

        static Bounds of(View view, int position) {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            return new Bounds(position, location[0], location[1], view.getWidth(), view.getHeight());
        }
    }
}
