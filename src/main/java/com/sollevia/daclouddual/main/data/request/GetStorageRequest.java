/*
 * Wraps a single space id, which Gson writes under the key spaceId.
 */
package com.sollevia.daclouddual.main.data.request;

import com.google.gson.annotations.SerializedName;

public class GetStorageRequest {
    @SerializedName("spaceId")
    public int spaceId;

    public GetStorageRequest(int spaceId) {
        this.spaceId = spaceId;
    }
}
