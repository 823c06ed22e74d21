// Stand-in for the Pangle plugin framework's main-process provider proxy (not served), loaded by
// the shim com.android.app.content.avds.jrttnew.MainProcessProviderProxy: plugins reach
// main-process services through call(); as the binder servers, it hands out one plain Binder per
// service name.
package com.bytedance.pangle.provider;

import com.bytedance.sdk.openadsdk.stub.server.MainServerManager;

public class MainProcessProviderProxy extends MainServerManager {
}
