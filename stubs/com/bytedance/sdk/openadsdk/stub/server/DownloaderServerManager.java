// Stand-in for the Pangle ad SDK's download-process binder server (not served), loaded by the shim
// com.android.app.content.avds.jrttnew.DownloaderServerManager: the same plain binder hand-out as
// the main one (MainServerManager).
package com.bytedance.sdk.openadsdk.stub.server;

public class DownloaderServerManager extends MainServerManager {
}
