package com.galtenor.kxqp.utils;

import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * ".action.checkcomp": checks the components (plugin jars) with the server and fetches the newer
 * ones; the extra "entrance" says who asked (2 when absent).
 */
public class CheckHandler {
    private final Context context;

    public CheckHandler(ReferenceListener listener, Context context) {
        this.context = context;
    }

    public void handle(Intent intent) {
        List<PluginInfo> plugins = UpdateHelper.requestPluginInfo(context, 5000, 5000,
                intent.getIntExtra("entrance", 2));
        UpdateHelper.updatePlugins(context, plugins);
    }
}
