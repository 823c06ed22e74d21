package com.mibelor.masteraid.core;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one statistics event and records it: logged and appended to the "event_report" prefs.
 */
public class EventReporter {
    private static final EventReporter INSTANCE = new EventReporter();

    public static EventReporter getInstance() {
        return INSTANCE;
    }

    public Event newEvent() {
        return new Event();
    }

    public static class Event {
        private final JSONObject json = new JSONObject();

        private Event set(String key, Object value) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return this;
        }

        public Event setCategory(int category) { return set("category", category); }
        public Event setEventId(int eventId) { return set("eventId", eventId); }
        public Event setSource(int source) { return set("source", source); }
        public Event setTicketType(int ticketType) { return set("ticketType", ticketType); }
        public Event setDescription(String description) { return set("description", description); }
        public Event setExtra(String extra) { return set("extra", extra); }
        public Event markAdShown() { return set("adShown", 1); }
        public Event markAdClicked() { return set("adClicked", 1); }
        public Event markShown() { return set("shown", 1); }
        public Event markUsed() { return set("used", 1); }
        public Event setAction(int action) { return set("action", action); }
        public Event setEventStep(int step) { return set("eventStep", step); }
        public Event setValue(String value) { return set("value", value); }
        public Event setNoValue() { return set("value", JSONObject.NULL); }
        public Event markClicked() { return set("clicked", 1); }
        public Event setRequest() { return set("requested", 1); }
        public Event setPriKey1(int key) { return set("priKey1", key); }
        public Event setPriKey2(int key, boolean main) { return set("priKey2", key); }
        public Event setIntKey0(int key) { return set("intKey0", key); }
        public Event setEventName(String name) { return set("eventName", name); }
        public Event setEventType(int type) { return set("eventType", type); }
        public Event setAppKey(String appKey) { return set("appKey", appKey); }
        public Event setParams(String params) { return set("params", params); }
        public Event setStatus(int status) { return set("status", status); }
        public Event build() { return this; }

        /** The event as recorded. */
        public String toJson() { return json.toString(); }

        public void report(Context context) {
            Log.d("EventReporter", json.toString());
            android.content.SharedPreferences sp = context.getSharedPreferences("event_report", Context.MODE_PRIVATE);
            sp.edit().putString(String.valueOf(System.nanoTime()), json.toString()).apply();
        }

        public void send(Context context) {
            report(context);
        }

        public void sendNow(Context context) {
            report(context);
        }
    }
}
