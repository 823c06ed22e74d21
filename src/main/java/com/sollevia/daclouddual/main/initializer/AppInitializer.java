/*
 * Base for app startup steps: subclasses must supply init and initAsync, while onCreate and
 * onConfigurationChanged are empty hooks to override as needed.
 */
package com.sollevia.daclouddual.main.initializer;

import android.content.Context;
import android.content.res.Configuration;

public abstract class AppInitializer {

    /**
     * Simple name of the runtime subclass, not of AppInitializer.
     */
    protected final String tag=this.getClass().getSimpleName();

    /**
     * @param context app context
     */
    public abstract void init(Context context) ;

    public abstract void initAsync( Context context);

    public void onCreate(){

    }


    public void onConfigurationChanged(Configuration newConfig) {
    }

}
