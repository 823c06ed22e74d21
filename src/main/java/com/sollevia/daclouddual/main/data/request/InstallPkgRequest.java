/*
 * Carries a package name and space id, which Gson writes under the lowercase keys installpkg and
 * spaceid.
 */
package com.sollevia.daclouddual.main.data.request;

import com.google.gson.annotations.SerializedName;

public class InstallPkgRequest {

    @SerializedName("installpkg")
    public String installPkg;

    @SerializedName("spaceid")
    public int spaceId;

    public InstallPkgRequest(String installPkg, int spaceId) {
        this.installPkg = installPkg;
        this.spaceId = spaceId;
    }
}
