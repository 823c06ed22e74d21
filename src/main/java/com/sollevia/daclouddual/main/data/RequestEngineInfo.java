/*
 * Request body for asking for an engine, serialized under the JSON keys dirid, rid, token, pingip,
 * installpkg, wxver and pingregid.
 */
package com.sollevia.daclouddual.main.data;

import com.google.gson.annotations.SerializedName;

public class RequestEngineInfo {

    @SerializedName(value = "dirid")
    public int dirId;

    @SerializedName(value = "rid")
    public int rid;

    @SerializedName(value = "token")
    public String token;

    @SerializedName(value = "pingip")
    public String pingIp;

    @SerializedName(value = "installpkg")
    public String pkgName;


    @SerializedName(value = "wxver")
    public String wxVer;

    @SerializedName(value = "pingregid")
    public String pingRegId;

    /**
     * Parameter id fills rid, tk fills token and pingId fills pingRegId; the other parameters fill
     * the fields with their own names.
     */
    public RequestEngineInfo(int dirId, int id, String tk, String pingIp, String pkgName, String wxVer, String pingId) {
        this.dirId = dirId;
        rid = id;
        token = tk;
        this.pingIp = pingIp;
        this.pkgName = pkgName;
        this.wxVer = wxVer;
        pingRegId = pingId;
    }
}
