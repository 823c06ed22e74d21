/*
 * Holds a region id, a ping address and a set of other addresses, read from JSON keys regid,
 * pingip and ip.
 */
package com.sollevia.daclouddual.main.data;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Set;

public class Region {

    @SerializedName(value = "regid")
    public int regionId;

    @SerializedName(value = "pingip")
    public String pingIP;

    @SerializedName(value = "ip")
    public Set<String> otherIP;

    /**
     * Needs a positive id and a non-empty ping address, so a region with id 0 is invalid.
     */
    public static boolean isValid(Region region) {
        return region != null && region.regionId > 0 && !TextUtils.isEmpty(region.pingIP);
    }
}
