package com.mibelor.masteraid.core;

import android.content.Context;

/**
 * Reports how far the user got with the tickets (1: the ticket screen shown, 2: a ticket taken to
 * the VIP order) as a statistics event.
 */
public class ReportManager {
    private static final ReportManager INSTANCE = new ReportManager();

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    public void reportTicketStep(Context context, int step) {
        EventReporter.getInstance().newEvent().setDescription("ticket step").setEventStep(step).report(context);
    }
}
