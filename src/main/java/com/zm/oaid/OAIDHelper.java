/*
 * Starts MdidSdkHelper with a listener that, when called, passes the support flag and OAID to an
 * optional IOAIDCallback. callFromReflect returns the SDK's init code, while the OAID comes
 * separately through OnSupport; getDeviceIds passes no callback and only logs that code.
 */
package com.zm.oaid;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.galtenor.kxqp.baseinterface.IOAIDCallback;

/**
 * 通过 MdidSdkHelper 获取 OAID，并通过回调返回结果
 */
public class OAIDHelper {
    private static final String TAG = "OAIDHelper";
    private IOAIDCallback mAppIdsUpdater;

    public void getDeviceIds(Context cxt) {
        System.currentTimeMillis();
        // With a null callback the OAID reaching OnSupport is only logged, never delivered.
        int code = callFromReflect(cxt, null);
        System.currentTimeMillis();
        Log.d(this.getClass().getSimpleName(), "return value: " + String.valueOf(code));
    }

    public static int callFromReflect(Context cxt, IOAIDCallback callback) {
        try {
            Log.d(TAG, "CallFromReflect: cxt=" + cxt + ", " + callback);
            // The returned value is the SDK's init code, not the OAID, which the listener receives
            // instead.
            int result = MdidSdkHelper.InitSdk(cxt, true, new IIdentifierListener() {
                            @Override
                            public void OnSupport(boolean isSupported, IdSupplier _supplier) {
                                Log.d(TAG, "OnSupport: idSupplier=" + _supplier.getOAID() + ", " + isSupported);
                                // The callback parameter is captured by the anonymous listener, so
                                // it must be checked here rather than before InitSdk.
                                if (callback != null) {
                                    callback.onSupport(isSupported, _supplier.getOAID());
                                }
                            }
                        });
            Log.d(TAG, "CallFromReflect: initSdk=" + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception from InitSdk or logging, so 0 is returned as the code
        // then.
        return 0;
    }
}
