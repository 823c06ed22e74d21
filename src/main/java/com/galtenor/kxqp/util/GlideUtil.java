/*
 * Loads images with Glide into an ImageView, either as its foreground image or as its background,
 * with placeholder and error resources, optional rounded corners and optional disk caching. Every
 * path-based and AppInfo-based public overload wraps its arguments in an ImageSource and hands it
 * to setImageDrawable(Context, ImageSource, ImageView, ImageLoadingListener). That method picks a
 * Glide target: one bound to the view when the view sits under the Activity's decor view, and a
 * free CustomTarget otherwise. When a source asks for it, the method redraws the loaded bitmap
 * into an independent copy and returns that copy through cacheBitmap. The loadAs* methods at the
 * end are thinner wrappers that call Glide directly.
 */
package com.galtenor.kxqp.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.CustomViewTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.signature.ObjectKey;
import com.galtenor.kxqp.callback.ImageLoadingListener;
import com.sollevia.kxqp.gs.display.ResourceUtils;
import com.sollevia.clouds.VmChecker;
import com.sollevia.clouds.help.AppInfo;

import java.io.File;

public class GlideUtil {

    private static final String TAG = "GlideUtil";

    /**
     * Describes one image request to setImageDrawable: where to load from, which resources to show
     * while loading and on failure, how to display the result, and where to hand a copied bitmap.
     */
    public interface ImageSource {

        String getPath();

        /**
         * Maps a null path to an empty string, so that Glide.load and new File(...) in
         * setImageDrawable never receive null; File(String) throws NullPointerException on null.
         */
        default String getSafePath() {
            String p = getPath();
            if (p == null) {
                p = "";
            }
            return p;
        }

        void cacheBitmap(@Nullable Bitmap bitmap);

        int getPlaceholderRes();

        /**
         * With no override, a failed load shows the same resource as the placeholder.
         */
        default int getErrorRes() {
            return getPlaceholderRes();
        }

        boolean isBackground();

        boolean isRound();

        /**
         * When true, setImageDrawable copies each loaded bitmap with getDeepCopyBitmap and passes
         * the copy to cacheBitmap; when false, cacheBitmap is never called.
         */
        default boolean needsDeepCopy() {
            return false;
        }

        default boolean useDiskCache() {
            return true;
        }
    }

