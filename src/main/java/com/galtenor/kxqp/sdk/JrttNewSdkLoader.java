/*
 * Loads an ad SDK's factory class on demand from a dynamic jar, and switches a fixed set of
 * components in the app's own package on or off to match whether that SDK is allowed. loadSdk
 * first probes for the factory class through Reflecting. It loads the jar through InitialData only
 * when the probe finds nothing, so repeated calls are cheap once loading has succeeded.
 * getInstance hands out one lazily created instance. enabledComponent works only through
 * PackageManager, and the two methods share no state.
 */
package com.galtenor.kxqp.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.galtenor.kxqp.ui.InitialData;
import com.galtenor.kxqp.log.DebugLog;
import com.galtenor.kxqp.util.Reflecting;

public class JrttNewSdkLoader {
    private static final String TAG = "JrttNewSdkLoader";
    /**
     * Starts true, and isJrttNewAdCanUse reports it as is; nothing in this class assigns it.
     */
    private boolean jrttNewAdCanUse = true;

    public boolean isJrttNewAdCanUse() {
        return jrttNewAdCanUse;
    }

    public static JrttNewSdkLoader instance;

    /**
     * Creates the shared instance on the first call and returns that same one afterwards; because
     * the instance field is public, any non-null value set there directly is returned instead.
     */
    public static JrttNewSdkLoader getInstance() {
        if (instance == null) {
            instance = new JrttNewSdkLoader();
        }
        return instance;
    }

    public void loadSdk(Context context) {
        DebugLog.logDebug(TAG, "loadSdk: ");
        // A null context returns before any lookup, since both the class loader and InitialData
        // are taken from it.
        if (context == null) {
            return;
        }

        Class[] classes = new Class[]{Reflecting.getClass("com.galtenor.kxqp.avds.jrttnew.JrttNewFactory")};
        DebugLog.logDebug(TAG, "aClass = " + classes[0]);
        // A factory class that already resolves means the jar is on the lookup path, so loading it
        // again is skipped.
        if (classes[0] != null) {
            //已加载
            return;
        }
        // Reflecting needs a class loader before the jar is loaded and the class is resolved
        // again; a loader that is already set is kept rather than replaced.
        if (Reflecting.mClassLoader == null) {
            Reflecting.mClassLoader = context.getClassLoader();
        }
        try {
            // Any exception from loading or resolving is printed and swallowed, which leaves the
            // factory unresolved, so a later call tries again.
            InitialData.getInstance(context).loadDynamicJar("jrttnew", "com.galtenor.kxqp.avds.jrttnew.JrttNewFactory");
            classes[0] = Reflecting.getClass("com.galtenor.kxqp.avds.jrttnew.JrttNewFactory");
            DebugLog.logDebug(TAG, "loadSdk: aClass = " + classes[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void enabledComponent(Context context, boolean licenseSdkEnabled) {
        String[] excludeStartString = new String[]{
                "com.ss.android.downloadlib.activity.TTDelegateActivity"
                , "com.ss.android.downloadlib.core.download.DownloadReceiver"
                , "com.ss.android.downloadlib.guide.install.InstallGuideActivity"
                , "com.ss.android.socialbase.downloader.notification.DownloadNotificationService"
                , "com.ss.android.socialbase.downloader.downloader.DownloadService"
                , "com.ss.android.socialbase.downloader.downloader.IndependentProcessDownloadService"
                , "com.ss.android.socialbase.downloader.impls.DownloadHandleService"
                , "com.ss.android.socialbase.downloader.impls.RetryJobSchedulerService"
                , "com.ss.android.socialbase.downloader.downloader.SqlDownloadCacheService"
                , "com.ss.android.socialbase.appdownloader.DownloadHandlerService"
                , "com.ss.android.socialbase.appdownloader.view.DownloadSizeLimitActivity"
                , "com.ss.android.socialbase.appdownloader.view.DownloadTaskDeleteActivity"
                , "com.ss.android.socialbase.appdownloader.DownloadHandlerService"
                , "com.ss.android.socialbase.appdownloader.view.JumpUnknownSourceActivity"
                , "com.bytedance.sdk.openadsdk.activity.TTLandingPageActivity"
                , "com.bytedance.sdk.openadsdk.activity.TTVideoLandingPageActivity"
                , "com.bytedance.sdk.openadsdk.activity.TTRewardVideoActivity"
                , "com.bytedance.sdk.openadsdk.activity.TTFullScreenVideoActivity"
                , "com.bytedance.sdk.openadsdk.activity.base.TTDelegateActivity"
                , "com.bytedance.sdk.openadsdk.activity.base.TTWebPageActivity"
                , "com.bytedance.sdk.openadsdk.activity.base.TTPlayableWebPageActivity"
                , "com.bytedance.sdk.openadsdk.activity.base.TTVideoWebPageActivity"
                , "com.bytedance.sdk.openadsdk.activity.base.TTRewardVideoActivity"
                , "com.bytedance.sdk.openadsdk.activity.base.TTRewardExpressVideoActivity"
                , "com.bytedance.sdk.openadsdk.activity.base.TTFullScreenVideoActivity"
                , "com.bytedance.sdk.openadsdk.activity.base.TTFullScreenExpressVideoActivity"
                , "com.bytedance.sdk.openadsdk.multipro.aidl.BinderPoolService"
                , "com.bytedance.embedapplog.collector.Collector"
                , "com.bytedance.tea.crash.upload.CrashUploadService"
        };
        PackageManager pm = context.getPackageManager();
        final String myPkg = context.getPackageName();
        // Each name is paired with this app's own package, so only components of this app are
        // affected.
        for (String compStr : excludeStartString) {
            ComponentName comp = new ComponentName(myPkg, compStr);
            // The try sits inside the loop, so a component the system rejects, such as one that is
            // not declared, is skipped without stopping the rest.
            try {
                int origState = pm.getComponentEnabledSetting(comp);
                DebugLog.logDebug(TAG, "enabledComponent: state = " + licenseSdkEnabled + ", " + origState + ", " + comp);
                // Enabling moves DISABLED or DEFAULT to ENABLED, while disabling moves only
                // ENABLED to DISABLED, so a component still in DEFAULT keeps its manifest setting.
                // For example, licenseSdkEnabled false with state DEFAULT writes nothing, while
                // true with DEFAULT writes ENABLED.
                if (licenseSdkEnabled && (origState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED || origState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT)) {
                    // DONT_KILL_APP keeps the running process alive while the setting changes.
                    pm.setComponentEnabledSetting(comp, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
                } else if (!licenseSdkEnabled && origState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                    pm.setComponentEnabledSetting(comp, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
