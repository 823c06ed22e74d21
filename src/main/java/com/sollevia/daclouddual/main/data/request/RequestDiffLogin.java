/*
 * Carries a rid and a user name, which Gson writes under the keys rid and userName.
 */
package com.sollevia.daclouddual.main.data.request;

import com.google.gson.annotations.SerializedName;

public class RequestDiffLogin {
    @SerializedName("rid")
    public int rid;

    @SerializedName("userName")
    public String userName;

    public RequestDiffLogin(int rid, String userName) {
        this.rid = rid;
        this.userName = userName;
    }
}
