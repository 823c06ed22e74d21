/*
 * Answers cross-process call() requests with a Bundle holding login, VIP and pay status, channel
 * data and the cloned apps per uid, while query, insert, update, delete and getType only log.
 * call() lets one request through at a time via callLock. On the main thread it runs runCall
 * directly; otherwise it posts runCall to the main-thread handler and waits on the provider's own
 * monitor until runCall sets resultBundle or ten seconds pass. runCall also starts SmtServService,
 * initialises AppHelper when it is not loaded, and for remove_app and sp_sync makes a change
 * before replying.
 */
package com.galtenor.kxqp.ui.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.mibelor.masteraid.AppHelper;
import com.mibelor.masteraid.ConsultSession;
import com.mibelor.masteraid.MultiAppManager;
import com.mibelor.masteraid.common.pay.MultiPayChecker;
import com.sollevia.clouds.help.AppInfo;
import com.mibelor.masteraid.common.crypto.AesCrypto;
import com.sollevia.user.account.ActivityCDLogin;
import com.mibelor.masteraid.common.VipStatusChecker;
import com.mibelor.masteraid.common.AppContextProvider;
import com.mibelor.masteraid.common.PrefsHelper;
import com.galtenor.kxqp.SmtServService;
import com.galtenor.kxqp.ui.InitialData;
import com.galtenor.kxqp.info.DualaidApkInfoUser;
import com.galtenor.kxqp.info.OpenUdidProvider;
import com.galtenor.kxqp.util.DeviceUtil;
import com.galtenor.kxqp.util.LoginManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiContentProvider extends ContentProvider {

    /**
     * Built with no looper argument, so it posts to the looper of the thread that creates the
     * provider, which Android does on the app's main thread; runCall posted from call therefore
     * runs there.
     */
    Handler handler = new Handler();
    /**
     * Written by runCall and read by call; it is cleared before each run so the waiting loop in
     * call ends only when the new result is in.
     */
    Bundle resultBundle;
    boolean running = false;
    /**
     * Static, so the ten-minute pull timer is shared by every instance in the process; it starts
     * at 0, so the first runCall after start always sends the pull intent.
     */
    private static long lastPullTimeMillis;
    public static boolean sEnabledFlag;
    private static final long CALL_TIMEOUT_MS = 10_000L;
    /**
     * Held for the whole of call, including the wait, so requests from different binder threads
     * run one after another.
     */
    private final Object callLock = new Object();

    @Override
    public boolean onCreate() {
        Log.d("MultiContentProvider_M", "onCreate: " + (Looper.myLooper() == Looper.getMainLooper()));
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Log.d("MultiContentProvider_M", "query: ");
        return null;
    }

    @Override
    public String getType(Uri uri) {
        Log.d("MultiContentProvider_M", "getType: ");
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log.d("MultiContentProvider_M", "insert: ");
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Log.d("MultiContentProvider_M", "delete: ");
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Log.d("MultiContentProvider_M", "update: ");
        return 0;
    }

    @Override
    public Bundle call(final String method, final String arg, final Bundle extras) {
        // Chooses the path below: the main thread runs runCall at once, and any other thread hands
        // it to handler and waits.
        boolean mainThread = Looper.myLooper() == Looper.getMainLooper();
        Log.d("MultiContentProvider_M", "call: " + method + ", " + mainThread + ", running = " + running);
        // The base implementation's return value is not used; the reply comes from runCall.
        super.call(method, arg, extras);
        // One call at a time: a second caller waits here rather than getting null.
        synchronized (callLock) {
            if (running) {
                return null;
            }
            running = true;
            // Cleared so a result left from an earlier call cannot end the wait below at once.
            resultBundle = null;
            if (mainThread) {
                runCall(extras, method);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Locks the same monitor the caller waits on, so notifyAll runs only after
                        // runCall has stored resultBundle.
                        synchronized (MultiContentProvider.this) {
                            runCall(extras, method);
                            MultiContentProvider.this.notifyAll();
                        }
                    }
                });

                // A main thread that does not get to the call within CALL_TIMEOUT_MS gives null.
                long deadline = System.currentTimeMillis() + CALL_TIMEOUT_MS;
                synchronized (MultiContentProvider.this) {
                    // Loops because wait can return early, after a spurious wakeup or an
                    // interrupt, while resultBundle is still null.
                    while (resultBundle == null && System.currentTimeMillis() < deadline) {
                        try {
                            // Math.max keeps the timeout at least 1 ms, because wait(0) would wait
                            // with no limit; when deadline minus now is 0, the wait is 1 ms.
                            wait(Math.max(1, deadline - System.currentTimeMillis()));
                        } catch (InterruptedException ie) {
                            ie.printStackTrace();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
            Log.d("MultiContentProvider_M", "call: return " + resultBundle);
            // Reset whether the result arrived or the wait timed out, so the next call is not
            // turned away.
            running = false;
            return resultBundle;
        }
    }

    /**
     * Builds the reply Bundle and stores it in resultBundle as its final step, which is how call
     * knows the work is done. It reads the caller's pkg, ffh_pkg and uid extras, local prefs,
     * login and VIP checks, and the downloaded apps of each uid.
     */
    private void runCall(Bundle bundle, String method) {
        long startTime = System.currentTimeMillis();
        boolean appInited = AppHelper.isPtLoaded();
        Log.d("MultiContentProvider_M", "runCall: ptLoaded = " + appInited);
        Intent intent = new Intent(getContext(), SmtServService.class);
        intent.putExtra("from", "multi");
        getContext().startService(intent);
        if (!appInited) {
            Log.d("MultiContentProvider_M", "runCall: init startTime ");
            AppHelper.getInstance().init(getContext());
            Log.d("MultiContentProvider_M", "runCall: init endTime ");
        }
        String targetPkg = null;
        String ffhCn = null;
        int uid = -1;
        if (bundle != null) {
            targetPkg = bundle.getString("pkg");
            ffhCn = bundle.getString("ffh_pkg");
            // Bundle.getInt gives 0 for a missing key, so uid stays -1 only when no extras came at
            // all.
            uid = bundle.getInt("uid");
        }
        Log.d("MultiContentProvider_M", "runCall: ffhPkg=" + ffhCn);
        Bundle result = new Bundle();
        resultBundle = null;
        boolean loginStatus = LoginManager.getInstance().isLoggedIn(getContext());
        boolean vip = VipStatusChecker.isVip(getContext(), false);
        boolean free = AesCrypto.isFreeVip(getContext());

        int maxEnter = PrefsHelper.getInt(getContext(), "ext_app_info", "cnt", 10);
        String pkgName = PrefsHelper.getString(getContext(), "ext_app_info", "pkg", "");
        ArrayList<String> otherMultiPkgNames = AppHelper.getOtherMultiApps(getContext(), false);
        Log.d("MultiContentProvider_M", "runCall: otherMultiApps=" + otherMultiPkgNames + ", extPkg=" + pkgName);
        // When the caller sends no ffh_pkg, the package stored under ext_app_info pkg is used as
        // the host instead.
        if (TextUtils.isEmpty(ffhCn)) {
            ffhCn = pkgName;
        }

        boolean isMultiPayVip = false;
        //判断引擎是否被购买
        if (otherMultiPkgNames.contains(ffhCn)) {
            isMultiPayVip = !MultiPayChecker.needPay(getContext(), ffhCn);
        }

        Log.d("MultiContentProvider_M", "runCall: isMultiPayVip=" + isMultiPayVip);

        // Outside the China source, all three VIP flags are sent as false, whatever the checks
        // above found.
        if (!DeviceUtil.isChinaSource(getContext())) {
            isMultiPayVip = false;
            vip = false;
            free = false;
        }

        result.putBoolean("login_status", loginStatus);
        result.putBoolean("is_vip", vip);
        result.putBoolean("is_multi_pay_vip", isMultiPayVip);
        result.putBoolean("free_vip", free);
        result.putInt("max_count", maxEnter);

        JSONObject extJson = new JSONObject();
        if (AppHelper.isPrePayEnabled(getContext())) {
            //预付费用户，但未登录的，则添加到登录信息中
            if (!loginStatus && VipStatusChecker.isPrePayUser(getContext(), true)) {
                // Login info is added only when pre-pay is enabled, the user is not logged in, is
                // a pre-pay user, and a pay success is stored.
                if (PrefsHelper.getBoolean(getContext(), "pay_pre_use_file", "user_pay_success", false)) {
                    JSONObject jsonLoginInfo = new JSONObject();
                    try {
                        jsonLoginInfo.put("needLogin", true);
                        jsonLoginInfo.put("payPreToLogin", true);
                        jsonLoginInfo.put("form", "main");
                        jsonLoginInfo.put("loginclass", ActivityCDLogin.class.getName());
                        extJson.put("loginInfo", jsonLoginInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
        Log.d("MultiContentProvider_M", "runCall: extJson = " + extJson.toString());
        // extJson prints at least "{}", so ext_info_about_main is always set, as "{}" when no
        // login info was added.
        if (!TextUtils.isEmpty(extJson.toString())) {
            result.putString("ext_info_about_main", extJson.toString());
        }

        result.putString("main_info", buildMainInfo(getContext()).toString());
        if (!TextUtils.isEmpty(pkgName)) {
            result.putString("multi_pkg_name", pkgName);
        }

        if (!otherMultiPkgNames.isEmpty()) {
            result.putStringArrayList("other_multi_pkgs_name", otherMultiPkgNames);
        }

        final int maxUid = MultiAppManager.getMaxUid(getContext());
        StringBuilder sb = new StringBuilder();
        Log.d("MultiContentProvider_M", "call: maxUid = " + maxUid);
        ArrayList<AppInfo> allInfo = new ArrayList<>();
        if (maxUid >= 1) {
            // uids run from 1 to maxUid, and only the first app listed for each uid decides
            // whether that uid is flagged.
            for (int index = 1; index <= maxUid; index++) {
                ArrayList<AppInfo> infoList = InitialData.getInstance(getContext()).getDownloadedApps(-1, index);
                if (infoList != null && infoList.size() > 0) {
                    allInfo.addAll(infoList);
                    AppInfo appInfo = infoList.get(0);
                    boolean safe = appInfo.getSafe();
                    Log.d("MultiContentProvider_M", "runCall: appInfo=" + appInfo);
                    // An app counts as another host's only when both host names are known and
                    // differ; a null on either side never flags the uid.
                    boolean appNotBelong = appInfo.getBelongFfhPkg() != null
                            && ffhCn != null
                            && !TextUtils.equals(appInfo.getBelongFfhPkg(), ffhCn);
                    //记录不安全或属于其他宿主包的uid
                    if (!safe || appNotBelong) {
                        sb.append(index);
                        // The separator follows each flagged uid below maxUid, so maxUid 3 with
                        // uids 1 and 3 flagged gives "1;3".
                        if(index < maxUid){
                            sb.append(";");
                        }
                    }
                }
            }
        }

        int flag = PrefsHelper.getInt(getContext(), "ext_app_info", "multi_engin_start", 0);
        // has_used_multi is sent only when the stored flag is 2; any other value leaves the key
        // out.
        if (flag == 2) {
            result.putString("has_used_multi", "2");
        }

        long currentTime = System.currentTimeMillis();
        //10分钟轮询一次
        if (Math.abs(currentTime - lastPullTimeMillis) > 600000L) {
            lastPullTimeMillis = currentTime;
            //启动服务
            Intent pullIntent = new Intent(getContext(), SmtServService.class);
            pullIntent.setAction(getContext().getPackageName() + ".action.pull.info.about.vip.freepay.login");
            getContext().startService(pullIntent);
        }

        Log.d("MultiContentProvider_M", "run: method = " + method);

        // The method name only adds a side effect; the result built above is returned for any
        // name, and add_app adds nothing.
        if (TextUtils.equals(method, "add_app")) {

        } else if (TextUtils.equals(method, "remove_app")) {
            AppHelper.removeApp(getContext(), targetPkg, uid);
        } else if (TextUtils.equals(method, "finish_main")) {
            result.putString("message", "finish_main");
        } else if (TextUtils.equals(method, "sp_sync")) {
            // Key example: pkg p with uid 2 sets p_2_enabled_fake to true.
            PrefsHelper.putBoolean(getContext(), "about_fake_device", targetPkg + "_" + uid + "_enabled_fake", true);
        }
        // The uids that are not spare cannot take another clone either.
        String uids = AppHelper.getUidsCanNotAddMulti(getContext(), ffhCn);
        // Joins the helper's uids with the uids flagged in the loop, so "3" and "1;2" give
        // "3;1;2"; when either side is empty, the other is sent alone.
        result.putString("uid_can_not_add_multi", TextUtils.isEmpty(uids) ? sb.toString()
                : sb.length() == 0 ? uids : uids + ";" + sb);

        //appResult处理4050_50;4060_60；最后结果不带有;
        StringBuilder appsResultSb = new StringBuilder();
        for (int i = 0; i < allInfo.size(); i++) {
            AppInfo info = allInfo.get(i);
            // Entries that are not safe are left out.
            if (info.getSafe()) {
                appsResultSb.append(info.getAppPackageName() + "_" + info.getUid() + ";");
            }
        }
        String appResult;
        // The trailing separator is cut, so a and b with uids 1 and 2 give "a_1;b_2"; with no safe
        // entries the key gets null rather than an empty string.
        if (appsResultSb.toString().endsWith(";")) {
            appResult = appsResultSb.toString().substring(0, appsResultSb.toString().length() - 1);
        } else {
            appResult = appsResultSb.toString();
        }
        if (TextUtils.isEmpty(appResult)) {
            appResult = null;
        }
        Log.d("MultiContentProvider_M", "call: appResult = " + appResult);
        result.putString("multi_apps", appResult);

        String pkgEnableFakeDevice = PrefsHelper.getString(getContext(), "identify_app_info", "fake_device_app_pkg", "");
        result.putString("pkg_enable_fake_device", pkgEnableFakeDevice);

        String main_rid = LoginManager.getInstance().getRid(getContext());
        result.putString("main_rid", main_rid);

        // Must stay last: call's wait loop ends as soon as this is non-null, so keys put after it
        // could be missed by the caller.
        resultBundle = result;
        Log.d("MultiContentProvider_M", "run: use time = " + (System.currentTimeMillis() - startTime) + ", " + resultBundle);
    }

    /**
     * Collects channel ids, the A/B test value, Android ID, package name and versions; an
     * exception stops at the key that failed and returns what was put so far. mainPkgUid is
     * included only when the session uid is non-empty.
     */
    private static JSONObject buildMainInfo(Context context) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mainChId", DualaidApkInfoUser.getMainChId(context));
            jsonObject.put("subChId", DualaidApkInfoUser.getSubChId(context));
            jsonObject.put("abTest", AppContextProvider.getAbTest(context));
            jsonObject.put("androidId", OpenUdidProvider.getAndroidId(context));
            jsonObject.put("mainPkgName", context.getPackageName());
            jsonObject.put("mainPkg_version", DualaidApkInfoUser.getApkVersion(context));
            jsonObject.put("mainPkgOriginVersion", AppHelper.getOriginVersion(context));

            String uid = ConsultSession.getInstance().getUid();
            if (!TextUtils.isEmpty(uid)) {
                jsonObject.put("mainPkgUid", uid);
            }

            Log.d("MultiContentProvider_M", "runCall: jsonObject = " + jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
