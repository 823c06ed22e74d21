/*
 * Bundles one update run: its context, its request settings and six pluggable steps, with each
 * UpdateHost callback forwarding to one step. start submits the checker to UpdateManager's pool.
 * install passes a response to the parser, onVerified with true reaches the update handler, and
 * download goes to the update policy. notifyProgress is reposted to the main thread for the choice
 * policy, and onDownloadComplete goes to the ready handler. registerTask and release add and
 * remove this task in UpdateManager's download-id maps, which is how a finished download finds its
 * way back here. The builder fills every unset setting from UpdateManager and every unset step
 * with a default implementation.
 */
package com.galtenor.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.galtenor.update.check.ChoicePolicy;
import com.galtenor.update.check.ReadyHandler;
import com.galtenor.update.check.ResponseParser;
import com.galtenor.update.check.UpdateChecker;
import com.galtenor.update.check.UpdateHandler;
import com.galtenor.update.check.UpdatePolicy;
import com.galtenor.update.task.DownloadStarter;
import com.galtenor.update.task.HttpUpdateFetcher;
import com.galtenor.update.task.InstallLauncher;
import com.galtenor.update.task.UpdateDispatcher;
import com.galtenor.update.task.UpdateTypeChecker;
import com.galtenor.update.task.XmlUpdateParser;
import com.galtenor.update.host.UpdateHost;
import com.galtenor.update.model.UpdateInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 更新任务（实现 UpdateHost，作为上下文与能力入口）
 * <p>
 * 聚合所有可插拔组件：
 * @ 检查器 (starter)
 * @ 响应解析器 (installer)
 * @ 更新策略 (downloader)
 * @ 选择策略 (progressListener)
 * @ 更新处理器 (scheduler)
 * @ 就绪处理器 (persister)
 * <p>
 * 对外暴露的公开方法：
 * start() 在后台线程启动版本检查
 * release() 从 UpdateManager 注销本任务
 */
public class UpdateTask implements UpdateHost {
    /**
     * Run on a pool thread by start.
     */
    UpdateChecker starter;
    /**
     * Receives the raw response text through install.
     */
    ResponseParser installer;
    UpdatePolicy downloader;
    /**
     * Receives progress through notifyProgress, always on the main thread.
     */
    ChoicePolicy progressListener;
    /**
     * Invoked by onVerified, and only when verification succeeded.
     */
    UpdateHandler scheduler;
    /**
     * Receives the finished APK path through onDownloadComplete.
     */
    ReadyHandler persister;
    String downloadDir;
    Context context;
    String apkFileName;
    String checkUrl;
    Map<String, String> headers;
    String method;

