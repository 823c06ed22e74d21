/*
 * Obtains an engine address for the package being launched and continues the chain with it. When
 * the server reports that the engine needs an update, it runs a download, unzip and install flow
 * instead. The address query runs on an IO thread and stores its result with setEngineInfo before
 * posting proceed to the main thread, so the next step can read it. In the install flow, dialogs
 * and toasts run on the main thread while unzipping and installing run on an IO thread, with each
 * outcome posted back. A successful install does not continue the chain; it posts a ConfigHolder
 * event over EventBus instead.
 */
package com.sollevia.daclouddual.main.core.launch.step;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sollevia.daclouddual.main.core.launch.LaunchController;
import com.sollevia.daclouddual.main.data.EngineInfo;
import com.sollevia.daclouddual.main.dialog.CacheProgressDialog;
import com.sollevia.daclouddual.main.dialog.CacheUpdateDialog;
import com.sollevia.daclouddual.main.pay.ConfigHolder;
import com.sollevia.daclouddual.main.repository.AccountManager;
import com.sollevia.daclouddual.main.repository.EngineManager;
import com.sollevia.daclouddual.main.services.ServiceLocator;
import com.sollevia.daclouddual.main.setup.model.SetupItem;
import com.sollevia.daclouddual.main.switcher.FileUtil;
import com.sollevia.daclouddual.main.switcher.LogUtil;
import com.sollevia.clouds.R;
import com.sollevia.kxqp.gs.thread.ThreadUtils;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class EngineStep extends LaunchStep {

    public EngineStep(Context context, LaunchController controller) {
        super(context, controller);
    }

    /**
     * The update dialog comes first, and its Runnable opens the download progress dialog. That
     * dialog's callback receives an error code and the downloaded file.
     */
    private void downloadEngine(EngineInfo engineInfo) {
        controller.hideProgress();
        CacheUpdateDialog.show2(context, new Runnable() {
            @Override
            public void run() {
                CacheProgressDialog.show(context, new CacheProgressDialog.DownloadCallback() {
                    @Override
                    public void onResult(int errCode, File cacheFile) {
                        // An errCode of 1 means the download succeeded; any other value only shows
                        // a toast and ends this launch.
                        if (errCode == 1) {
                            LogUtil.logDebug("QueryEngine", "下载cache成功:" + cacheFile.getAbsolutePath());
                            String downloadCacheDir = FileUtil.getDownloadCacheDir(context);
                            // The installing message is posted to the main thread while the unzip
                            // starts on an IO thread, so the two run concurrently.
                            ThreadUtils.postMain(() -> showInstallingCache());
                            ThreadUtils.executeIo(new Runnable() {
                                @Override
                                public void run() {
                                    String outPutDir = FileUtil.unzip(cacheFile, downloadCacheDir);
                                    Runnable task;
                                    // An empty or null output directory from unzip is treated as
                                    // an unzip failure.
                                    if (!TextUtils.isEmpty(outPutDir)) {
                                        LogUtil.logDebug("QueryEngine", "解压成功:" + outPutDir);
                                        boolean result = ServiceLocator.appService.checkCredentials(context, controller.getPkgName(), outPutDir);
                                        LogUtil.logDebug("QueryEngine", "安装成功:" + result);
                                        if (result) {
                                            // The version is recorded only after checkCredentials
                                            // reports success, so a failed install leaves the
                                            // stored version unchanged.
                                            EngineManager.getInstance().savePackageVersion(controller.getPkgName(), engineInfo.version);
                                            task = () -> onInstallSucceeded();
                                        } else {
                                            task = () -> onInstallFailed();
                                        }
                                    } else {
                                        LogUtil.logDebug("QueryEngine", "解压失败");
                                        task = () -> onUnzipFailed();
                                    }
                                    // 清理缓存
                                    com.galtenor.kxqp.util.FileUtil.delete(new File(downloadCacheDir));
                                    // The download directory has already been deleted on every
                                    // outcome by this point, so a later attempt starts with a
                                    // fresh download.
                                    ThreadUtils.postMain(task);
                                }

                                // Ends this chain without proceed and posts a ConfigHolder
                                // carrying the package and app name. Its EventBus subscribers
                                // decide what happens next.
                                private void onInstallSucceeded() {
                                    controller.hideProgress();
                                    ConfigHolder holder = new ConfigHolder();
                                    holder.config = new SetupItem("", 0, 0, "", "",
                                            controller.getPkgName(),
                                            controller.getAppName(),
                                            R.string.protect_your_private_file);
                                    EventBus.getDefault().post(holder);
                                }

                                private void onInstallFailed() {
                                    controller.hideProgress();
                                    Toast.makeText(context, "安装cache失败", Toast.LENGTH_SHORT).show();
                                }

                                private void onUnzipFailed() {
                                    controller.hideProgress();
                                    Toast.makeText(context, "安装cache失败", Toast.LENGTH_SHORT).show();
                                }

                            });
                        } else {
                            ThreadUtils.postMain(() -> showDownloadFailed());
                        }
                    }

                    private void showDownloadFailed() {
                        Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
                    }

                    private void showInstallingCache() {
                        controller.showProgress("安装Cache中...");
                    }

                }, engineInfo);
            }
        }, engineInfo);
    }

    /**
     * Ends the chain without proceed after hiding the progress dialog.
     */
    private void showStartFailure() {
        controller.hideProgress();
        Toast.makeText(context, "启动失败，err:", Toast.LENGTH_SHORT).show();
    }

    /**
     * The progress message is shown on the calling thread before the server query moves to an IO
     * thread.
     */
    private void requestAddress() {
        controller.showProgress("分配地址中...");
        ThreadUtils.executeIo(() -> queryEngineInfo());
    }

    private void queryEngineInfo() {
        // Runs on a background thread; the next step is posted to the UI thread.
        long start = System.currentTimeMillis();
        EngineInfo engineInfo = EngineManager.getInstance().fetchEngineInfo(false, controller.getPkgName());
        long end = System.currentTimeMillis();
        Log.v("LaunchTest", "4,query engine info from server = " + (end - start));
        // A valid result saves any fresh token before the engine info is stored, so
        // buildEncryptedToken in the final step uses the new token.
        if (EngineInfo.isValid(engineInfo)) {
            if (engineInfo.tokenInfo != null && !TextUtils.isEmpty(engineInfo.tokenInfo.token)) {
                AccountManager.getInstance().saveToken(engineInfo.tokenInfo.token);
            }
            Log.v("engine_info", engineInfo.toString());
            controller.setEngineInfo(engineInfo);
            // Posted to the main thread because the following steps hide dialogs and show toasts.
            ThreadUtils.postMain(() -> proceed());
        } else {
            Runnable task;
            // An invalid result splits in two: isUpdate means a new engine cache must be
            // downloaded, and anything else ends the launch with a failure toast.
            if (EngineInfo.isUpdate(engineInfo)) {
                task = () -> downloadEngine(engineInfo);
            } else {
                task = () -> showStartFailure();
            }
            ThreadUtils.postMain(task);
        }
    }

    @Override
    public void execute() {
        requestAddress();
    }
}
