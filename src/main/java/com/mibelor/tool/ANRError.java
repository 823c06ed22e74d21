package com.mibelor.tool;

import java.io.Serializable;

/**
 * An ANR as sent to ANRService: where it happened and the main thread's stack.
 */
public class ANRError implements Serializable {
    public String processName;
    public String stackTrace;
    public long time;

    public ANRError(String processName, String stackTrace, long time) {
        this.processName = processName;
        this.stackTrace = stackTrace;
        this.time = time;
    }
}
