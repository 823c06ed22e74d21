package com.mibelor.masteraid.common;

import com.mibelor.masteraid.core.EventReporter;

/**
 * The statistics entry of the screens: each builder is an EventReporter event.
 */
public class StatisticsManager {
    private static final StatisticsManager INSTANCE = new StatisticsManager();

    public static StatisticsManager getInstance() {
        return INSTANCE;
    }

    public EventReporter.Event newBuilder() {
        return EventReporter.getInstance().newEvent();
    }

    public EventReporter.Event newEvent() {
        return newBuilder();
    }

    public EventReporter.Event builder() {
        return newBuilder();
    }
}
