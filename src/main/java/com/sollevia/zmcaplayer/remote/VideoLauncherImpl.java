package com.sollevia.zmcaplayer.remote;

import android.content.Context;

import com.sollevia.api.ConnectionManager;
import com.sollevia.zmcaplayer.client.VideoActivity;
import com.sollevia.zmcaplayer.utils.GlCacheUtils;

/**
 * Each call is passed straight to VideoActivity or GlCacheUtils with no state of its own.
 */
public class VideoLauncherImpl implements ConnectionManager {
    @Override
    public void applyConfig(Context context, ConnectionManager.ServerConfig config) {
        VideoActivity.invokeSelf(context, config);
    }

    @Override
    public void connect(Context context, String cacheKey) {
        // Despite its name, this call only trims the caches for the given key.
        GlCacheUtils.trimCaches(context, cacheKey);
    }

    @Override
    public boolean checkCredentials(Context context, String cacheKey, String cacheValue) {
        return GlCacheUtils.installCaches(context, cacheKey, cacheValue);
    }

}
