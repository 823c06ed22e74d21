// Stand-in for the KS ad SDK's file provider (not served), loaded by the shim com.android.app.content.ks.AdSdkFileProvider: a plain FileProvider file share.
package com.kwad.sdk.api.proxy.app;

import androidx.core.content.FileProvider;

public class AdSdkFileProvider extends FileProvider {
}
