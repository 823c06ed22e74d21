package com.mibelor.masteraid.help.util;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * The device's ROM family as a lower-case name ("huawei", "xiaomi", ...), from its manufacturer.
 */
public class RomUtil {
    public static String getRomName(Context context) {
        String manufacturer = Build.MANUFACTURER;
        return manufacturer == null ? "" : manufacturer.toLowerCase(Locale.ROOT).replace(" ", "_");
    }
}
