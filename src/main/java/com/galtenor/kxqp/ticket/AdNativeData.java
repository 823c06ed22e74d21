package com.galtenor.kxqp.ticket;

/**
 * Callbacks of the ticket requests.
 */
public class AdNativeData {

    /** The answer to redeeming a free-trial ticket. */
    public interface FreeTicketCallback {
        void onSuccess();

        void onFailure();
    }
}
