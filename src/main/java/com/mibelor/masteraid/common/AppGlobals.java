package com.mibelor.masteraid.common;

import android.content.Context;

import com.galtenor.kxqp.model.GlobalConfigBean;
import com.sollevia.daclouddual.main.application.MainApplication;

/**
 * The application context and global config for the ad engine.
 */
public class AppGlobals {

    public static Context getContext() {
        return MainApplication.instance;
    }

    /**
     * This program fetches no global config, so there is none: the engine then sends no
     * server-to-server load-time reports.
     */
    public static GlobalConfigBean getGlobalConfig(Context context) {
        return null;
    }
}
