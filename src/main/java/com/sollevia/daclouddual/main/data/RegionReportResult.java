/*
 * Pairs a report result code and message with the region it concerns.
 */
package com.sollevia.daclouddual.main.data;

public class RegionReportResult {
    public static final int RESULT_OK = 0;
    public static final int RESULT_ERROR = -1;
    public static final int RESULT_NETWORK_BAD = -2; // 当前网络质量过差，上报失败
    public static final int RESULT_AREA_FORBIDDEN = -3; // 当前地区禁止使用，上报失败

    public int result;
    public String msg;
    public Region region;

    public RegionReportResult(int result, Region region) {
        this.result = result;
        this.region = region;
    }

    /**
     * Only RESULT_ERROR fails on the code, so a result of -2 or -3 with a non-null region still
     * counts as valid.
     */
    public static boolean isValid(RegionReportResult result) {
        return result != null && result.result != RESULT_ERROR && result.region != null;
    }
}
