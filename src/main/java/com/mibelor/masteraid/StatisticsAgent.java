package com.mibelor.masteraid;

import android.content.Context;

import com.galtenor.staticslio.StatisticsManager;
import com.galtenor.staticslio.connect.BaseConnectHandle;
import com.galtenor.staticslio.helper.StatisticsFactory;
import com.galtenor.staticslio.helper.StatisticsHelper;
import com.galtenor.staticslio.util.LogUtil;

/**
 * The statistics library as the kxqp analytics (StaticSdk) sets it up: upload hosts and URLs, the
 * manager for the product, and the extra common info that goes with each basic info upload.
 */
public class StatisticsAgent {
    private static final StatisticsAgent INSTANCE = new StatisticsAgent();
    private static Context context;
    private static int productId;

    public static StatisticsAgent getInstance(Context c) {
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        return INSTANCE;
    }

    public static void setProductId(int id) {
        productId = id;
    }

    public static void enableLog(boolean enable) {
        LogUtil.setDebug(enable);
    }

    // The library here keeps no new-user window, check period, log file or control configs: it
    // counts a user as new by its database and uploads when the service's task runs.
    public static void setNewUserValidTime(long millis) {
    }

    public static void setCheckPeriod(int millis, int times) {
    }

    public static void saveToFile(boolean save) {
    }

    public static void setAdvCtrlInfoUrl(String url) {
    }

    public static void setCtrlUrl(String url) {
    }

    public static void updateUploadDomainNameOfAll(String host) {
        BaseConnectHandle.setFunctionHost(host);
        BaseConnectHandle.setUserHost(host);
        BaseConnectHandle.setNewUserHost(host);
        BaseConnectHandle.setMultiAddHost(host);
        BaseConnectHandle.setBehaveCountHost(host);
    }

    public static void setBasicDataUrl(String url) {
        BaseConnectHandle.userUrl = url;
    }

    /** Makes the manager unless the host made it already (StatsInitializer does, at the app's start). */
    public static void initBasicInfo(String appKey, String productKey, String channel, int version) {
        if (StatisticsManager.getInstance(context) == null) {
            StatisticsHelper.setManagerClassName(StatisticsManager.class.getName());
            StatisticsFactory.get(context).createManager(productId, context.getPackageName(),
                    context.getPackageName() + ".staticslioprovider", channel, 1, false, LogUtil.isDebug());
        }
    }

    public void putExtra_common_info(String key, Object value) {
        LogUtil.saveExtraInfo(context, key, value);
    }
}
