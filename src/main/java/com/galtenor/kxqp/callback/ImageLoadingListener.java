package com.galtenor.kxqp.callback;

import android.graphics.Bitmap;

/**
 * Result of an image load: the bitmap, or a failure.
 */
public interface ImageLoadingListener {
    void onLoadingComplete(Bitmap bitmap);

    void onLoadingFailed();
}
