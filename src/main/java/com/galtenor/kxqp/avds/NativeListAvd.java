package com.galtenor.kxqp.avds;

/**
 * 原生列表广告
 *
 * The platform factories return their own subclass through getAD(ADTYPE_NATIVELIST); the callbacks
 * pass it back with clicks and download progress.
 */
public abstract class NativeListAvd extends BaseAvd {
}
