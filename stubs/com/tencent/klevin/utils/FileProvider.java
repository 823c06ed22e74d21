// Stand-in for the Klevin ad SDK's file provider (not served), loaded by the shim com.galtenor.kxqp.klevin.KlevinFileProvider: a plain FileProvider file share.
package com.tencent.klevin.utils;

public class FileProvider extends androidx.core.content.FileProvider {
}
