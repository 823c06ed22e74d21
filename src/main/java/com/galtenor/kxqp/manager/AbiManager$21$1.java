package com.galtenor.kxqp.manager;

import com.android.download.Downloader;
import com.mibelor.masteraid.util.DownloadDialog;
import com.mibelor.masteraid.core.ToastUtil;
import com.galtenor.kxqp.main.R;
import com.galtenor.kxqp.log.DebugLog;
import com.galtenor.kxqp.utils.ApkInstaller;

import java.io.File;

class AbiManager$21$1 implements Downloader.Callback {

    private DownloadDialog progressDialog;

    /** synthetic field */
    final AbiManager$21 this$1;

    /** synthetic field */
    final File apkFile;

    AbiManager$21$1(AbiManager$21 this$1, File file) {
        this.this$1 = this$1;
        this.apkFile = file;
    }

    @Override
    public void onStart() {
        progressDialog = new DownloadDialog.Builder().setMessage(this.this$1.context.getString(R.string.downloading_please_wait)).setMax(100).setProgress(0).setCancelable(false).build(this.this$1.context);
        this.progressDialog.show();
    }

    @Override
    public void onProgress(int progress) {
        DebugLog.logDebug("AbiManager", "onProgress: " + progress);
        if (this.progressDialog != null) {
            this.progressDialog.setProgress(progress);
        }
    }

    @Override
    public void onSuccess(String path) {
        DebugLog.logDebug("AbiManager", "onSuccess: " + path);
        File file = new File(path);
        if (file.exists()) {
            if (this.progressDialog != null) {
                this.progressDialog.dismiss();
            }
            ToastUtil.show(this.this$1.context, "下载成功");
            boolean renameTo = file.renameTo(this.apkFile);
            DebugLog.logDebug("AbiManager", "onSuccess: renameTo = " + renameTo);
            if (renameTo) {
                ApkInstaller.install(this.this$1.context, this.apkFile);
            }
        }
    }

    @Override
    public void onFailed(String message) {
        DebugLog.logDebug("AbiManager", "onFailed: " + message);
        ToastUtil.show(this.this$1.context, "下载失败");
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
    }
}
