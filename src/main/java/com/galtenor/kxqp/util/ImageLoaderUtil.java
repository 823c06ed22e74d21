/*
 * Wraps Universal Image Loader behind static helpers that show images in views with shared
 * placeholder and caching options. The global loader is configured lazily. The first call to
 * getDisplayImageOptions, reached from either display path, runs initImageLoader under a lock and
 * then sets once, after which getImageLoader stops returning null. Display options are rebuilt on
 * every call, with rounded corners added only when asked for.
 */
package com.galtenor.kxqp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderUtil {
    public static final QueueProcessingType DEFALUT_QUEUEPROCESSINGTYPE = QueueProcessingType.FIFO;
    private static final String TAG = "ImageLoaderUtil";
    private static ImageLoader imageLoader;
    private static boolean inited = false;
    /**
     * Set only after the loader has been configured. It is read under mGetUserSync when deciding
     * whether to initialise, and read without the lock by getImageLoader.
     */
    static boolean once = false;
    private static Handler mHandler = new Handler(Looper.getMainLooper());
    private static Object mGetUserSync = new Object();
    private static long sFirstInitTime;

    public static ImageLoader getImageLoader() {
        // Returns null until a first display call has triggered setup, so callers must check the
        // result.
        return once ? imageLoader : null;
    }

    private static void initImageLoader(Context context) {
        initImageLoader(context, DEFALUT_QUEUEPROCESSINGTYPE);
    }

    /**
     * Configures the process-wide ImageLoader singleton, and the passed type sets whether queued
     * loads run first-in-first-out or last-in-first-out. Three worker threads load images, and
     * disk cache files are named by the MD5 hash of the URI.
     */
    public static void initImageLoader(Context context, QueueProcessingType fifo) {
        // Caps the memory cache at 2097152 bytes (2 MB) and the memory and disk cache sizes at
        // 10485760 bytes (10 MB); decoded images are limited to 480x800.
        ImageLoaderConfiguration build = new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(480, 800).threadPoolSize(3).threadPriority(4).tasksProcessingOrder(fifo).denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(2097152)).memoryCacheSize(10485760).memoryCacheSizePercentage(13).diskCacheSize(10485760).diskCacheFileCount(100).diskCacheFileNameGenerator(new Md5FileNameGenerator()).imageDownloader(new BaseImageDownloader(context)).defaultDisplayImageOptions(DisplayImageOptions.createSimple()).writeDebugLogs().build();
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(build);
    }

    public static void displayImage(Context context, String url, ImageView aware, ImageLoadingListener imageListener,
                                    int resId, int loadingId, int failedId) {
        // Building the options also performs the one-time loader setup, so it must come before the
        // displayImage call below.
        DisplayImageOptions options = getDisplayImageOptions(context, resId, loadingId, failedId, false);
        // Any error from the loader, including unchecked ones, is printed and not rethrown.
        try {
            imageLoader.displayImage(url, aware, options, imageListener);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Unlike displayImage, this takes any ImageAware target, can round the corners, and lets
     * exceptions from the loader reach the caller.
     */
    public static void displayImageBg(Context context, String url, ImageAware aware,
                                      ImageLoadingListener imageListener, int resId, int loadingId, int failedId, boolean isCorners) {
        loadImage(context, resId, loadingId, failedId, isCorners, url, aware, imageListener);
    }

    /**
     * i, i2 and i3 become the loading, empty-URI and failure images, in that order.
     */
    private static void loadImage(Context context, int i, int i2, int i3, boolean isCorners, String uri,
                                  final ImageAware aware, ImageLoadingListener imageListener) {

        DisplayImageOptions options = getDisplayImageOptions(context, i, i2, i3, isCorners);
        imageLoader.displayImage(uri, aware, options, imageListener);
    }

    private static DisplayImageOptions getDisplayImageOptions(Context context, int resId, int loadingId, int failedId, boolean flag) {
        // The lock keeps two threads calling at the same time from configuring the loader twice.
        // Because once is set only after setup returns, a setup that throws leaves it false, and
        // the next call tries again.
        synchronized (mGetUserSync) {
            if (!once) {
                initImageLoader(context);
                once = true;
            }
        }
        // resId is shown while loading, loadingId when the URI is empty, and failedId on error.
        // Loading starts after a 50 ms delay. Images are kept in memory and on disk, scaled down
        // by powers of two, and decoded as RGB_565 at two bytes per pixel. Callbacks are posted to
        // the main thread.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder().showImageOnLoading(resId).showImageForEmptyUri(loadingId).showImageOnFail(failedId).resetViewBeforeLoading(false).delayBeforeLoading(50).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).handler(new Handler(Looper.getMainLooper()));
        if (flag) {
            // Draws the bitmap with its corners rounded to a radius of 20 pixels.
            builder.displayer(new RoundedBitmapDisplayer(20));
        }
        return builder.build();
    }


    /**
     * Blocks the calling thread until the image is loaded, then returns the bitmap, or null if
     * loading fails. It uses the singleton directly without the lazy setup, so an earlier display
     * call must already have configured the loader. Results here are cached in memory only.
     */
    public static Bitmap getBitmap(String url){
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .considerExifParams(true)
                .cacheInMemory(true).build();

        return ImageLoader.getInstance().loadImageSync(url, options);
    }
}
