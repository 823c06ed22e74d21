/*
 * Formats epoch timestamps as strings in the device's default time zone, either as a Chinese
 * year-month-day date or as a dotted date-time.
 */
package com.sollevia.daclouddual.main.switcher;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    // Timestamps with 10 or fewer digits are treated as seconds
    public static String formatDateChinese(Long time) {
        // Example: 1500000000 has 10 digits, so timeDiff is 3 and it becomes 1500000000000 ms; a
        // 13-digit value passes unchanged. A null time throws here.
        int timeDiff = 13 - time.toString().length();
        if (timeDiff >= 3) {
            time = time * 1000;
        }
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        return dateFormat.format(new Date(time));
    }

    public static String formatDateTime(Long time) {
        // Same seconds-to-milliseconds rule as formatDateChinese.
        int timeDiff = 13 - time.toString().length();
        if (timeDiff >= 3) {
            time = time * 1000;
        }
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd.HH:mm:ss");
        return dateFormat.format(new Date(time));
    }
}
