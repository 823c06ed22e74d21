package com.sollevia.image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.b_2;
import com.bumptech.glide.f.a.d;
import com.bumptech.glide.i;

import java.lang.ref.WeakReference;

public class ImageLoader {


    /**
     * Dereferences the WeakReference once; if the context was collected, get() yields null and is
     * passed on unchanged.
     */
    public void loadBitmap(WeakReference<Context> context, Uri mUri, ImageView imageView) {
        b_2.b(context.get())
                .h()
                .a(mUri)
                .a(imageView);
    }

    /**
     * An empty or null URL returns early, so the view keeps whatever image it already shows and no
     * error image is set.
     */
    public void loadWithPlaceholder(WeakReference<Context> context, String mUri, ImageView imageView, int errorResId) {
        if (TextUtils.isEmpty(mUri)) return;
        ((i) b_2.b(context.get())
                .a(mUri)
                .a(errorResId))
                .a(new d(imageView));
    }


    /**
     * 加载GIF
     */
    public void loadGif(WeakReference<Context> context, Uri mUri, ImageView imageView) {
        b_2.b(context.get())
                .i()
                .a(mUri)
                .a(imageView);
    }
}
