// Stand-in for the Pangle plugin SDK's file provider (not served), loaded by the shim
// com.android.app.content.avds.jrttnew.JrttNewFileProvider: a plain FileProvider file share. The
// shim looks its members up as declared on this class, so the ones it forwards are declared here.
package com.bytedance.pangle;

import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

public class FileProvider extends androidx.core.content.FileProvider {
    @Override
    public boolean onCreate() {
        return super.onCreate();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return super.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return super.getType(uri);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return super.openFile(uri, mode);
    }
}
