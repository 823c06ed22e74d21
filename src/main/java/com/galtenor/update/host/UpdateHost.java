package com.galtenor.update.host;

import android.content.Context;

import com.galtenor.update.model.UpdateInfo;

import java.util.Map;

/**
 * 更新任务的宿主：各步骤（检查、解析、策略、弹窗、下载、安装）通过它取配置并推进到下一步
 */
public interface UpdateHost {
    Context getContext();

    String getCheckUrl();

    /** 检查请求附带的参数 */
    Map<String, String> getHeaders();

    String getMethod();

    /** 下载目录类型，见 Context.getExternalFilesDir */
    String getDownloadDir();

    String getApkFileName();

    /** 收到服务器的更新数据，交给解析器 */
    void install(String response);

    /** 解析出更新信息，交给更新策略 */
    void download(UpdateInfo info);

    /** 策略选定方式（1 强制，2 可选），交给选择策略（弹窗） */
    void notifyProgress(UpdateInfo info, int choice);

    /** 用户确认更新 */
    void onVerified(UpdateInfo info, boolean verified);

    /** 下载任务已加入 DownloadManager */
    void registerTask(UpdateInfo info, long taskId);

    /** 更新包已就绪 */
    void onDownloadComplete(UpdateInfo info, String apkPath);

    /** 任务结束 */
    void release();
}
