package com.galtenor.kxqp.util;

import android.content.Context;
import android.util.Log;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Device facts for the app's requests: the Wi-Fi MAC address, the region, and the end of the OAID
 * lookup.
 */
public class DeviceUtil {
    private static final String TAG = "DeviceUtil";
    private static volatile boolean oaidDone;

    /** Marks the OAID lookup finished (whether or not an id was found) and wakes its waiters. */
    public static void onOaidResult(Context context) {
        synchronized (DeviceUtil.class) {
            oaidDone = true;
            DeviceUtil.class.notifyAll();
        }
        Log.d(TAG, "onOaidResult: " + context.getPackageName());
    }

    /** The MAC address of wlan0 as "aa:bb:..", or "" when the device gives none. */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if (!"wlan0".equalsIgnoreCase(nif.getName()) || mac == null) {
                    continue;
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            Log.e(TAG, "getMacAddress: " + e);
        }
        return "";
    }

    /** Whether the device is set to mainland China, the one region where VIP is sold. */
    public static boolean isChinaSource(Context context) {
        return "CN".equalsIgnoreCase(context.getResources().getConfiguration().getLocales().get(0).getCountry());
    }
}
