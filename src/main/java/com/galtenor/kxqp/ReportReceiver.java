/*
 * Listens for the app's own download-finished and installed broadcasts and for system package
 * added, removed and replaced broadcasts, and keeps a database of download records in step with
 * them. register adds this one shared receiver under two filters. onReceive posts the handling
 * through ThreadUtils.postMain: package changes refresh the package caches and are matched against
 * the pending install or the assistant package, and every broadcast then walks the stored download
 * records to report, mark or delete them. Removing the assistant package clears its saved config
 * and, on an IO thread, removes from each clone space the assistant apps listed as unavailable
 * there. Package changes also start a background refresh of the ABI config.
 */
package com.galtenor.kxqp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.galtenor.kxqp.avds.AdBaseBean;
import com.galtenor.kxqp.ui.InitialData;
import com.galtenor.kxqp.log.DebugLog;
import com.sollevia.kxqp.gs.thread.ThreadUtils;
import com.galtenor.kxqp.yingyongbao.DownloadDbHelper;
import com.galtenor.kxqp.manager.AbiManager;
import com.sollevia.clouds.VipManager;
import com.sollevia.clouds.DownloadReporter;
import com.sollevia.clouds.PendingInstall;
import com.sollevia.clouds.help.AssistantInstallHandler;
import com.sollevia.clouds.help.AppInfo;
import com.sollevia.clouds.help.PackageNameHelper;
import com.mibelor.masteraid.common.AppGlobals;
import com.sollevia.clouds.help.sync.PackageSyncer;
import com.sollevia.clouds.help.InstalledAppCache;
import com.mibelor.masteraid.common.PrefsHelper;
import com.mibelor.masteraid.AppHelper;
import com.mibelor.masteraid.MultiAppManager;
import com.mibelor.masteraid.core.VirtualPackageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ReportReceiver extends BroadcastReceiver {

    /**
     * Created on the first getInstance call and returned to every later caller, so the registered
     * flag below is shared by all of them.
     */
    private static ReportReceiver instance;
    public static List<DownloadInfo> downloadTasks = new ArrayList<>();

    private ReportReceiver() {
    }


    /**
     * 保存下载记录
     */
    public void saveRecord(Context context, DownloadInfo task) {
        // Stores the task's string form with the current time as insert time.
        // processDownloadRecords later parses that string by source and uses the insert time to
        // expire unmatched rows. The same string is the key for later updates and deletes of the
        // row.
        DownloadDbHelper.getInstance(context).insert(task.toString(), System.currentTimeMillis(), task.source, task.pos, "");
    }

    public static ReportReceiver getInstance() {
        if (instance == null) {
            instance = new ReportReceiver();
        }
        return instance;
    }

    public Object lock = new Object();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The action is read before posting, so the posted handler and the ABI refresh below
        // branch on the same value.
        final String action = intent.getAction();
        Log.d("ReportReceiver", "onReceive: action=" + action);

        final Context cxt = context;
        // All broadcast handling below, including the download-record scan, runs inside this
        // posted runnable and not directly in onReceive.
        ThreadUtils.postMain(new Runnable() {
            @Override
            public void run() {
                if (intent != null) {
                    boolean update = false;
                    if (TextUtils.equals(action, Intent.ACTION_PACKAGE_ADDED) || TextUtils.equals(action, Intent.ACTION_PACKAGE_REMOVED) || TextUtils.equals(action, Intent.ACTION_PACKAGE_REPLACED)) {
                        update = true;
                    }
                    if (update) {
                        // A package change makes the synced package list and the installed-app
                        // cache stale, so the cache is cleared before it is reloaded.
                        PackageSyncer.sync(context,true);
                        InstalledAppCache.clear(context);
                        InstalledAppCache.reload(context,true);
                    }
                    String pkgName;
                    Uri data = intent.getData();
                    if (data != null) {
                        // For package broadcasts the data URI looks like package:com.example.game,
                        // and its scheme-specific part is the package name. The app's own download
                        // broadcasts carry no URI, so pkgName stays null for them.
                        pkgName = data.getEncodedSchemeSpecificPart();
                    } else {
                        pkgName = null;
                    }
                    Log.d("ReportReceiver", "Data: " + pkgName);
                    if (TextUtils.equals(action, Intent.ACTION_PACKAGE_ADDED)) {
                        // An install is matched in order: first the pending install, reported with
                        // code 4 and then cleared so it is reported once; then the assistant
                        // package; then a locally downloaded app, which is only logged.
                        DownloadInfo curTask = PendingInstall.get();
                        if (curTask != null && TextUtils.equals(pkgName, curTask.packageName)) {
                            DownloadReporter.report(cxt, 4, curTask);
                            PendingInstall.set(null);
                        } else if (TextUtils.equals(pkgName, AbiManager.getAssistantPkgName(context))) {
                            AssistantInstallHandler.onInstalled(cxt);
                        } else if (AbiManager.checkIsLocalDownloadAppInfo(context, pkgName)) {
                            Log.d("ReportReceiver", "下载覆盖安装本机成功(激活)" + pkgName);
                        }
                    } else if (TextUtils.equals(action, Intent.ACTION_PACKAGE_REMOVED)) {
                        Log.d("ReportReceiver", "uninstall " + pkgName);
                        if (TextUtils.equals(pkgName, AbiManager.getAssistantPkgName(context))) {  //如果卸载的是助手
                            checkAndUninstallMultiApp(context);
                        }
                        // Removing a package that is one of the other multi apps makes VipManager
                        // reload and marks it dirty.
                        List<String> apps = AppHelper.getOtherMultiApps(context, false);
                        if (apps.contains(pkgName)) {
                            VipManager.getInstance().reload(context);
                            VipManager.getInstance().setDirty(true);
                        }
                    }
                }

                // Runs for every action, package broadcasts included. Those carry no urlpath or
                // pkg extra, so rows match them only through the null rules in
                // processDownloadRecords.
                processDownloadRecords(cxt, intent);


            }
        });


        if (TextUtils.equals(action, Intent.ACTION_PACKAGE_ADDED)
                || TextUtils.equals(action, Intent.ACTION_PACKAGE_REMOVED)
                || TextUtils.equals(action, Intent.ACTION_PACKAGE_REPLACED)) {
            // The ABI config refresh runs on the IO executor, so it is not ordered against the
            // runnable posted above.
            ThreadUtils.executeIo(new Runnable() {
                @Override
                public void run() {
                    boolean fromServer = PkgInfoLoader.refreshAbiConfig(context);
                    Log.d("ReportReceiver", "pullAbiConfigFromServer: fromServer = " + fromServer);
                }
            });

        }
    }

    /**
     * Drops the stored assistant version and package name from the abi_config prefs at once. The
     * slower clone-space scan then runs on an IO thread, and any Throwable from it is only
     * printed.
     */
    public static void checkAndUninstallMultiApp(Context context) {
        Log.d("ReportReceiver", "checkAndUninstallMultiApp: ");
        PrefsHelper.remove(context, "abi_config", "assistant_apk_ver");
        PrefsHelper.remove(context, "abi_config", "assistant_pkg_name");
        ThreadUtils.executeIo(new Runnable() {
            @Override
            public void run() {
                try {
                    realCheckUninstallMultiApps();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
    }

    /**
     * Synchronized on the class, so two scans started by quick removals run one after the other.
     * Nothing is removed while the assistant package is still installed.
     */
    private static synchronized void realCheckUninstallMultiApps() {
        boolean pkgInstalled = AbiManager.checkAssistantPkgInstalled(AppGlobals.getContext());
        DebugLog.logDebug("ReportReceiver", "checkAndUninstallMultiApp pkgInstalled : " + pkgInstalled);
        if (!pkgInstalled) {
            //先获取所有配置了多开的类型
            // The clone spaces: 0 (the main one) up to the highest uid the engine holds.
            List<Integer> types = new ArrayList<>();
            // The bound is inclusive: a max uid of 2 gives spaces 0, 1 and 2.
            for (int uid = 0; uid <= MultiAppManager.getMaxUid(AppGlobals.getContext()); uid++) {
                types.add(uid);
            }
            //取出助手的固定游戏列表
            ArrayList<AppInfo> fixApps = new ArrayList<>();
            // The type-1 apps from InitialData are added to space 0 only, so space 0 is checked
            // for them as well as for its downloaded apps.
            ArrayList<AppInfo> assistantFixApps = InitialData.getInstance(AppGlobals.getContext()).getAppsByType(1);
            fixApps.addAll(assistantFixApps);
            for (Integer type : types) {
                ArrayList<AppInfo> allApps = InitialData.getInstance(AppGlobals.getContext()).getDownloadedApps(-1, type);
                if (type == 0) { //类型为0时把固定游戏列表也加上
                    allApps.addAll(fixApps);
                }

                //获取该类型配置的不可用多开列表
                List<String> unavailblePackages = VirtualPackageManager.getInstance().getUnavailablePackages(type);
                DebugLog.logDebug("ReportReceiver", "checkAndUninstallMultiApp unavailblePackages = " + (unavailblePackages == null ? null : unavailblePackages.size()));
                // A null or empty unavailable list means nothing in that space is removed.
                if (unavailblePackages != null && unavailblePackages.size() > 0) {
                    for (AppInfo appInfo : allApps) {
                        Log.d("ReportReceiver", "realCheckUninstallMultiApps: " + appInfo.isInAssistant() + ", " + appInfo.getAppPackageName());
                        // An app is removed only when it is flagged as in the assistant and listed
                        // as unavailable for this space, and only from this space.
                        if (appInfo.isInAssistant() && unavailblePackages.contains(appInfo.getAppPackageName())) {
                            DebugLog.logDebug("ReportReceiver", "checkAndUninstallMultiApp removePackage: = " + type + ", " + appInfo.getAppPackageName());
                            AppHelper.removeApp(AppGlobals.getContext(), appInfo.getAppPackageName(), type);
                        }
                    }
                }
            }
        }
    }

    private void processDownloadRecords(Context context, Intent intent) {
        // Every stored record is visited on each broadcast, whatever its action.
        Cursor cursor = DownloadDbHelper.getInstance(context).query();
        String action = intent.getAction();
        String filename = intent.getStringExtra("filename");
        String pkg = intent.getStringExtra("pkg");
        String urlpath = intent.getStringExtra("urlpath");
        String gameid = intent.getStringExtra("gameid");
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        // Columns are looked up by name on each row. The stored data string is
                        // both the parse input and the key for update and delete.
                        int index = cursor.getColumnIndex("yyb_download_data");
                        String dataYyb = cursor.getString(index);
                        int sourceIndex = cursor.getColumnIndex("source");
                        int source = cursor.getInt(sourceIndex);
                        int insertIndex = cursor.getColumnIndex("insert_time");
                        long insertTime = cursor.getLong(insertIndex);
                        int posIndex = cursor.getColumnIndex("pos");
                        int pos = cursor.getInt(posIndex);

                        DownloadInfo downloadBase = null;
                        // Sources 1 and 2 parse as DownloadInfo and source 3 as AdBaseBean. Any
                        // other source leaves downloadBase null.
                        if (source == 2) {
                            downloadBase = new DownloadInfo().parse(context, dataYyb);
                        } else if (source == 1) {
                            downloadBase = new DownloadInfo().parse(context, dataYyb);
                        } else if (source == 3) {
                            downloadBase = new AdBaseBean().parse(context, dataYyb);
                        }
                        // On an unknown source or a parse failure the bad row is deleted and the
                        // scan goes on with the next row.
                        if (downloadBase == null) {
                            //如果解析失败 删除数据库中相关缓存
                            DownloadDbHelper.getInstance(context).delete(dataYyb);
                            // In a do-while, continue jumps to the moveToNext condition, so the
                            // loop advances to the next row rather than repeating this one.
                            continue;
                        }
                        // && binds tighter than ||, so a row matches on an equal download URL, or
                        // on an equal package when the pkg extra is non-empty. TextUtils.equals
                        // counts two nulls as equal. Matching rows with any other action are left
                        // unchanged.
                        if (TextUtils.equals(downloadBase.downloadUrl, urlpath) || !TextUtils.isEmpty(pkg) && TextUtils.equals(downloadBase.packageName, pkg)) {
                            if (TextUtils.equals(action, context.getPackageName() + ".download.finished") || TextUtils.equals(action, context.getPackageName() + ".action.installed")) {
                                Log.d("ReportReceiver", "onReceive: " + downloadBase.packageName + "\t" + downloadBase.name);
                                if (TextUtils.equals(action, context.getPackageName() + ".download.finished")) {
                                    // Status 1 or 5 means the finish was already handled; the
                                    // scan goes on with the next row.
                                    if (downloadBase.downloadStatus == 1 || downloadBase.downloadStatus == 5) {
                                        continue;
                                    }
                                    // Status 1 is saved under the old string key, so a repeated
                                    // finished broadcast for this row is skipped. The finish is
                                    // then reported with code 3.
                                    downloadBase.downloadStatus = 1;
                                    DownloadDbHelper.getInstance(context).update(dataYyb, downloadBase.toString());
                                    DownloadReporter.report(context, 3, downloadBase);
                                } else if (TextUtils.equals(action, context.getPackageName() + ".action.installed")) {
                                    // On install the progress pref is reset and the downloaded APK
                                    // under the app's apk/ directory is deleted, with a toast only
                                    // if the delete succeeds. The install is then reported with
                                    // code 4 and the row is removed, so it is reported once.
                                    PrefsHelper.putInt(context, "activity_icon_sp_file", "percent_start", 0);
                                    Random random1 = new Random();
                                    int i = random1.nextInt(100);
                                    File f = new File(PackageNameHelper.getAppDir(context, downloadBase.packageName) + "apk/", DownloadInfo.getDownloadFilename(downloadBase));
                                    if (f.exists() && f.isFile()) {
                                        if (f.delete()) {
                                            Toast.makeText(context, downloadBase.name + "的下载文件已删除！！", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    DownloadReporter.report(context, 4, downloadBase);
                                    DownloadDbHelper.getInstance(context).delete(dataYyb);
                                }
                            }
                        } else {
                            long currentTime = System.currentTimeMillis();
                            // Rows that match neither URL nor package expire 1000 * 60 * 30 =
                            // 1,800,000 ms (30 minutes) after insert. A row inserted 40 minutes
                            // ago is deleted; one inserted 10 minutes ago stays.
                            if (currentTime - insertTime > 1000 * 60 * 30) {
                                DownloadDbHelper.getInstance(context).delete(dataYyb);
                            }
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Exception e) {
            } finally {
                // Any exception ends the scan without a log. The cursor and the helper are closed
                // on every path.
                if (cursor != null)
                    cursor.close();
                DownloadDbHelper.getInstance(context).close();
            }
        }
    }

    /**
     * Set before the try, so a failed registration is not retried by later register calls.
     */
    public boolean registered = false;

    /**
     * The same receiver is added under two filters, so onReceive gets both the app's own actions
     * and the package broadcasts.
     */
    public void register(Context context) {
        if (!registered) {
            Log.d("ReportReceiver", "register: " + this);
            registered = true;
            try {
                // The app's own download actions carry no data URI, so they get a filter of their
                // own; the "package" scheme is required for the package broadcasts only.
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(context.getPackageName() + ".download.finished");
                intentFilter.addAction(context.getPackageName() + ".action.installed");
                IntentFilter packageFilter = new IntentFilter();
                packageFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
                packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
                packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
                packageFilter.addDataScheme("package");
                // From Android 13 a runtime receiver says whether other apps may reach it: only the
                // system and this app send these.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    context.registerReceiver(this, intentFilter, Context.RECEIVER_NOT_EXPORTED);
                    context.registerReceiver(this, packageFilter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    context.registerReceiver(this, intentFilter);
                    context.registerReceiver(this, packageFilter);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
