/*
 * Sets up the statistics agent once per process and attaches device, version and account fields to
 * what it reports. Callers get the shared object through getInstance and then call initBasicInfo.
 * That method first sets agent options such as product id, check period and upload hosts, then
 * passes in the keys, channel and version, and then adds the common extras. When an OAID is
 * present and the call runs in the main process after user agreement with the privacy setting on,
 * the OAID and several version and channel values also go to the attribution helper.
 */
package com.galtenor.kxqp.sdk.staticslio;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.common.util.DeviceUtils;
import com.galtenor.kxqp.common.util.UserInfoUtil;
import com.galtenor.staticslio.util.SystemInfo;
import com.mibelor.masteraid.StatisticsAgent;
import com.mibelor.masteraid.common.PrefsHelper;
import com.mibelor.masteraid.common.VipStatusChecker;
import com.mibelor.masteraid.help.util.RomUtil;
import com.galtenor.kxqp.GameUtilBuild;
import com.galtenor.kxqp.attribution.AttributionHelper;
import com.galtenor.kxqp.info.DualaidApkInfoUser;
import com.galtenor.kxqp.info.OpenUdidProvider;
import com.galtenor.kxqp.util.CommonData;
import com.galtenor.kxqp.util.LoginManager;

public class StaticSdk {

  private Context context;

  public StaticSdk(Context context) {
    this.context = context;
  }

  public static StaticSdk instance;

  /**
   * Lazily created: the first caller's context is kept for the life of the process, and contexts
   * passed in later calls are ignored.
   */
  public static StaticSdk getInstance(Context context) {
    if (instance == null) {
      instance = new StaticSdk(context);
    }
    return instance;
  }


  public void initBasicInfo(String applicationKey, String productKey, String channl, int productVersion) {
    String procesName = UserInfoUtil.getProcessName(context);
    Log.d("StaticSdk", "initBasicInfo: processName = " + procesName);
    StatisticsAgent.getInstance(context);
    StatisticsAgent.setProductId(5000);
    // 864000000 ms is 10 days, since one day is 86400000 ms.
    StatisticsAgent.setNewUserValidTime(864000000L);
    StatisticsAgent.setCheckPeriod(1000 * 60 * 3, 2);        // 每3分钟检查一次

    StatisticsAgent.enableLog(false);

    StatisticsAgent.saveToFile(false);
    StatisticsAgent.updateUploadDomainNameOfAll(CommonData.staticServerHost);
    StatisticsAgent.setBasicDataUrl(CommonData.BASE_STATIC_URL);
    StatisticsAgent.setAdvCtrlInfoUrl(CommonData.ADV_CTRLINFO_URL);
    StatisticsAgent.setCtrlUrl(CommonData.CTRLINFO_URL);

    // The keys, channel and version are forwarded unchanged. The common extras below are attached
    // to the same agent instance only after this call.
    StatisticsAgent.initBasicInfo(applicationKey,
        productKey,
        channl,
        productVersion);
    StatisticsAgent.getInstance(context).putExtra_common_info("uqid", GameUtilBuild.getUqID(context));
    StatisticsAgent.getInstance(context).putExtra_common_info("cqid", GameUtilBuild.getIntance().getCliendID(context));
    StatisticsAgent.getInstance(context).putExtra_common_info("imei", DeviceUtils.getImei(context, false));
    StatisticsAgent.getInstance(context).putExtra_common_info("brand", OpenUdidProvider.getDeviceBrand());
    StatisticsAgent.getInstance(context).putExtra_common_info("manufacturer", OpenUdidProvider.getManufacturer());
    StatisticsAgent.getInstance(context).putExtra_common_info("mainVer", DualaidApkInfoUser.getMainVersion(context));
    StatisticsAgent.getInstance(context).putExtra_common_info("compileVer", DualaidApkInfoUser.getCompVersion(context));
    StatisticsAgent.getInstance(context).putExtra_common_info("targetSdkVer", DualaidApkInfoUser.getTargetSdkVersion(context));
    StatisticsAgent.getInstance(context).putExtra_common_info("rid", LoginManager.getInstance().getRid(context));
    StatisticsAgent.getInstance(context).putExtra_common_info("apiLevel", OpenUdidProvider.getOsApi());
    StatisticsAgent.getInstance(context).putExtra_common_info("cpuName", SystemInfo.getCpuModel());
    // The abi field is the constant 64 and is not read from the device.
    StatisticsAgent.getInstance(context).putExtra_common_info("abi", 64);
    // The track id is looked up only when the ROM name is exactly "huawei", and it is added only
    // when it is non-empty.
    if (TextUtils.equals(RomUtil.getRomName(context), "huawei")) {
      String huaweiAid = com.android.huaweisplitpackage.SplitPackage.getTrackId(
          context.getApplicationContext(), context.getPackageName());
      if (!TextUtils.isEmpty(huaweiAid)) {
        StatisticsAgent.getInstance(context).putExtra_common_info("huaweiTrackId", huaweiAid);
      }
    }
    // A null or empty OAID skips both the oaid extra and the whole attribution setup.
    String oaid = DualaidApkInfoUser.getOAID(context);
    if (!TextUtils.isEmpty(oaid)) {
      StatisticsAgent.getInstance(context).putExtra_common_info("oaid", oaid);
      // Attribution runs only in the main process, whose name equals the package name. The user
      // must have agreed, and the privacy flag in app_info must be on; it counts as true when it
      // was never stored.
      if (TextUtils.equals(procesName, context.getPackageName())) {
        if (GameUtilBuild.isUserAgree(context)) {
          if (PrefsHelper.getBoolean(context, "app_info", "privacy_setting_status", true)) {
            AttributionHelper.setOaid(oaid);
            AttributionHelper.setProperty("firstApkVer", String.valueOf(DualaidApkInfoUser.getFirstApkVersion(context)));
            AttributionHelper.setProperty("currentApkVer", String.valueOf(DualaidApkInfoUser.getCurrentApkVersion(context)));
            AttributionHelper.setProperty("MainChId", String.valueOf(DualaidApkInfoUser.getMainChId(context)));
            AttributionHelper.setProperty("SubChId", String.valueOf(DualaidApkInfoUser.getSubChId(context)));
            AttributionHelper.setProperty("pkgName", context.getPackageName());
            // isV is sent as "1" for a VIP and "0" otherwise.
            AttributionHelper.setProperty("isV", VipStatusChecker.isVip(context)? "1" : "0");
          }
        }
      }
    }
    // Logs both client ids at error level, separated by a pipe and a tab.
    Log.e("StaticSdk", "initClientId: " + GameUtilBuild.getUqID(context)
        + "|" + "\t" + GameUtilBuild.getIntance().getCliendID(context));

  }
}