    /**
     * Builds one Glide bitmap request from the source, then attaches it to the view in one of
     * three ways: a background view target, Glide's own ImageView target, or a CustomTarget that
     * sets the view by hand. Any exception thrown while building or starting the request is caught
     * at the end, which reports failure and shows the error resource.
     */
    public static void setImageDrawable(Context context, ImageSource path, final ImageView view, final ImageLoadingListener loadingListener) {
        if (context == null) {
            return;
        }

        try {
            // The validity check only applies to Activity contexts; any other context goes
            // straight on to the load.
            if (context instanceof Activity && VmChecker.isContextInvalid(context)) {
                return;
            }

            final String safePath = path.getSafePath();
            // The request uses the application context, so Glide does not tie it to an Activity's
            // lifecycle; cleanup then depends on the target chosen below.
            RequestBuilder<Bitmap> builder = Glide.with(context.getApplicationContext()).asBitmap()
                    .load(safePath);

            if (!path.useDiskCache()) {
                builder = builder.diskCacheStrategy(DiskCacheStrategy.NONE);
            }

            // Rounded corners use a fixed 20 px radius. Once a transform is applied, Glide no
            // longer adds the ImageView's scale-type crop by itself, so CENTER_CROP views get an
            // explicit CenterCrop ahead of the rounding.
            if (path.isRound()) {
                int radius = 20;
                builder = builder.apply(new RequestOptions().transform(
                        view.getScaleType() == ImageView.ScaleType.CENTER_CROP ?
                                new MultiTransformation(new CenterCrop(), new RoundedCorners(radius))
                                : new RoundedCorners(radius)
                        ));
            }

            // For local files, the last-modified time becomes part of the cache key, so a
            // rewritten file at the same path loads again instead of coming from cache. A URL or
            // an empty path gives a File that doesn't exist, so no signature is added.
            File file = new File(safePath);
            if (file.exists()) {
                builder = builder.signature(new ObjectKey(file.lastModified()));
            }

            // getDecorView returns null for non-Activity contexts, so those always take the
            // CustomTarget branch further down.
            if (hasAddToDecorView(view, getDecorView(context))) {
                if (path.isBackground()) {
                    // The background placeholder is set by hand here, because the background
                    // target below never draws Glide's placeholder.
                    view.setBackgroundResource(path.getPlaceholderRes());
                    builder.into(new CustomViewTarget<ImageView, Bitmap>(view) {

                        // Left empty, so a cleared request leaves the current background in place.
                        @Override
                        protected void onResourceCleared(@Nullable Drawable placeholder) {
                        }

                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            try {
                                view.setBackgroundResource(path.getErrorRes());
                                if (loadingListener != null) {
                                    loadingListener.onLoadingFailed();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                            try {
                                Bitmap needCacheBitmap = bitmap;
                                // Only deep-copy sources replace the delivered bitmap. Glide keeps
                                // the bitmap it delivered, so the source and the view get the
                                // separate copy.
                                if (path.needsDeepCopy()) {
                                    needCacheBitmap = getDeepCopyBitmap(context, bitmap);
                                    path.cacheBitmap(needCacheBitmap);
                                }

                                view.setBackground(new BitmapDrawable(context.getResources(), needCacheBitmap));
                                if (loadingListener != null) {
                                    loadingListener.onLoadingComplete(needCacheBitmap);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    // For a foreground image, Glide's ImageView target shows the placeholder, the
                    // error resource and the result itself. The listener only reports the outcome.
                    builder
                            .placeholder(path.getPlaceholderRes())
                            .error(path.getErrorRes())
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    try {
                                        if (loadingListener != null) {
                                            loadingListener.onLoadingFailed();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    // Returning false lets Glide go on and show the error
                                    // resource.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap bitmap, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    try {
                                        // Unlike the other two branches, this one gives the copy
                                        // only to cacheBitmap. The listener and the view both get
                                        // Glide's original bitmap.
                                        if (path.needsDeepCopy()) {
                                            Bitmap needCacheBitmap = getDeepCopyBitmap(context, bitmap);
                                            path.cacheBitmap(needCacheBitmap);
                                        }

                                        if (loadingListener != null) {
                                            loadingListener.onLoadingComplete(bitmap);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return false;
                                }
                            })
                            .into(view);
                }
            } else {
                // This CustomTarget has no view, so the placeholder has to be set now. A
                // placeholder of 0 clears the image or the background.
                if (path.isBackground()) {
                    view.setBackgroundResource(path.getPlaceholderRes());
                } else {
                    view.setImageResource(path.getPlaceholderRes());
                }

                // A no-argument CustomTarget asks Glide for the original size. Nothing binds this
                // request to the view, so a later load into the same view does not cancel it.
                builder.into(new CustomTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        try {
                            Bitmap needCacheBitmap = bitmap;
                            if (path.needsDeepCopy()) {
                                needCacheBitmap = getDeepCopyBitmap(context, bitmap);
                                path.cacheBitmap(needCacheBitmap);
                            }

                            if (path.isBackground()) {
                                view.setBackground(new BitmapDrawable(context.getResources(), needCacheBitmap));
                            } else {
                                view.setImageDrawable(new BitmapDrawable(context.getResources(), needCacheBitmap));
                            }

                            if (loadingListener != null) {
                                loadingListener.onLoadingComplete(needCacheBitmap);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        try {
                            if (path.isBackground()) {
                                view.setBackgroundResource(path.getErrorRes());
                            } else {
                                view.setImageResource(path.getErrorRes());
                            }
                            if (loadingListener != null) {
                                loadingListener.onLoadingFailed();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
            }

        } catch (Exception ex) {
            // Reached by exceptions in the synchronous setup only; exceptions inside the callbacks
            // are caught and printed there.
            ex.printStackTrace();
            if (loadingListener != null) {
                loadingListener.onLoadingFailed();
            }
            if (path.isBackground()) {
                view.setBackgroundResource(path.getErrorRes());
            } else {
                view.setImageResource(path.getErrorRes());
            }
        }
    }

    // Walks up the root views to check whether the view belongs to the given decor view.
    private static boolean hasAddToDecorView(View view, View decorView) {
        // With no decor view, which is the case for non-Activity contexts, the view counts as not
        // attached.
        if (decorView == null) {
            return false;
        }

        // getRootView returns the view itself once it is the top of its hierarchy. The recursion
        // therefore stops after at most one step up: a view inside the activity reaches the decor
        // view and returns true, and a detached view returns itself and ends at false.
        if (view == decorView) {
            return true;
        }

        View root = view.getRootView();
        if (root == null) {
            return false;
        } else if (root != view) {
            return hasAddToDecorView(root, decorView);
        }
        return false;
    }

    /**
     * Returns null when the context isn't an Activity, or when the Activity has no window.
     */
    private static View getDecorView(Context context) {
        if (context instanceof Activity) {
            Window window = ((Activity) context).getWindow();
            if (window != null) {
                return window.getDecorView();
            }
        }
        return null;
    }

    /**
     * Produces an independent ARGB_8888 copy by wrapping the bitmap in a BitmapDrawable and
     * drawing it onto a new bitmap. The size comes from the drawable's intrinsic size, which
     * BitmapDrawable scales by the bitmap's density and the resources' density, so the copy's
     * pixel size can differ from the input. A null input gives null.
     */
    public static Bitmap getDeepCopyBitmap(Context context, Bitmap bitmap) {
        if (bitmap != null) {
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
            return drawableToBitmap(drawable);
        } else {
            return null;
        }
    }

    /**
     * Returns null when the drawable has no positive intrinsic size; a ColorDrawable, for example,
     * reports -1 and gets null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {

        int width = drawable.getIntrinsicWidth();// 取drawable的长宽
        int height = drawable.getIntrinsicHeight();
        if (width > 0 && height > 0) {
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The bounds cover the whole canvas, so the drawable fills the new bitmap exactly.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);// 把drawable内容画到画布中
            return bitmap;
        } else {
            return null;
        }

    }

    /**
     * Shows the app icon as a plain foreground image with the default_icon placeholder, and stores
     * a copy of the loaded bitmap back into the AppInfo.
     */
    public static void setUseAppIcon(Context context, AppInfo appInfo, ImageView view) {
        setImageDrawable(context, appInfo, view,
                ResourceUtils.getDrawableId(context, "default_icon"),
                false, false, null
        );
    }

    /**
     * Despite its name, this draws the icon as a rounded background rather than as the foreground
     * image.
     */
    public static void setRoundUseAppIcon(Context context, AppInfo appInfo, ImageView view) {
        setImageDrawable(context, appInfo, view,
                ResourceUtils.getDrawableId(context, "default_icon"),
                true, true, null
        );
    }

    /**
     * Adapts an AppInfo into an ImageSource. The icon path is read from appInfo on every getPath
     * call, and needsDeepCopy is true, so each successful load stores a fresh copy through
     * setIcon.
     */
    public static void setImageDrawable(Context context, AppInfo appInfo, ImageView view, int placeholderRes, boolean isBackground, boolean isRound, ImageLoadingListener loadingListener) {
        setImageDrawable(context, new ImageSource() {
            @Override
            public String getPath() {
                return appInfo.getAppIconPath();
            }

            @Override
            public int getPlaceholderRes() {
                return placeholderRes;
            }

            @Override
            public boolean isBackground() {
                return isBackground;
            }

            @Override
            public boolean isRound() {
                return isRound;
            }

            @Override
            public boolean needsDeepCopy() {
                return true;
            }

            @Override
            public void cacheBitmap(@Nullable Bitmap bitmap) {
                appInfo.setIcon(bitmap);
            }
        }, view, loadingListener);
    }

    /**
     * Same as the overload below with no listener: the icon goes into the view's background
     * without rounding.
     */
    public static void setUseAppIconAsBackground(Context context, AppInfo appInfo, ImageView view) {
        setUseAppIconAsBackground(context, appInfo, view, null);
    }

    public static void setUseAppIconAsBackground(Context context, AppInfo appInfo, ImageView view, ImageLoadingListener loadingListener) {
        setImageDrawable(context, appInfo, view,
                ResourceUtils.getDrawableId(context, "default_icon"),
                true, false, loadingListener
        );
    }

    /**
     * Same as the overload below with no listener: a rounded icon goes into the view's background.
     */
    public static void setUseAppIconAsRoundBackground(Context context, AppInfo appInfo, ImageView view) {
        setUseAppIconAsRoundBackground(context, appInfo, view, null);
    }

    public static void setUseAppIconAsRoundBackground(Context context, AppInfo appInfo, ImageView view, ImageLoadingListener loadingListener) {
        setImageDrawable(context, appInfo, view,
                ResourceUtils.getDrawableId(context, "default_icon"),
                true, true, loadingListener
        );
    }

    /**
     * Foreground, rounded load of a path with the default_icon placeholder. No copy is made and
     * cacheBitmap does nothing.
     */
    public static void setRoundUseAppIcon(Context context, String path, ImageView view) {
        setImageDrawable(context, new ImageSource() {
            @Override
            public String getPath() {
                return path;
            }

            @Override
            public int getPlaceholderRes() {
                // Looked up again on every call, and setImageDrawable calls it again for the
                // placeholder and for the error resource.
                return ResourceUtils.getDrawableId(context, "default_icon");
            }

            @Override
            public boolean isBackground() {
                return false;
            }

            @Override
            public boolean isRound() {
                return true;
            }

            @Override
            public void cacheBitmap(@Nullable Bitmap bitmap) {

            }
        }, view, null);
    }

    /**
     * Same as setRoundUseAppIcon(Context, String, ImageView) but without rounding.
     */
    public static void setUseAppIcon(Context context, String path, ImageView view) {
        setImageDrawable(context, new ImageSource() {
            @Override
            public String getPath() {
                return path;
            }

            @Override
            public int getPlaceholderRes() {
                return ResourceUtils.getDrawableId(context, "default_icon");
            }

            @Override
            public boolean isBackground() {
                return false;
            }

            @Override
            public boolean isRound() {
                return false;
            }

            @Override
            public void cacheBitmap(@Nullable Bitmap bitmap) {

            }
        }, view, null);
    }

    public static void setImageDrawable(Context context, String path, ImageView view) {
        setImageDrawable(context, path, view, true);
    }

    /**
     * Placeholder 0 means Glide gets no placeholder. On the off-window path the view is cleared
     * before loading.
     */
    public static void setImageDrawable(Context context, String path, ImageView view, boolean cacheInDisk) {
        setImageDrawable(context, path, 0, false, false, view, null, cacheInDisk);
    }

    public static void setImageDrawableAsBackground(Context context, String path, ImageView view) {
        setImageDrawable(context, path, 0, true, false, view, null);
    }

    public static void setImageDrawableAsRoundBackground(Context context, String path, ImageView view) {
        setImageDrawable(context, path, 0, true, true, view, null);
    }

    /**
     * Adapts an ImageLoadedCallback into a listener. Failures are ignored, and success passes
     * along the path and view given here.
     */
    public static void setImageDrawable(Context context, final String path, final int placeholderRes, final ImageView view, final ImageLoadedCallback callback) {
        setImageDrawable(context, path, placeholderRes, false, false, view, new ImageLoadingListener() {
            @Override
            public void onLoadingComplete(Bitmap bitmap) {
                if (callback != null) {
                    callback.onImageLoaded(path, view, bitmap);
                }
            }

            @Override
            public void onLoadingFailed() {
            }
        });
    }

    public static void setImageDrawable(Context context, String path, ImageView view, ImageLoadingListener loadingListener) {
        setImageDrawable(context, path, 0, false, false, view, loadingListener);
    }

    public static void setImageDrawable(Context context, String path, int placeholderRes, boolean isBackground, boolean isRound,
                                        ImageView view, ImageLoadingListener loadingListener) {

        setImageDrawable(context, path, placeholderRes, isBackground, isRound, view, loadingListener, true);
    }

    /**
     * Every String-path overload ends here. The ImageSource leaves needsDeepCopy at false and
     * takes its disk-cache choice from useDiskCache.
     */
    public static void setImageDrawable(Context context, String path, int placeholderRes, boolean isBackground, boolean isRound,
                                        ImageView view, ImageLoadingListener loadingListener, boolean useDiskCache) {

        setImageDrawable(context, new ImageSource() {
            @Override
            public String getPath() {
                return path;
            }

            @Override
            public int getPlaceholderRes() {
                return placeholderRes;
            }

            @Override
            public boolean isBackground() {
                return isBackground;
            }

            @Override
            public boolean isRound() {
                return isRound;
            }

            @Override
            public void cacheBitmap(@Nullable Bitmap bitmap) {

            }

            @Override
            public boolean useDiskCache() {
                return useDiskCache;
            }
        }, view, loadingListener);
    }

    /**
     * Success callback used by the placeholder overload above; it gets the requested path, the
     * target view and the loaded bitmap.
     */
    public interface ImageLoadedCallback {
        void onImageLoaded(String path, View view, Bitmap bitmap);
    }

    /**
     * Unlike setImageDrawable, this passes the given context to Glide.with, so the request follows
     * that context's lifecycle. The validity check here also covers non-Activity contexts.
     */
    public static void loadAsGif(Context context, Object o, int placeHolder, ImageView iv) {
        if (VmChecker.isContextInvalid(context)) {
            return;
        }

        Glide.with(context).asGif().load(o).placeholder(placeHolder).into(iv);
    }

    public static void loadAsBitMap(Context context, Object o, int placeHolder, ImageView iv) {
        if (VmChecker.isContextInvalid(context)) {
            return;
        }

        Glide.with(context).asBitmap().load(o).placeholder(placeHolder).into(iv);
    }

    /**
     * Passes a listener that returns false from both callbacks, so Glide's normal handling is
     * unchanged.
     */
    public static void loadAsBackground(Context context, Object o, int placeHolder, View view) {
        loadAsBackground(context, o, placeHolder, view, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target,
                                        boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        });
    }

    /**
     * The target only overrides onResourceReady, so the background changes only when a drawable is
     * ready. The placeholder is never drawn onto the view, and a failed load leaves the background
     * as it was.
     */
    public static void loadAsBackground(Context context, Object o, int placeHolder, View view, RequestListener<Drawable> listener) {
        if (VmChecker.isContextInvalid(context)) {
            return;
        }

        Glide.with(context).asDrawable()
                .load(o)
                .listener(listener)
                .placeholder(placeHolder)
                .into(new CustomTarget<Drawable>() {
                    @Override
                    public void onResourceReady(@NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        showDrawable(resource, transition);
                    }

                    public void showDrawable(Drawable resource, @Nullable Transition<? super Drawable> transition) {
                        view.setBackground(resource);
                    }

                    // Left empty, so the background keeps its drawable after the request is
                    // cleared.
                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {

                    }
                });
    }

    /**
     * Picks a GIF load only for paths ending in lowercase ".gif"; "a.GIF" goes to the bitmap
     * loader. A null or empty path does nothing and doesn't even set the placeholder.
     */
    public static void loadAsMix(Context context, String path, int placeHolder, ImageView iv) {
        if (!TextUtils.isEmpty(path)) {
            if (path.endsWith(".gif")) {
                GlideUtil.loadAsGif(context, path, placeHolder, iv);
            } else {
                GlideUtil.loadAsBitMap(context, path, placeHolder, iv);
            }
        }
    }
}
