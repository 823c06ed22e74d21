/*
 * Installs a downloaded APK once its MD5 matches the expected value, then releases the host in
 * every case.
 */
package com.galtenor.update.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

import com.galtenor.update.check.ReadyHandler;
import com.galtenor.update.util.FileUtils;
import com.galtenor.update.host.UpdateHost;
import com.galtenor.update.model.UpdateInfo;

/**
 * 安装启动器
 */
public class InstallLauncher implements ReadyHandler {
    @Override
    public void onReady(UpdateInfo info, final String localUri, UpdateHost host) {

        Context context = host.getContext();
        // localUri is used as a plain file path here, not parsed as a URI.
        File file = new File(localUri);
        if (file.exists()) {
            //与下载的apk的md5进行比较，无误后安装
            if (TextUtils.equals(info.getMd5(), FileUtils.md5(file))) {
                // From Android N on, file URIs cannot be shared with other apps, so a FileProvider
                // content URI is built; its authority must match a provider declared for this
                // package.
                Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file)
                        : Uri.fromFile(file);
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(uri, "application/vnd.android.package-archive");
                // NEW_TASK is needed when starting from a non-Activity context; the read grant
                // lets the installer open the content URI.
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(install);
            }
        }
        // Runs whether or not the install was started.
        host.release();
    }
}
