/*
 * Holds a region's id, port, domain and gid.
 */
package com.sollevia.daclouddual.main.data;

import android.text.TextUtils;

public class RegionInfo {

    public int regid;
    public String port;
    public String domain;
    public int gid;

    /**
     * Checks only domain and port; regid and gid can be anything, including 0.
     */
    public static boolean isValid(RegionInfo regionInfo) {
        return regionInfo != null
                && !TextUtils.isEmpty(regionInfo.domain)
                && !TextUtils.isEmpty(regionInfo.port);
    }
}
