/*
 * Collects ping delays per address for one region and renders them as text. Each IPPing holds one
 * address with its delays. Both constructors start with empty lists, so callers can append without
 * null checks.
 */
package com.sollevia.daclouddual.main.data;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RegionPing {
    @SerializedName(value = "regid")
    public int regionId;

    @SerializedName(value = "ips")
    public List<IPPing> pingList;

    public RegionPing(int regionId) {
        this.regionId = regionId;
        pingList = new ArrayList<>();
    }

    @Override
    public String toString() {
        // Example: region 3 with one entry host that has delays 10 and 20 gives "3:host:10,20,;"
        // followed by a newline. Every entry ends with a semicolon and a newline, and every delay
        // keeps a trailing comma.
        StringBuilder stringBuilder = new StringBuilder(String.valueOf(regionId));
        stringBuilder.append(":");
        for (RegionPing.IPPing ipPing : pingList) {
            stringBuilder.append(ipPing.toString());
            stringBuilder.append(";");
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();
    }

    public static class IPPing {
        @SerializedName(value = "ip")
        public String ip;

        @SerializedName(value = "ping")
        public List<Integer> pingDelay;

        public IPPing(String ip) {
            this.ip = ip;
            pingDelay = new ArrayList<>();
        }

        @Override
        public String toString() {
            // new StringBuilder(ip) throws NullPointerException when ip is null.
            StringBuilder stringBuilder = new StringBuilder(ip);
            stringBuilder.append(":");
            for (int delay : pingDelay) {
                stringBuilder.append(delay);
                stringBuilder.append(",");
            }
            return stringBuilder.toString();
        }
    }
}
