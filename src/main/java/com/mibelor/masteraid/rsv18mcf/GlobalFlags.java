package com.mibelor.masteraid.rsv18mcf;

/**
 * Process-wide flags the multi-engine and VIP screens leave for the main screen.
 */
public class GlobalFlags {
    /** A multi-engine download was started from the engine dialog. */
    public static boolean multiEngineInstallRequested;
    /** The engine is installed but must still be enabled. */
    public static boolean needEnableMultiEngine;
    /** The VIP or login screen was opened from the VIP tip. */
    public static boolean openedFromVipTip;
}
