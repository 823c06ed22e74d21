package com.mibelor.masteraid;

/**
 * Process-wide UI state. pagerLockState is -1 while no screen locks the pagers.
 */
public class AppState {
    public static int pagerLockState = -1;
}
