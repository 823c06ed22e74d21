package com.galtenor.kxqp.data;

/**
 * Callbacks of the VIP awards for watching ads.
 */
public class AdNativeData {

    /** The VIP info was brought up to date after an award. */
    public interface FreeTicketCallback {
        void onFinished();

        void onResult(boolean isInvite, boolean invitSuccess);
    }
}
