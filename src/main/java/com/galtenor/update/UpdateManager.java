/*
 * Keeps one process-wide UpdateManager holding the default update settings, a DownloadManager
 * completion receiver and the maps that route a finished download back to the task that started
 * it. init, run from the Application, fills the defaults and creates the maps. It must therefore
 * run before any task is built, registered or completed. Tasks register a DownloadManager id
 * together with their UpdateInfo. For a completed id, handleDownloadComplete finds the host,
 * resolves the file path and hands both back. Background work from tasks runs on a shared cached
 * thread pool.
 */
package com.galtenor.update;

import android.app.Application;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.galtenor.update.config.api.ApiConfig.UpdateConfig;
import com.galtenor.update.util.FileUtils;
import com.galtenor.update.host.UpdateHost;
import com.galtenor.update.model.UpdateInfo;
import com.galtenor.update.receiver.ApkDownloadReceiver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 单例更新管理器
 * <p>
 * 负责维护应用级全局状态：
 *
 * @ 应用上下文 (Application)
 * @ 下载目录 (downloadDir)
 * @ APK 文件名 (apkFileName)
 * @ 检查地址 (checkUrl)
 * @ 请求头 (headers)
 * @ 请求方法 (method)
 * <p>
 * 同时负责任务生命周期管理：
 * @ 注册/注销 UpdateHost 与 UpdateInfo 的映射
 * @ 管理 DownloadManager 回调分发
 * @ 维护内部 Executor 线程池
 * <p>
 * 线程安全：单例获取采用双重检查锁定
 */
public class UpdateManager {

    /**
     * volatile makes the fully constructed instance visible to threads that skip the synchronized
     * block in getInstance.
     */
    private volatile static UpdateManager instance;
    private Application application;
    private String downloadDir;
    private String apkFileName;
    private String checkUrl;
    private Map<String, String> headers;
    private String method;
    /**
     * One host can own several download ids, but each host maps to a single UpdateInfo, so a later
     * registerTask for the same host replaces the earlier info.
     */
    private HashMap<Long, UpdateHost> hostsByTaskId;
    private HashMap<UpdateHost, UpdateInfo> infosByHost;
    /**
     * A cached pool creates threads as needed and reuses idle ones, so concurrent tasks do not
     * queue behind each other.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    private BroadcastReceiver receiver;

    public static UpdateManager getInstance() {
        if (instance == null) {
            synchronized (UpdateManager.class) {
                if (instance == null) {
                    instance = new UpdateManager();
                }
            }
        }
        return instance;
    }

    private UpdateManager() {

    }

    public static UpdateTask.UpdateTaskBuilder newBuilder(Context context) {
        return new UpdateTask.UpdateTaskBuilder(context);
    }

    /**
     * Ids that were never registered or have been unregistered are ignored. The host is called
     * only when the download row exists, has STATUS_SUCCESSFUL and its local URI resolves to a
     * non-empty path; a failed or missing download produces no callback.
     */
    public void handleDownloadComplete(long updateId) {
        UpdateHost updateHost = hostsByTaskId.get(updateId);
        if (updateHost == null) return;
        String apkPath = null;
        DownloadManager downloadManager = (DownloadManager)
                updateHost.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(updateId);
        Cursor cursor = downloadManager.query(query);

        if (cursor != null && cursor.moveToFirst()) {
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            if (status == DownloadManager.STATUS_SUCCESSFUL) {
                String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                apkPath = FileUtils.getPathFromUri(updateHost.getContext(), Uri.parse(localUri));
            }
        }
        // The cursor is closed on every path, whether or not a row was found.
        if (cursor != null) cursor.close();
        if (!TextUtils.isEmpty(apkPath)) {
            updateHost.onDownloadComplete(infosByHost.get(updateHost), apkPath);
        }
    }

    /**
     * A null application throws immediately. Calling init again replaces both maps, dropping
     * registered tasks, and registers a second receiver.
     */
    public void init(Application application) {
        if (application == null) {
            throw new RuntimeException("application cannot be null");
        }
        this.application = application;
        // Holds the Downloads directory name constant from Environment, not a full path.
        downloadDir = Environment.DIRECTORY_DOWNLOADS;
        apkFileName = application.getPackageName() + ".apk";
        checkUrl = UpdateConfig.getCheckUrl();
        method = "GET";
        headers = new HashMap();
        hostsByTaskId = new HashMap<>();
        infosByHost = new HashMap<>();
        receiver = new ApkDownloadReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // DownloadManager 在另一进程发出广播
            application.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            application.registerReceiver(receiver, filter);
        }
    }

    void registerTask(long taskId, UpdateHost task, UpdateInfo info) {
        hostsByTaskId.put(taskId, task);
        infosByHost.put(task, info);
    }

    void unregister(UpdateHost task) {
        // Matching ids are collected first and removed afterwards, because removing from
        // hostsByTaskId while iterating its entrySet would throw ConcurrentModificationException.
        // Hosts are compared by identity.
        Set<Long> takIdSet = new HashSet<>();
        for (Map.Entry<Long, UpdateHost> entry : hostsByTaskId.entrySet()) {
            if (entry.getValue() == task) {
                takIdSet.add(entry.getKey());
            }
        }
        for (long taskId : takIdSet) {
            hostsByTaskId.remove(taskId);
        }
        infosByHost.remove(task);
    }

    void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    public Application getContext() {
        return application;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public String getApkFileName() {
        return apkFileName;
    }

    public Map<String, String> getHeaders() {
        // Returns a copy, so callers cannot change the shared default headers.
        return new HashMap(headers);
    }

    public String getCheckUrl() {
        return checkUrl;
    }

    public String getMethod() {
        return method;
    }
}
