/*
 * Reports activation statistics when a page of one app running in the virtual environment sends a
 * UI notice. The only intent handled carries the action_wechat_launch_activity_ui action together
 * with the matching package. For it, the service looks up the virtual app's ApplicationInfo and
 * reports a page event. When the intent marks a login, it also reports a login event and updates
 * two preference flags. Every other intent falls through to the default start result with no
 * effect.
 */
package com.galtenor.kxqp.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.mibelor.masteraid.AppHelper;
import com.mibelor.masteraid.core.DownloadManager2;
import com.mibelor.masteraid.common.AppContextProvider;
import com.mibelor.masteraid.common.StatisticsManager;
import com.mibelor.masteraid.common.PrefsHelper;
import com.mibelor.masteraid.core.VirtualPackageManager;
import com.galtenor.kxqp.util.JsonParamsBuilder;
import com.galtenor.kxqp.util.VirtualAppUtil;

public class VMIPCService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("VMIPCService", "onCreate: ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("VMIPCService", "onStartCommand: ");
        // Intents with no action are left alone. This also guards the action comparison below.
        if (intent == null || TextUtils.isEmpty(intent.getAction())) {
            return super.onStartCommand(intent, flags, startId);
        }
        String action = intent.getAction();
        if (TextUtils.equals(getPackageName() + ".action_wechat_launch_activity_ui", action)) {
            // A missing ui or uid extra reads as -1, and a missing login flag reads as false.
            int currentUi = intent.getIntExtra("ui", -1);
            boolean isLogin = intent.getBooleanExtra("isLogin", false);
            String pkgName = intent.getStringExtra("pkg");
            int uid = intent.getIntExtra("uid", -1);
            Log.d("VMIPCService", "onStartCommand: " + action + ", currentUI = " + currentUi + ", isLogin = " + isLogin + ", pkg = " + pkgName + ", " + uid);
            // Intents from any other package are ignored, even when the action matches.
            if (TextUtils.equals(pkgName, "com.tencent.mm")) {
                // A package not found for this uid is not reported (appInfo.sourceDir is read below).
                ApplicationInfo appInfo = VirtualPackageManager.getInstance().getApplicationInfo(uid, pkgName, 0);
                if (appInfo == null) {
                    return super.onStartCommand(intent, flags, startId);
                }
                //统计微信页面
                StatisticsManager.getInstance().newEvent().setEventName("激活路径统计-微信页面").setEventId(110000)
                        .setEventType(7)
                        .setAppKey(VirtualAppUtil.getAppKey(getApplicationContext(), pkgName, uid))
                        .setParams(JsonParamsBuilder.getInstance()
                                .newParams()
                                .put("pkg", pkgName)
                                .put("uid", uid)
                                .put("inner", appInfo.sourceDir.contains(getApplicationContext().getPackageName())
                                        ? 1 : 2)
                                .put("ver", AppHelper.getApkVersionCode(getApplicationContext(), appInfo.sourceDir))
                                .put("ui", currentUi)
                                .put("abi", DownloadManager2.getAbi(pkgName, getApplicationContext(), appInfo.sourceDir))
                                .put("install", AppHelper.isInstalled(getApplicationContext(), pkgName) ? 1 : 2)
                                .build())
                        .report(getApplicationContext());
                // The login event uses the same id with type 6. Its parameters match the page
                // event except that the ui value is left out.
                if (isLogin) {
                    StatisticsManager.getInstance().newEvent().setEventName("激活路径统计-微信登录成功").setEventId(110000)
                            .setEventType(6)
                            .setAppKey(VirtualAppUtil.getAppKey(getApplicationContext(), pkgName, uid))
                            .setParams(JsonParamsBuilder.getInstance()
                                    .newParams()
                                    .put("pkg", pkgName)
                                    .put("uid", uid)
                                    .put("inner", appInfo.sourceDir.contains(getApplicationContext().getPackageName())
                                            ? 1 : 2)
                                    .put("ver", AppHelper.getApkVersionCode(getApplicationContext(), appInfo.sourceDir))
                                    .put("install", AppHelper.isInstalled(getApplicationContext(), pkgName) ? 1 : 2)
                                    .put("abi", DownloadManager2.getAbi(pkgName, getApplicationContext(), appInfo.sourceDir))
                                    .build())
                            .report(getApplicationContext());

                    // Every reported login sets app_plugin_disable to true, whatever the uid.
                    PrefsHelper.putBoolean(getApplicationContext(), "app_info", "app_plugin_disable", true);
                    // wechat_login_success is set only for uid 0, and only while
                    // AppContextProvider.isEnabled is true.
                    if (AppContextProvider.isEnabled(getApplicationContext())
                            && uid == 0) {
                        PrefsHelper.putBoolean(getApplicationContext(), "app_info", "wechat_login_success", true);
                    }
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("VMIPCService", "onBind: " + intent);
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("VMIPCService", "onDestroy: ");
    }
}
