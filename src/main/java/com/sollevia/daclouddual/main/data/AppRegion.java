/*
 * Pairs a region id with a list of address strings, read from JSON keys regid and ip.
 */
package com.sollevia.daclouddual.main.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppRegion {

    @SerializedName(value = "regid")
    public int regionId;

    @SerializedName(value = "ip")
    public List<String> ipList;

}
