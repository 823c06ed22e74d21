package com.galtenor.kxqp.util;

import android.content.Context;
import android.os.SystemClock;
import android.util.SparseLongArray;

import com.mibelor.masteraid.common.StatisticsManager;

/**
 * Time spent on a page: onPageStart notes when page n showed, onPageEnd reports the seconds since.
 */
public class StatisticsUtil {
    private static final SparseLongArray START = new SparseLongArray();

    public static synchronized void onPageStart(int page) {
        START.put(page, SystemClock.elapsedRealtime());
    }

    public static synchronized void onPageEnd(Context context, int page) {
        long start = START.get(page, -1);
        if (start < 0) {
            return;
        }
        START.delete(page);
        long seconds = (SystemClock.elapsedRealtime() - start) / 1000;
        StatisticsManager.getInstance().newEvent().setEventId(page).setValue(String.valueOf(seconds)).report(context);
    }
}
