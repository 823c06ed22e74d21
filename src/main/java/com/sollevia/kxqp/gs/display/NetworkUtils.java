/*
 * Reports connectivity and SIM state through the Android ConnectivityManager and TelephonyManager
 * services. getNetworkStates returns whether Wi-Fi and mobile data are connected. isWifiUsable,
 * isDataUsable, isNetworkAvailable and hasNetwork each build their answer from fresh calls to it.
 * getOperatorType sorts the carrier into codes 1 to 5 from the subscriber ID or the SIM operator
 * code, and isSimReady checks only the SIM state.
 */
package com.sollevia.kxqp.gs.display;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 网络状态检测工具类
 */
public class NetworkUtils {

    public static boolean isWifiUsable(Context context) {
        // Each call queries the service again, so isNetworkAvailable and hasNetwork may run two
        // queries and see the state change between them.
        return getNetworkStates(context)[0];
    }

    public static boolean isDataUsable(Context context) {
        return getNetworkStates(context)[1];
    }

    public static boolean[] getNetworkStates(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo dataNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // Index 0 is Wi-Fi and index 1 is mobile data. A network type the device lacks gives null
        // info, and its entry stays false.
        boolean[] netWorkUsable = {false, false};
        Log.d("NetworkStateUtils", "netWorkUsable" + " wifiNetworkInfo: " + wifiNetworkInfo + " dataNetworkInfo: " + dataNetworkInfo);
        // The test is isConnected, so a network that is still connecting counts as not usable.
        netWorkUsable[0] = (wifiNetworkInfo != null) && wifiNetworkInfo.isConnected();
        netWorkUsable[1] = (dataNetworkInfo != null) && dataNetworkInfo.isConnected();
        return netWorkUsable;
    }

    /**
     * Returns true when either transport is connected; hasNetwork gives the same result the same
     * way.
     */
    public static boolean isNetworkAvailable(Context context) {
        return isWifiUsable(context) || isDataUsable(context);
    }

    /**
     * 返回运营商类型，1==中国移动 2==中国联通 3==中国电信 4==中国铁通 5 == 未知
     */
    public static int getOperatorType(Context context) {
        try {
            TelephonyManager iPhoneManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The subscriber ID is tried first. Reading it needs the phone-state permission, and a
            // denial ends in the catch below with the answer 5.
            String IMSIString = iPhoneManager.getSubscriberId();
            Log.v("NetworkStateUtils", "getProvider.IMSI:" + IMSIString);
            if (IMSIString == null) {
                // Without a subscriber ID, the SIM operator code is used only when the SIM is
                // ready; any other SIM state answers 5.
                if (TelephonyManager.SIM_STATE_READY != iPhoneManager.getSimState()) {
                    return 5;
                }
                String strOperator = iPhoneManager.getSimOperator();
                Log.v("NetworkStateUtils", "getProvider.operator:" + strOperator);
                if (strOperator == null) {
                    return 5;
                }
                // The SIM operator code is matched exactly, while the subscriber ID below is
                // matched by prefix because more digits follow its network code.
                if (strOperator.equals("46000") || strOperator.equals("46002") || strOperator.equals("46007")) {
                    //中国移动
                    return 1;
                } else if (strOperator.equals("46001")) {
                    //中国联通
                    return 2;
                } else if (strOperator.equals("46003")) {
                    //中国电信
                    return 3;
                }
                if (strOperator.equals("46020")) {//中国铁通
                    return 4;
                }
                return 5;
            }

            if (IMSIString.startsWith("46000") || IMSIString.startsWith("46002") || IMSIString.startsWith("46007")) {
                //中国移动
                return 1;
            } else if (IMSIString.startsWith("46001")) {
                //中国联通
                return 2;
            } else if (IMSIString.startsWith("46003")) {
                //中国电信
                return 3;
            }
            if (IMSIString.startsWith("46020")) {//中国铁通
                return 4;
            }
            return 5;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 5;
    }

    /**
     * 返回sim卡是否可以使用
     */
    public static boolean isSimReady(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        // Only the absent and unknown SIM states count as not ready; other states, such as PIN
        // required or network locked, return true.
        if ((simState == TelephonyManager.SIM_STATE_ABSENT) || (simState == TelephonyManager.SIM_STATE_UNKNOWN)) {
            return false;
        }
        return true;
    }

    public static boolean hasNetwork(Context context) {
        return isWifiUsable(context) || isDataUsable(context);
    }
}
