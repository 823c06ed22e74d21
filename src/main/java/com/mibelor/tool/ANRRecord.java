package com.mibelor.tool;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One saved ANR, kept as a JSON file until it is uploaded.
 */
public class ANRRecord {
    public final String processName;
    public final String stackTrace;
    public final long time;
    public final String packageName;

    public ANRRecord(String packageName, ANRError error) {
        this.packageName = packageName;
        this.processName = error.processName;
        this.stackTrace = error.stackTrace;
        this.time = error.time;
    }

    public String toJson() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("pkg", packageName);
            obj.put("process", processName);
            obj.put("stack", stackTrace);
            obj.put("time", time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
