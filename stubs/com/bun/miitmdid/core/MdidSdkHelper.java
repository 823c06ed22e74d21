// Stand-in for the MIIT mobile security alliance OAID SDK (msa_mdid), which no registry here serves.
// By default it reports that the device does not support OAID and never calls the listener; when a
// test gives it a supplier (the device's ids), it answers through the listener as the SDK does.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    /** The SDK's code for "device not supported". */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;
    /** The SDK's code for "ids delivered". */
    public static final int INIT_INFO_RESULT_OK = 1008610;
    /** The device's ids, or null on a device without OAID support. */
    public static IdSupplier supplier;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (supplier == null) {
            return INIT_ERROR_DEVICE_NOSUPPORT;
        }
        listener.OnSupport(true, supplier);
        listener.onSupport(supplier);
        return INIT_INFO_RESULT_OK;
    }

    public static int InitSdk(Context context, boolean isLogOn, boolean isGetOAID, boolean isGetVAID,
                              boolean isGetAAID, IIdentifierListener listener) {
        return InitSdk(context, isLogOn, listener);
    }

    public static boolean InitCert(Context context, String cert) {
        return false;
    }
}
