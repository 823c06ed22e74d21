package com.mibelor.masteraid;

/**
 * Told when CrashReportManager adds or removes a crash report.
 */
public interface ReportListener {
    void onAdd(Object report);

    void onRemove(Object report);
}
