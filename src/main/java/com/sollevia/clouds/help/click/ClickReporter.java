package com.sollevia.clouds.help.click;

import android.view.View;

import com.galtenor.staticslio.helper.StatisticsHelper;

/**
 * Counts a tap on an ad of a slot (the slot's type name), through the statistics library.
 */
public class ClickReporter {
    private static final ClickReporter INSTANCE = new ClickReporter();

    public static ClickReporter getInstance() {
        return INSTANCE;
    }

    public void report(View view, String typeName) {
        StatisticsHelper.getInstance().newBuilder().setName("ad_click").setContent(typeName).build()
                .send(view.getContext());
    }
}
