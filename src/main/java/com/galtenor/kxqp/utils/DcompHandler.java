package com.galtenor.kxqp.utils;

import android.content.Context;
import android.content.Intent;

import java.util.Collections;

/**
 * ".action.dcomp": downloads one component named by the extras name, version, url and md5.
 */
public class DcompHandler {
    private final Context context;

    public DcompHandler(Context context, ReferenceListener listener) {
        this.context = context;
    }

    public void handle(Intent intent) {
        PluginInfo plugin = new PluginInfo();
        plugin.name = intent.getStringExtra("name");
        plugin.version = intent.getIntExtra("version", 0);
        plugin.url = intent.getStringExtra("url");
        plugin.md5 = intent.getStringExtra("md5");
        if (plugin.name != null && plugin.url != null && plugin.md5 != null) {
            UpdateHelper.updatePlugins(context, Collections.singletonList(plugin));
        }
    }
}
