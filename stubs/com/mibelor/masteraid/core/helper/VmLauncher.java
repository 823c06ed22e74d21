// Stand-in for the multi-open engine's clone launcher (a host program outside this repository).
// launch() starts the clone in the MultiAppManager stand-in; no cloned app really runs.
package com.mibelor.masteraid.core.helper;

import android.content.Context;

import com.mibelor.masteraid.MultiAppManager;
import com.sollevia.clouds.help.AppInfo;

public class VmLauncher {
    private static final VmLauncher INSTANCE = new VmLauncher();
    private AppInfo app;
    private boolean launching;

    public static VmLauncher getInstance() {
        return INSTANCE;
    }

    public VmLauncher setApp(AppInfo app) {
        this.app = app;
        return this;
    }

    public VmLauncher setLaunching(boolean launching) {
        this.launching = launching;
        return this;
    }

    public void launch(Context context) {
        if (app != null) {
            MultiAppManager.getInstance().startApp(context, app.getPath(), app.getAppPackageName(), app.getUid(), app.withPlugin);
        }
    }

    /** Lets go of the app unless a launch is still in progress. */
    public void stop() {
        if (!launching) {
            app = null;
        }
    }
}
