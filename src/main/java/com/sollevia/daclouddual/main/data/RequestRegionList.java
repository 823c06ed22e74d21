/*
 * Request body holding one int, type, which starts at 0.
 */
package com.sollevia.daclouddual.main.data;

import com.google.gson.annotations.SerializedName;

public class RequestRegionList {
    @SerializedName(value = "type")
    public int type = 0;// 0全部，1之前未上报
}
