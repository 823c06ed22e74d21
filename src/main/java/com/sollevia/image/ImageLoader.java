/*
 * Loads images into ImageViews through Glide, taking the context from a weak reference: as a still
 * bitmap, as an animated GIF, or from a string address with a placeholder.
 */
package com.sollevia.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.DrawableImageViewTarget;

import java.lang.ref.WeakReference;

public class ImageLoader {


    public void loadBitmap(WeakReference<Context> context, Uri mUri, ImageView imageView) {
        Glide.with(context.get())
                .asBitmap()
                .load(mUri)
                .into(imageView);
    }

    public void loadWithPlaceholder(WeakReference<Context> context, String mUri, ImageView imageView, int errorResId) {
        // A null or empty address returns without touching the view, so it keeps whatever it
        // showed.
        if (TextUtils.isEmpty(mUri)) return;
        // The resource passed as errorResId is shown as the placeholder while the request runs.
        Glide.with(context.get())
                .load(mUri)
                .placeholder(errorResId)
                .into(new DrawableImageViewTarget(imageView));
    }


    /**
     * 加载GIF
     */
    public void loadGif(WeakReference<Context> context, Uri mUri, ImageView imageView) {
        Glide.with(context.get())
                .asGif()
                .load(mUri)
                .into(imageView);
    }
}
