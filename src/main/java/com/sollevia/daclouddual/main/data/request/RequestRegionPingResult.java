/*
 * Wraps a list of RegionPing results, which Gson writes as an array under the key calcu_ping.
 */
package com.sollevia.daclouddual.main.data.request;

import com.google.gson.annotations.SerializedName;
import com.sollevia.daclouddual.main.data.RegionPing;

import java.util.List;

public class RequestRegionPingResult {
    @SerializedName("calcu_ping")
    public List<RegionPing> pingResult;

    public RequestRegionPingResult(List<RegionPing> pingResult) {
        this.pingResult = pingResult;
    }
}
