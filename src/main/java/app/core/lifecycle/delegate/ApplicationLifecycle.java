package app.core.lifecycle.delegate;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import com.sollevia.daclouddual.main.initializer.AppInitializer;
import com.sollevia.daclouddual.main.initializer.DefaultAppInitializer;

/**
 * The Application's lifecycle handed on to the program's initializer, as MainApplication does it:
 * in the main process only (known from Android 9 on; before, in every process), init when the base
 * context is attached, initAsync on create.
 */
public class ApplicationLifecycle {

    private static final ApplicationLifecycle INSTANCE = new ApplicationLifecycle();

    private Context base;
    private AppInitializer delegate;

    public static ApplicationLifecycle getInstance() {
        return INSTANCE;
    }

    public void attachBaseContext(Context base) {
        this.base = base;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || base.getPackageName().equals(Application.getProcessName())) {
            delegate = new DefaultAppInitializer((Application) null);
            delegate.init(base);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (delegate != null) {
            delegate.onConfigurationChanged(newConfig);
        }
    }

    public void onCreate() {
        if (delegate != null) {
            delegate.initAsync(base.getApplicationContext());
            delegate.onCreate();
        }
    }

    public void onLowMemory() {
    }

    public void onTerminate() {
    }

    public void onTrimMemory(int level) {
    }
}
