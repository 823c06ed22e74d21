/*
 * Keeps a process-wide list of banner image paths in one eagerly created instance, used to tell
 * whether a path has been seen before. containForBanner both answers that question and records the
 * path, while the other methods add, remove or clear entries directly. Empty or null paths are
 * never stored, and the contains check before adding keeps the list free of duplicates.
 */
package com.galtenor.kxqp.avds;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class AvdImageFilterManager {
    private static AvdImageFilterManager sInstance = new AvdImageFilterManager();
    private List<String> bannerImgList = new ArrayList<>();

    private AvdImageFilterManager() {
    }

    public static AvdImageFilterManager getInstance() {
        if (sInstance == null) {
            synchronized (AvdImageFilterManager.class) {
                if (sInstance == null) {
                    sInstance = new AvdImageFilterManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the membership from before this call, then records the path. The first call with "a"
     * returns false, and later calls return true until removeImgFromBannerList or cleanBannerList
     * drops it.
     */
    public synchronized boolean containForBanner(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        boolean contains = bannerImgList.contains(path);

        addImgIntoBannerList(path);

        return contains;
    }

    public void addImgIntoBannerList(String path) {
        if (!TextUtils.isEmpty(path) && !bannerImgList.contains(path)) {
            bannerImgList.add(path);
        }
    }

    public void removeImgFromBannerList(String path) {
        if (!TextUtils.isEmpty(path) && bannerImgList.contains(path)) {
            bannerImgList.remove(path);
        }
    }

    public void cleanBannerList() {
        bannerImgList.clear();
    }
}
