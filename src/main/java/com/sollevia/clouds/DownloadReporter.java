package com.sollevia.clouds;

import android.content.Context;

import com.galtenor.kxqp.DownloadInfo;
import com.mibelor.masteraid.common.StatisticsManager;

/**
 * Statistics of a tracked download: one event a step (3 downloaded, 4 installed) with the item's
 * source, position and package.
 */
public class DownloadReporter {
    public static void report(Context context, int step, DownloadInfo info) {
        StatisticsManager.getInstance().newEvent().setEventStep(step).setSource(info.source)
                .setValue(String.valueOf(info.pos)).setExtra(info.packageName).report(context);
    }
}
