/*
 * Turns a media duration in milliseconds into a clock-style string, choosing mm:ss below one hour
 * and HH:mm:ss from one hour up.
 */
package com.sollevia.photo_picker;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    private static final SimpleDateFormat hmsFormat = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    private static final SimpleDateFormat msFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);
    static {
        // With UTC, the millis are formatted as an epoch offset, so the clock fields equal the
        // elapsed duration with no local-zone shift.
        hmsFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        msFormat.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
    }

    /**
     * @param millis unit is millisecond, suppose it's less than 24h
     */
    public static String formatDuration(long millis) {
        SimpleDateFormat format;
        // For example, 125000 ms gives "02:05" and 3600000 ms gives "01:00:00". With HH, durations
        // of 24 h or more wrap back to 00.
        if (millis < 3600 * 1000) {
            format = msFormat;
        } else {
            format = hmsFormat;
        }
        return format.format(millis);
    }
}
