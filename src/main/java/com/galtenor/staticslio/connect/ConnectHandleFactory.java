/*
 * Supplies an HttpConnectHandle wherever a BaseConnectHandle is needed.
 */
package com.galtenor.staticslio.connect;

import android.content.Context;

public class ConnectHandleFactory {

    public static BaseConnectHandle create(Context context) {
        return new HttpConnectHandle(context);
    }
}
