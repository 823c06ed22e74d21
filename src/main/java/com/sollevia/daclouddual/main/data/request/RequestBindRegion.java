/*
 * Pairs a region id, serialized as regid, with a rid for a region-binding request.
 */
package com.sollevia.daclouddual.main.data.request;

import com.google.gson.annotations.SerializedName;

public class RequestBindRegion {
    @SerializedName("regid")
    public int regionId;

    @SerializedName("rid")
    public int rid;

    public RequestBindRegion(int regionId, int rid) {
        this.regionId = regionId;
        this.rid = rid;
    }
}
