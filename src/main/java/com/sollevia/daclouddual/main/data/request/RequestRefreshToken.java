/*
 * Carries a rid and a token; Gson serializes these package-private fields through reflection under
 * rid and token.
 */
package com.sollevia.daclouddual.main.data.request;

import com.google.gson.annotations.SerializedName;

public class RequestRefreshToken {
    @SerializedName("rid")
    int rid;
    @SerializedName("token")
    String token;

    public RequestRefreshToken(int rid, String token) {
        this.rid = rid;
        this.token = token;
    }
}
