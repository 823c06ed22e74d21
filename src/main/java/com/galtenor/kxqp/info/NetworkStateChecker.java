package com.galtenor.kxqp.info;

import android.content.Context;

import com.sollevia.kxqp.gs.display.NetworkUtils;

/**
 * The kxqp screens' network check; the program's NetworkUtils holds it.
 */
public class NetworkStateChecker {

    public static boolean isNetworkAvailable(Context context) {
        return NetworkUtils.isNetworkAvailable(context);
    }
}
