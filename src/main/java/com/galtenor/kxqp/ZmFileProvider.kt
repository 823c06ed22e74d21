/*
 * Extends FileProvider only to add logging at creation, at attachment and at every file open. Each
 * override then defers to FileProvider, so URI mapping, permission checks and errors behave as in
 * the base class.
 */
package com.galtenor.kxqp

import android.content.Context
import android.content.pm.ProviderInfo
import android.net.Uri
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.util.Log
import androidx.core.content.FileProvider
import com.galtenor.kxqp.log.DebugLog
import java.io.FileNotFoundException

class ZmFileProvider: FileProvider() {

    private val logTag = "ZmFileProvider"

    override fun onCreate(): Boolean {
        Log.d(logTag, "onCreate: ")
        return super.onCreate()
    }

    /**
     * super.attachInfo runs first. FileProvider throws there if the provider is exported or does
     * not grant URI permissions, so the log line appears only after those checks pass.
     */
    override fun attachInfo(context: Context, info: ProviderInfo) {
        super.attachInfo(context, info)
        Log.d(logTag, "attachInfo: ")
    }


    /**
     * Both openFile overloads log the URI and pass the call through. A FileNotFoundException from
     * FileProvider reaches the caller unchanged.
     */
    @Throws(FileNotFoundException::class)
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        DebugLog.logDebug(logTag, "openFile: $uri")
        return super.openFile(uri, mode)
    }

    @Throws(FileNotFoundException::class)
    override fun openFile(
        uri: Uri,
        mode: String,
        signal: CancellationSignal?
    ): ParcelFileDescriptor? {
        DebugLog.logDebug(logTag, "openFile: $uri")
        return super.openFile(uri, mode, signal)
    }


}
