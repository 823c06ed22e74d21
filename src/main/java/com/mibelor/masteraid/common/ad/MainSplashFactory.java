package com.mibelor.masteraid.common.ad;

import android.content.Context;

import com.galtenor.kxqp.avds.AvdsFactory;
import com.galtenor.kxqp.avds.InitFactory;

/**
 * The factory of the app's own splash (position 1, slot "sl_1"), made ahead in preload.
 */
public class MainSplashFactory {
    private static final MainSplashFactory INSTANCE = new MainSplashFactory();

    public static MainSplashFactory getInstance() {
        return INSTANCE;
    }

    /** Builds (and caches in InitFactory) the slot's factory ahead of the splash. */
    public void preload(Context context) {
        createFactory(context);
    }

    public AvdsFactory createFactory(Context context) {
        return new SplashAdFactory(context, 1).createFactory(InitFactory.getPref(InitFactory.KEY_SPLASH_NAME, 1));
    }
}