    /**
     * Copies every field from a builder that build() has already completed, so no step arrives
     * here as null.
     */
    private UpdateTask(UpdateTaskBuilder builder) {
        this.context = builder.context;
        // 先后两次赋值，最终以 builder.downloadDir 为准
        this.downloadDir = builder.downloadPath;
        this.apkFileName = builder.apkFileName;
        this.checkUrl = builder.checkUrl;
        this.headers = builder.headers;
        this.method = builder.method;
        this.starter = builder.starter;
        this.installer = builder.installer;
        this.downloader = builder.downloader;
        this.progressListener = builder.progressListener;
        this.scheduler = builder.scheduler;
        this.persister = builder.persister;
        this.downloadDir = builder.downloadDir;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void download(UpdateInfo info) {
        downloader.apply(info, this);
    }

    @Override
    public void notifyProgress(UpdateInfo info, int percent) {
        // Posting to the main looper makes the choice policy run on the main thread whatever
        // thread reports progress; info and percent are captured for the later run.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                progressListener.applyChoice(info, percent, UpdateTask.this);
            }
        });
    }

    @Override
    public void registerTask(UpdateInfo info, long taskId) {
        // Links the DownloadManager id to this task, so that handleDownloadComplete can route the
        // finished download back through onDownloadComplete.
        UpdateManager.getInstance().registerTask(taskId, this, info);
    }

    @Override
    public void onDownloadComplete(UpdateInfo info, String apkPath) {
        persister.onReady(info, apkPath, this);
    }

    @Override
    public void onVerified(UpdateInfo info, boolean verified) {
        // A failed verification ends the flow here with no further callback.
        if (verified) {
            scheduler.handle(info, this);
        }
    }

    @Override
    public void install(String response) {
        installer.parse(response, this);
    }

    @Override
    public String getDownloadDir() {
        return downloadDir;
    }

    @Override
    public String getApkFileName() {
        return apkFileName;
    }

    @Override
    public String getCheckUrl() {
        return checkUrl;
    }

    @Override
    public Map<String, String> getHeaders() {
        // Returns a fresh copy on each call, so changes made by callers do not affect later
        // requests.
        return new HashMap<>(headers);
    }

    @Override
    public String getMethod() {
        return method;
    }

    /**
     * Returns at once; the check runs later on UpdateManager's shared pool.
     */
    public void start() {
        UpdateManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                starter.check(UpdateTask.this);
            }
        });
    }

    @Override
    public void release() {
        // Removes every download id mapped to this task, along with its UpdateInfo, so later
        // completions for those ids are ignored.
        UpdateManager.getInstance().unregister(this);
    }

    /**
     * Only same-package code can create one, through UpdateManager.newBuilder.
     */
    public static class UpdateTaskBuilder {
        Context context;
        UpdateChecker starter;
        ResponseParser installer;
        UpdatePolicy downloader;
        ChoicePolicy progressListener;
        UpdateHandler scheduler;
        ReadyHandler persister;
        String downloadDir;
        private String downloadPath;
        private String apkFileName;
        private String checkUrl;
        private Map<String, String> headers;
        private String method;

        UpdateTaskBuilder(Context context) {
            this.context = context;
        }

        public UpdateTaskBuilder withStarter(UpdateChecker starter) {
            this.starter = starter;
            return this;
        }

        public UpdateTaskBuilder withScheduler(UpdateHandler scheduler) {
            this.scheduler = scheduler;
            return this;
        }

        public UpdateTaskBuilder withInstaller(ResponseParser installer) {
            this.installer = installer;
            return this;
        }

        public UpdateTaskBuilder withDownloader(UpdatePolicy downloader) {
            this.downloader = downloader;
            return this;
        }

        public UpdateTaskBuilder withProgressListener(ChoicePolicy progressListener) {
            this.progressListener = progressListener;
            return this;
        }

        /**
         * Unset settings are read from UpdateManager, so init must have run first: getHeaders
         * copies a map that init creates. Each unset step gets a default: HttpUpdateFetcher,
         * XmlUpdateParser, UpdateTypeChecker, UpdateDispatcher, DownloadStarter and
         * InstallLauncher.
         */
        public UpdateTask build() {
            if (TextUtils.isEmpty(downloadDir)) {
                downloadDir = UpdateManager.getInstance().getDownloadDir();
            }
            if (TextUtils.isEmpty(apkFileName)) {
                apkFileName = UpdateManager.getInstance().getApkFileName();
            }
            if (TextUtils.isEmpty(checkUrl)) {
                checkUrl = UpdateManager.getInstance().getCheckUrl();
            }
            if (headers == null) {
                // UpdateManager.getHeaders already returns a copy; wrapping it again still leaves
                // the task with a map of its own.
                headers = new HashMap(UpdateManager.getInstance().getHeaders());
            }
            if (TextUtils.isEmpty(method)) {
                method = UpdateManager.getInstance().getMethod();
            }

            if (starter == null) {
                starter = new HttpUpdateFetcher();
            }
            if (installer == null) {
                installer = new XmlUpdateParser();
            }
            if (downloader == null) {
                downloader = new UpdateTypeChecker();
            }
            if (progressListener == null) {
                progressListener = new UpdateDispatcher();
            }
            if (scheduler == null) {
                scheduler = new DownloadStarter();
            }
            if (persister == null) {
                persister = new InstallLauncher();
            }
            return new UpdateTask(this);
        }
    }
}
