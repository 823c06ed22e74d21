// Stand-in for the GDT ad SDK's file provider (not served), loaded by the shim com.android.app.content.gdt.GDTFileProvider: a plain FileProvider file share.
package com.qq.e.comm;

import androidx.core.content.FileProvider;

public class GDTFileProvider extends FileProvider {
}
