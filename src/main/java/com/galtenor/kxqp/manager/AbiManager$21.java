package com.galtenor.kxqp.manager;

import android.content.Context;

import com.android.download.Downloader;
import com.mibelor.masteraid.AppHelper;
import com.mibelor.masteraid.util.DownloadManager2;
import com.galtenor.kxqp.PkgInfoLoader;
import com.galtenor.kxqp.storage.PathResolver;
import com.galtenor.kxqp.model.MainPkgInfoBean;
import com.galtenor.kxqp.util.FileUtil;
import com.galtenor.kxqp.log.DebugLog;
import com.galtenor.kxqp.utils.ApkInstaller;

import java.io.File;

final class AbiManager$21 implements Runnable {

    final int[] abiHolder;
    final int val$defaultAbi;
    final Context context;

    AbiManager$21(int[] abis, int val$defaultAbi, Context context) {
        this.abiHolder = abis;
        this.val$defaultAbi = val$defaultAbi;
        this.context = context;
    }

    @Override
    public void run() {
        boolean abiMismatch = false;
        if (this.abiHolder[0] == -1) {
            int[] holder = this.abiHolder;
            boolean abi64;
            if (AbiManager.checkIsAbi64()) {
                abi64 = true;
            } else {
                abi64 = false;
            }
            holder[0] = abi64 ? 32 : 64;
        } else {
            this.abiHolder[0] = this.val$defaultAbi;
        }
        MainPkgInfoBean bean = PkgInfoLoader.loadMainPkgInfo(context, this.abiHolder[0]);
        DebugLog.logDebug("AbiManager", "downloadMainPkg: mainPkgInfoBean = " + bean);
        if (bean != null && bean.getData() != null) {
            com.galtenor.kxqp.model.MainPkgInfoBean.DataBean data = bean.getData();
            String apkPath = PathResolver.getApkDir(this.context, data.getPkgName()) + data.getPkgName() + ".apk";
            File file = new File(apkPath);
            boolean exists = file.exists();
            DebugLog.logDebug("AbiManager", "downloadMainPkg file exitst = " + exists);
            if (exists) {
                boolean want64;
                int apkVersion = AppHelper.getApkVersionWithPath(this.context, file.getAbsolutePath());
                boolean apkIs64 = DownloadManager2.is64BitApk(this.context, data.getPkgName(), apkPath);
                if (this.abiHolder[0] == 64) {
                    want64 = true;
                } else {
                    want64 = false;
                }
                if (want64 != apkIs64) {
                    abiMismatch = true;
                }
                DebugLog.logDebug("AbiManager", "downloadMainPkg: apkVersionWithPath = " + apkVersion + ", " + data.getVerCode() + ", " + abiMismatch);
                if (apkVersion >= Integer.parseInt(data.getVerCode()) && !abiMismatch) {
                    ApkInstaller.install(this.context, file);
                    return;
                }
                FileUtil.delete(file);
            }
            Downloader.download(this.context.getApplicationContext(), data.getDownload(), new File(file.getAbsolutePath() + ".tmp"), new AbiManager$21$1(this, file));
        }
    }
}
