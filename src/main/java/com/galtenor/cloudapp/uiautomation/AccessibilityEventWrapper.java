package com.galtenor.cloudapp.uiautomation;

/**
 * An accessibility event reported by the remote UI automation.
 */
public class AccessibilityEventWrapper {
    private final int eventType;

    public AccessibilityEventWrapper(int eventType) {
        this.eventType = eventType;
    }

    public int getEventType() {
        return eventType;
    }
}
