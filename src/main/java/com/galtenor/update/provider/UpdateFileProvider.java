package com.galtenor.update.provider;

import androidx.core.content.FileProvider;

/**
 * 更新库自己的 FileProvider（授权 包名.fileProvider，路径见 xml/file_paths_update），
 * 与应用的 FileProvider 分开声明；InstallLauncher 通过它把 APK 交给安装器
 */
public class UpdateFileProvider extends FileProvider {
}
