/*
 * Startup step: init sets up stats and the native crash handler from the given context, while
 * initAsync starts CommonSupport.
 */
package com.sollevia.daclouddual.main.initializer;

import android.app.Application;
import android.content.Context;

import com.github.nativehandler.CrashHandler;
import com.zero.support.common.CommonSupport;
import com.sollevia.daclouddual.main.stats.StatsInitializer;

public class DefaultAppInitializer extends AppInitializer{

    private Application application;

    public DefaultAppInitializer(Application application){
        this.application=application;
    }

    @Override
    public void init(Context context) {
        StatsInitializer.init(context);

        //init crash handler
        CrashHandler.getInstance().init(context);

    }

    @Override
    public void initAsync( Context context) {

        // The cast requires the Application itself; an Activity or other context throws
        // ClassCastException.
        CommonSupport.init((Application) context);

    }



}
