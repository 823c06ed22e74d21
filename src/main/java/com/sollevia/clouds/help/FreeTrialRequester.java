package com.sollevia.clouds.help;

/**
 * The answer to a free-trial request: STATUS_STARTED, STATUS_USED (this device had its trial) or
 * STATUS_NETWORK_ERROR.
 */
public class FreeTrialRequester {
    public static final int STATUS_STARTED = 1;
    public static final int STATUS_USED = 2;
    public static final int STATUS_NETWORK_ERROR = 3;

    public interface StatusListener {
        void onStatus(int status);
    }
}
