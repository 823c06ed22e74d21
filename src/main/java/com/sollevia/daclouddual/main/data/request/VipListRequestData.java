/*
 * Carries only the app's package name for a VIP list request.
 */
package com.sollevia.daclouddual.main.data.request;

public class VipListRequestData {
    String pkgName;

    public VipListRequestData(String pkgName) {
        this.pkgName = pkgName;
    }
}
