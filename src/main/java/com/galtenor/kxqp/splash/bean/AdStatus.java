package com.galtenor.kxqp.splash.bean;

/**
 * Load state of one ad in a parallel request: waiting, started, loaded, no ad, or timed out.
 */
public enum AdStatus {
    WAITING,
    STARTED,
    LOAD_SUCCESS,
    NO_AD,
    OUTTIME
}
