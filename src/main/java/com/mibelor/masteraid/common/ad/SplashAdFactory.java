package com.mibelor.masteraid.common.ad;

import android.content.Context;

import com.galtenor.kxqp.avds.AvdsFactory;
import com.galtenor.kxqp.avds.InitFactory;

/**
 * The platform factory of a splash slot when the parallel strategy is off: the platform ("con")
 * that the ad config stored for the slot in the prefs "adSwitcher".
 */
public class SplashAdFactory {
    /** Seconds a shown splash ad stays before the page goes on. */
    public static final int COUNT_DOWN_SECONDS = 5;
    private final Context context;
    private final int position;

    public SplashAdFactory(Context context, int position) {
        this.context = context.getApplicationContext();
        this.position = position;
    }

    /** splashKey: the slot's prefs key, e.g. "sl_2"; null when the slot has no platform. */
    public AvdsFactory createFactory(String splashKey) {
        int con = context.getSharedPreferences(InitFactory.ADSP_NAME, Context.MODE_PRIVATE).getInt(splashKey + InitFactory.KEY_CON, -1);
        return InitFactory.initAdFactory(context, con);
    }

    public int getPosition() {
        return position;
    }
}
