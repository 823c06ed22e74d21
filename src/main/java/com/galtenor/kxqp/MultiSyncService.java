/*
 * Bound service whose single binder call, runCall, answers another package with a Bundle
 * describing the main app's state. onBind hands every client the same MultiSyncHelper. runCall
 * starts SmtServService, initialises AppHelper if needed, then gathers login and VIP flags, clone
 * package lists, per-uid clone info and channel/device metadata into a new Bundle. The request's
 * method only adds one side effect; the rest of the reply is built the same way for every method.
 * A static timestamp limits a background info pull to one per ten-minute window.
 */
package com.galtenor.kxqp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.mibelor.masteraid.AppHelper;
import com.mibelor.masteraid.ConsultSession;
import com.sollevia.clouds.ServiceStarter;
import com.sollevia.clouds.help.AppInfo;
import com.mibelor.masteraid.common.crypto.AesCrypto;
import com.sollevia.user.account.ActivityCDLogin;
import com.mibelor.masteraid.common.VipStatusChecker;
import com.mibelor.masteraid.common.AppContextProvider;
import com.mibelor.masteraid.common.PrefsHelper;
import com.mibelor.masteraid.common.pay.MultiPayChecker;
import com.mibelor.masteraid.MultiAppManager;
import com.galtenor.kxqp.info.DualaidApkInfoUser;
import com.galtenor.kxqp.info.OpenUdidProvider;
import com.galtenor.kxqp.ui.InitialData;
import com.galtenor.kxqp.util.DeviceUtil;
import com.galtenor.kxqp.util.LoginManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiSyncService extends Service {
    private static final String TAG = "MultiSyncService";
    /**
     * Set in onCreate and used by every step of runCall; onBind only happens after onCreate, so
     * binder calls see it set.
     */
    private Context serviceContext;
    public static boolean sSyncRunning;
    /**
     * Time of the last background info pull; it starts at 0, so the first runCall in a process
     * always triggers a pull. Static, so every service instance in the process shares it.
     */
    private static long sLastPullTime = 0;

    private MultiSyncHelper mMultiSyncHelper = new MultiSyncHelper();

    Handler handler = new Handler();

    @Override
    public void onCreate() {
        super.onCreate();
        serviceContext = this;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBind: mMultiSyncHelper=" + mMultiSyncHelper);
        return mMultiSyncHelper;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public class MultiSyncHelper extends IMultiSyncComp.Stub {

        /**
         * Returns null when data is null. Otherwise it returns a new Bundle with the common keys
         * filled whatever the method is, since the per-method work sits in the middle of the reply
         * building.
         */
        @Override
        public Bundle runCall(Bundle data) throws RemoteException {
            Bundle bundle = null;
            if (data != null) {
                bundle = new Bundle();
                String method = data.getString("method");
                long time = System.currentTimeMillis();
                boolean ptLoaded = AppHelper.isLoaded();
                Log.d(TAG, "runCall: ptLoaded = " + ptLoaded);
                Intent intent = new Intent(serviceContext, SmtServService.class);
                intent.putExtra("from", "multi");
                ServiceStarter.startServiceSupport(serviceContext, intent);
                // AppHelper is initialised here on demand, so the later AppHelper queries work
                // even when this binder call is the first thing to touch the process.
                if (!ptLoaded) {
                    Log.d(TAG, "runCall: init startTime ");
                    AppHelper.getInstance()
                            .init(serviceContext);
                    Log.d(TAG, "runCall: init endTime ");
                }
                String pkgName = data.getString("pkg");
                String ffhPkg = data.getString("ffh_pkg");
                int uid = data.getInt("uid");
                Log.d(TAG, "runCall: ffhPkg=" + ffhPkg);
                boolean isMultiVip = false;
                boolean isLogin = LoginManager.getInstance().isLogin(serviceContext);
                boolean isVip = VipStatusChecker.isVip(serviceContext, false);
                boolean isFreeGoldVip = AesCrypto.isFreeVip(serviceContext);
                int maxCount = PrefsHelper.getInt(serviceContext, "ext_app_info", "cnt", 10);
                String extPkg = PrefsHelper.getString(serviceContext, "ext_app_info", "pkg", "");
                ArrayList<String> otherMultiPkgNames = AppHelper.getOtherMultiApps(serviceContext, false);
                Log.d(TAG, "runCall: otherMultiApps=" + otherMultiPkgNames + ", extPkg=" + extPkg);
                // With no ffh_pkg from the caller, the stored ext package stands in, both for the
                // paid-clone check and for the per-uid ownership test below.
                if (TextUtils.isEmpty(ffhPkg)) {
                    ffhPkg = extPkg;
                }
                // Paid-clone status is only asked for packages in the other-multi list; for any
                // other ffhPkg, isMultiVip stays false.
                if (otherMultiPkgNames.contains(ffhPkg)) {
                    isMultiVip = !MultiPayChecker.needPay(serviceContext, ffhPkg);
                }
                Log.d(TAG, "runCall: isMultiPayVip=" + isMultiVip);
                boolean isChinaSource = DeviceUtil.isChinaSource(serviceContext);
                // Outside the China source all three VIP flags are forced to false, while login
                // status is still reported as is.
                if (!isChinaSource) {
                    isMultiVip = false;
                    isVip = false;
                    isFreeGoldVip = false;
                }
                bundle.putBoolean("login_status", isLogin);
                bundle.putBoolean("is_vip", isVip);
                bundle.putBoolean("is_multi_pay_vip", isMultiVip);
                bundle.putBoolean("free_vip", isFreeGoldVip);
                bundle.putInt("max_count", maxCount);
                JSONObject mainInfoJson = new JSONObject();
                // The login hint is added only when pre-pay is enabled, the user is not logged in,
                // is a pre-pay user, and a pre-pay payment was stored as successful.
                if(AppHelper.isPrePayEnabled(serviceContext)) {
                    if (!isLogin && VipStatusChecker.isPrePayUser(serviceContext, true)) {
                        if (PrefsHelper.getBoolean(serviceContext, "pay_pre_use_file", "user_pay_success", false)) {
                            //免密支付成功过，要求主包去登录
                            JSONObject loginInfo = new JSONObject();
                            try {
                                loginInfo.put("needLogin", true);
                                loginInfo.put("payPreToLogin", true);
                                loginInfo.put("form", "main");
                                loginInfo.put("loginclass", ActivityCDLogin.class.getName());
                                mainInfoJson.put("loginInfo", loginInfo);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                Log.d(TAG, "runCall: extJson = " + mainInfoJson.toString());
                // An empty JSONObject serialises as {}, so ext_info_about_main is written on every
                // call, as {} when no login hint was added.
                if (!TextUtils.isEmpty(mainInfoJson.toString())) {
                    bundle.putString("ext_info_about_main", mainInfoJson.toString());
                }
                bundle.putString("main_info", buildMainInfo(serviceContext).toString());
                // Empty package values are left out of the bundle rather than written, so a reader
                // must treat a missing key as none.
                if (!TextUtils.isEmpty(extPkg)) {
                    bundle.putString("multi_pkg_name", extPkg);
                }
                if (!otherMultiPkgNames.isEmpty()) {
                    bundle.putStringArrayList("other_multi_pkgs_name", otherMultiPkgNames);
                }
                int lastMaxUid = MultiAppManager.getMaxUid(serviceContext);

                StringBuilder uidMsgNotSpare = new StringBuilder();
                Log.d(TAG, "call: maxUid = " + lastMaxUid);
                // Collects every downloaded app of each uid from 1 to the max uid; multi_apps is
                // built from it later. A uid with no apps is skipped.
                List<AppInfo> allInfoList = new CopyOnWriteArrayList<>();
                if (lastMaxUid >= 1) {
                    for (int i = 1; i <= lastMaxUid; i++) {
                        ArrayList<AppInfo> list = InitialData.getInstance(serviceContext).getDownloadedApps(-1, i);
                        if (list != null && list.size() > 0) {
                            allInfoList.addAll(list);
                            // Only the first app of a uid decides whether that uid counts as not
                            // spare: it does when that app is not safe, or when it names an owning
                            // ffh package that differs from ffhPkg (both must be non-null for that
                            // test).
                            AppInfo info = list.get(0);
                            boolean isSpare = info.getSafe();
                            Log.d(TAG, "runCall: appInfo=" + info);
                            boolean isBelongOtherFfhPkg = info.getBelongFfhPkg() != null
                                    && ffhPkg != null
                                    && !TextUtils.equals(info.getBelongFfhPkg(), ffhPkg);
                            if (!isSpare || isBelongOtherFfhPkg) {
                                uidMsgNotSpare.append(i);
                                // The separator follows every listed uid except lastMaxUid itself,
                                // e.g. with lastMaxUid 3 and uids 1 and 3 not spare this builds
                                // 1;3.
                                if (i < lastMaxUid) {
                                    uidMsgNotSpare.append(";");
                                }
                            }
                        }
                    }
                }

                int mHasUsedMulti = PrefsHelper.getInt(serviceContext, "ext_app_info", "multi_engin_start", 0);
                // has_used_multi is sent only when the stored multi_engin_start value is exactly
                // 2.
                if (mHasUsedMulti == 2) {
                    bundle.putString("has_used_multi", String.valueOf(mHasUsedMulti));
                }

                long now = System.currentTimeMillis();
                long interval = now - sLastPullTime;
                // 10 * 60 * 1000 is 600000 ms. The pull goes out when the last one lies more than
                // ten minutes away in either direction, so a clock set back that far also triggers
                // it. The timestamp is updated before the start call, so the next pull waits a
                // full window.
                if(Math.abs(interval) > 10 * 60 * 1000) {
                    sLastPullTime = now;
                    //拉取vip 免密 登录相关信息
                    Intent pullIntent = new Intent(serviceContext, SmtServService.class);
                    String ACTION_PULL_INFO_AOUT_LOGIN_VIP_FREE_PAY = ".action.pull.info.about.vip.freepay.login";
                    pullIntent.setAction(serviceContext.getPackageName() + ACTION_PULL_INFO_AOUT_LOGIN_VIP_FREE_PAY);
                    ServiceStarter.startServiceSupport(serviceContext, pullIntent);
                }
                Log.d(TAG, "run: method = " + method);

                // add_app has an empty branch, so it gets only the common reply, as does an
                // unknown or null method.
                if (TextUtils.equals(method, "add_app")) {

                } else if (TextUtils.equals(method, "remove_app")) {
                    AppHelper.removeApp(serviceContext, pkgName, uid);

                } else if (TextUtils.equals(method, "finish_main")) {
                    bundle.putString("message", "finish_main");
                } else if (TextUtils.equals(method, "sp_sync")) {
                    // The key joins package and uid, e.g. package a.b with uid 2 gives
                    // a.b_2_enabled_fake.
                    PrefsHelper.putBoolean(serviceContext,
                            "about_fake_device", pkgName + "_" + uid + "_enabled_fake", true);
                }

                // The uids that are not spare cannot take another clone either.
                bundle.putString("uid_can_not_add_multi", joinUids(AppHelper.getUidsCanNotAddMulti(serviceContext, ffhPkg), uidMsgNotSpare));

                // Unlike the not-spare list, this walks every app of every uid, not only the
                // first, and writes package_uid pairs; e.g. safe a on uid 1, unsafe b on uid 2 and
                // safe c on uid 3 give a_1;c_3.
                StringBuilder appResult = new StringBuilder();
                // Entries that are not safe are left out.
                for (int i = 0; i < allInfoList.size(); i++) {
                    AppInfo item = allInfoList.get(i);
                    if (!item.getSafe()) {
                        continue;
                    }
                    appResult.append(item.getAppPackageName()).append("_").append(item.getUid()).append(";");
                }
                String uidAppInfo;
                // Drops the trailing separator. An empty result then becomes null, so multi_apps
                // is sent as a null string rather than an empty one.
                if (appResult.toString().endsWith(";")) {
                    uidAppInfo = appResult.toString().substring(0, appResult.toString().length() - 1);
                } else {
                    uidAppInfo = appResult.toString();
                }
                if (TextUtils.isEmpty(uidAppInfo)) {
                    uidAppInfo = null;
                }
                Log.d(TAG, "call: appResult = " + uidAppInfo);
                bundle.putString("multi_apps", uidAppInfo);

                bundle.putString("pkg_enable_fake_device", PrefsHelper.getString(serviceContext,
                        "identify_app_info", "fake_device_app_pkg", ""));

                bundle.putString("main_rid", LoginManager.getInstance().getRid(serviceContext));

                time = System.currentTimeMillis() - time;
                Log.d(TAG, "run: use time = " + time + ", " + bundle);
            }
            return bundle;
        }
    }

    /** The uids of stored and notSpare (each ";"-separated) as one list, the stored ones first. */
    static String joinUids(String stored, CharSequence notSpare) {
        String spare = notSpare.toString();
        // Example: stored 4;5 with notSpare 1;3 gives 4;5;1;3. An empty stored gives 1;3, an empty
        // notSpare gives 4;5, and both empty give an empty string.
        if (TextUtils.isEmpty(stored)) {
            return spare;
        }
        return TextUtils.isEmpty(spare) ? stored : stored + ";" + spare;
    }

    /**
     * Any exception stops filling at that point and the partly filled object is still returned, so
     * readers must allow for missing keys. mainPkgUid is added only when the session uid is
     * non-empty.
     */
    private static JSONObject buildMainInfo(Context context) {
        JSONObject mainInfo = new JSONObject();
        try {
            mainInfo.put("mainChId", DualaidApkInfoUser.getMainChId(context));
            mainInfo.put("subChId", DualaidApkInfoUser.getSubChId(context));
            mainInfo.put("abTest", AppContextProvider.getAbTest(context));
            mainInfo.put("androidId", OpenUdidProvider.getAndroidId(context));
            mainInfo.put("mainPkgName", context.getPackageName());
            mainInfo.put("mainPkg_version", DualaidApkInfoUser.getApkVersion(context));
            mainInfo.put("mainPkgOriginVersion", AppHelper.getOriginVersion(context));
            String uid = ConsultSession.getInstance()
                    .getUid();
            if (!TextUtils.isEmpty(uid)) {
                mainInfo.put("mainPkgUid", uid);
            }
            Log.d(TAG, "runCall: jsonObject = " + mainInfo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mainInfo;
    }

}
