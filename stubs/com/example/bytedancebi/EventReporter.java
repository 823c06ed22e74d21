// Stand-in for the bytedance BI event SDK (applog), which no registry here serves: it keeps the
// events it is given and sends nothing.
package com.example.bytedancebi;

import java.util.ArrayList;
import java.util.List;

public class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();
    /** "page: event" of each reported event. */
    public final List<String> events = new ArrayList<>();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public void reportEvent(String page, String event) {
        events.add(page + ": " + event);
    }
}
