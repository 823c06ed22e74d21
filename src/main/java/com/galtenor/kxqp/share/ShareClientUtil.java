/*
 * Tracks how many local calendar days the app has been used and decides when to offer a "share
 * with friends" dialog, then shows it and opens the share screen. checkAppActiveDateCount bumps a
 * day counter at most once per local day. checkNeedShowDialogForShareClient reads that counter
 * together with a show counter and a "user cancelled" flag, all in the "app_use_time_file"
 * preferences. showDialogForShareClient writes the show counter and the flag back, but only for
 * the non-pay dialog. Separately, an encrypted request fetches share data; getShareInfo parses a
 * JSON reply and saveData persists its usable fields per user.
 */
package com.galtenor.kxqp.share;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.mibelor.masteraid.ShareActivity;
import com.mibelor.masteraid.core.HttpRequestManager;
import com.mibelor.masteraid.common.data.ShareInfo;
import com.mibelor.masteraid.common.data.RequestParamsBuilder;
import com.mibelor.masteraid.common.data.AesCrypto;
import com.mibelor.masteraid.common.StatisticsReporter;
import com.mibelor.masteraid.common.PrefsHelper;
import com.mibelor.masteraid.common.CommonDialog;
import com.galtenor.kxqp.util.CommonData;
import com.galtenor.kxqp.log.DebugLog;
import com.galtenor.kxqp.util.LoginManager;
import com.sollevia.kxqp.gs.display.ResourceUtils;

import java.util.TimeZone;

import org.json.JSONObject;

/**
 * 分享客户端工具类
 */
public class ShareClientUtil {

    /**
     * Values for the "share_for" extra that launchIntent sends to ShareActivity, chosen by its
     * boolean argument.
     */
    public static final int CLIENT_SHARE_FOR_MAIN = 0;
    public static final int CLIENT_SHARE_FOR_VIP_PAY = 1;
    public static final String CLIENT_SHARE = "client_share";

    /**
     * 开始客户端分享界面
     */
    public static void launchIntent(Context context, boolean shareForVipPay) {
        Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a non-Activity context, such as the
        // application context.
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setComponent(new ComponentName(context.getPackageName(), ShareActivity.class.getName()));
        intent.putExtra("from", CLIENT_SHARE);
        intent.putExtra("share_for", shareForVipPay ? CLIENT_SHARE_FOR_VIP_PAY : CLIENT_SHARE_FOR_MAIN);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查已经使用应用的天数
     */
    public static void checkAppActiveDateCount(Context context) {
        // A stored value of 0 means never set, so the first call always counts a day.
        long appActivtTommorowZero = PrefsHelper.getLong(context, "app_use_time_file",
                "app_active_date_tomorrow_zero", 0L);
        long now = System.currentTimeMillis();
        boolean isValidTime = now > appActivtTommorowZero;
        logDebug("checkAppActiveDateCount: isValidTime=" + isValidTime + ", tomorrowZero=" + appActivtTommorowZero);
        if (isValidTime) {
            int appActivtCount = PrefsHelper.getInt(context, "app_use_time_file",
                    "app_active_date_count", 0);
            //更新
            PrefsHelper.putInt(context, "app_use_time_file", "app_active_date_count",
                    ++appActivtCount);
            // Stores the next local midnight, so later calls the same day skip the increment.
            // Example: with a raw offset of 8 h (28,800,000 ms) and a local time of 10:00, (now +
            // offset) % day is 36,000,000. Subtracting that gives today's local midnight, and
            // adding one day gives tomorrow's. getRawOffset ignores daylight saving.
            PrefsHelper.putLong(context, "app_use_time_file", "app_active_date_tomorrow_zero",
                    now - ((now + TimeZone.getDefault().getRawOffset()) % (24 * 60 * 60 * 1000))
                            + (24 * 60 * 60 * 1000));
        }
    }

    /**
     * 检查是否需要显示分享的弹窗
     */
    public static boolean checkNeedShowDialogForShareClient(Context context) {
        // The day counter comes from checkAppActiveDateCount. Below 7 days the method always
        // returns false.
        int appActivtCount = PrefsHelper.getInt(context, "app_use_time_file",
                "app_active_date_count", 0);
        logDebug("checkNeedShowDialogForShareClient: appActivtCount=" + appActivtCount);
        boolean cancelActive = PrefsHelper.getBoolean(context, "app_use_time_file",
                "user_cancel_client_share", false);
        int showTime = PrefsHelper.getInt(context, "app_use_time_file",
                "show_share_dialog_count", 0);
        // Days 7–14 show the dialog only if it has never been shown.
        if (appActivtCount >= 7 && appActivtCount < 15 && showTime == 0) {
            return true;
        } else if (appActivtCount >= 15 && appActivtCount < 30) {
            if (showTime == 0) {
                return true;
            } else if (showTime == 1 && cancelActive) {
                return true;
            }
        } else if (appActivtCount >= 30) {
            // Parsed as showTime == 0 || (showTime <= 3 && cancelActive). Example: showTime 2 with
            // the flag set returns true.
            if (showTime == 0 || showTime <= 3 && cancelActive) {
                //重置标志
                PrefsHelper.putBoolean(context, "app_use_time_file",
                        "user_cancel_client_share", false);
                return true;
            }
        }
        return false;
    }

    /**
     * 显示主界面的分享弹窗
     * isPay 为true显示支付成功后的分享弹窗
     */
    public static void showDialogForShareClient(final Context context, final boolean isPay) {
        String title = null;
        String msg ;
        // The pay variant only changes the title, the event actions and whether the preference
        // counters are touched.
        if (isPay) {
            title = ResourceUtils.getStringResource(context, "pay_over_success");
        } else {
            title = ResourceUtils.getStringResource(context, "share");
        }
        String content = ResourceUtils.getStringResource(context, "share_client_to_friend");
        msg = content + "\n";
        String rightStr = ResourceUtils.getStringResource(context, "share_to_friend");
        // Single-button dialog, so only onClickRight does work.
        Dialog dialog = new CommonDialog.Builder()
                .setTitle(title)
                .setMessage(msg)
                .setSingleButton(true)
                .setRightButtonText(rightStr)
                .setListener(new CommonDialog.DialogButtonListener() {
                    @Override
                    public void onClickLeft(Dialog dialog) {
                    }

                    @Override
                    public void onClickRight(Dialog dialog) {
                        // dismiss() does not fire the OnCancelListener, so clicking share never
                        // sets the cancel flag.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        ShareClientUtil.launchIntent(context, isPay);
                        if (!isPay) {
                            //保存点击了"分享给朋友"
                            PrefsHelper.putBoolean(context, "app_use_time_file",
                                    "user_cancel_client_share", false);
                            // Event type 72000 is used for all six events; actions 1–3 are for the
                            // main dialog and 5–7 for the pay dialog.
                            StatisticsReporter.getInstance().newEvent()
                                    .setDescription("首页分享弹窗中'分享给朋友'的点击次数")
                                    .setEventType(72000).setEventAction(2).build().report(context);
                        } else {
                            StatisticsReporter.getInstance().newEvent()
                                    .setDescription("付费成功后分享弹窗中'分享给朋友'的点击次数")
                                    .setEventType(72000).setEventAction(6).build().report(context);
                        }
                    }
                })
                .build(context);
        // Returns quietly if the builder gives no dialog, so no listener or counter is touched.
        if (dialog == null) {
            Log.d("ShareClientUtil", "showDialogForShareClient: dialog is null");
            return;
        }
        logDebug("showDialogForShareClient: dialog=" + dialog + ", " + dialog.isShowing());
        // Touching outside cancels the dialog, which runs onCancel below.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                logDebug("onCancel: dialog=" + dialog);
                if (!isPay) {
                    //保存关闭了弹窗
                    PrefsHelper.putBoolean(context, "app_use_time_file",
                            "user_cancel_client_share", true);
                    StatisticsReporter.getInstance().newEvent()
                            .setDescription("首页分享弹窗关闭按钮的点击次数")
                            .setEventType(72000).setEventAction(3).build().report(context);
                } else {
                    StatisticsReporter.getInstance().newEvent()
                            .setDescription("付费成功后分享弹窗关闭按钮的点击次数")
                            .setEventType(72000).setEventAction(7).build().report(context);
                }
            }
        });
        // The show counter and the shown event change only when the dialog actually becomes
        // visible, not when it was already showing.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();

            if (!isPay) {
                //保存弹窗展示次数
                int showTime = PrefsHelper.getInt(context, "app_use_time_file",
                        "show_share_dialog_count", 0);
                // Read-then-write increment of the counter compared against thresholds in
                // checkNeedShowDialogForShareClient.
                PrefsHelper.putInt(context, "app_use_time_file",
                        "show_share_dialog_count", ++showTime);
                StatisticsReporter.getInstance().newEvent()
                        .setDescription("首页分享弹窗展示次数")
                        .setEventType(72000).setEventAction(1).build().report(context);
            } else {
                StatisticsReporter.getInstance().newEvent()
                        .setDescription("付费成功后分享弹窗展示次数")
                        .setEventType(72000).setEventAction(5).build().report(context);
            }
        }
    }

    public static void fetchToServerForShareInfo(Context context, HttpRequestManager.RequestCallback listener) {
        String i = "1";
        // The same "1" goes to both create and toJsonString.
        String postJson = RequestParamsBuilder.getInstance().create(context, i).toJsonString(i);
        // The JSON body is AES-encrypted with the builder's key before posting; the reply goes to
        // the caller's listener.
        String encryptContent = AesCrypto.encrypt(postJson, RequestParamsBuilder.getInstance().getEncryptKey());
        DebugLog.logDebug("ShareClientUtil", "fetchToServerForShareInfo: postJson = " + postJson + ", \n encryptContent = " + encryptContent);
        //执行请求, 获取内容
        HttpRequestManager.getInstance().post(CommonData.SHARE_URL, encryptContent, listener);
    }

    /**
     * Always returns a non-null ShareInfo. Empty or invalid JSON leaves it as the constructor
     * built it.
     */
    public static ShareInfo getShareInfo(String json) {
        ShareInfo info = new ShareInfo();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = new JSONObject(json);
                if (obj.length() > 0) {
                    // optString also returns a nested object as its JSON text, so "sharepay" may
                    // be an object or a string holding JSON.
                    String shareJson = obj.optString("sharepay");
                    if (!TextUtils.isEmpty(shareJson)) {
                        // A malformed "sharepay" string throws here before any setter runs. The
                        // catch then also skips "shareContent".
                        JSONObject shareObj = new JSONObject(shareJson);
                        String code = shareObj.optString("code");
                        String isin = shareObj.optString("isin");
                        String snum = shareObj.optString("snum");
                        String msg = shareObj.optString("msg");
                        // Missing "sign" becomes -1, which saveData treats as "do not store"; a
                        // missing time or update becomes 0, which saveData also skips.
                        int sign = shareObj.optInt("sign", -1);
                        int time = shareObj.optInt("time");
                        int update = shareObj.optInt("update");
                        int result = shareObj.optInt("result", 0);
                        int remaining = shareObj.optInt("remaining", 0);
                        int couponNum = shareObj.optInt("couponNum", 0);
                        int version = shareObj.optInt("version", 0);

                        Log.d("ShareClientUtil", "shareMsg:" + msg);
                        info.setSign(sign);
                        info.setTime(time);
                        info.setUpdate(update);
                        info.setResult(result);
                        if (!TextUtils.isEmpty(code)) {
                            info.setCode(code);
                        }
                        if (!TextUtils.isEmpty(isin)) {
                            // "1" means true and any other non-empty value means false; an empty
                            // value leaves the field untouched.
                            if (isin.equals("1")) {
                                info.setIsIn(true);
                            } else {
                                info.setIsIn(false);
                            }
                        }
                        if (!TextUtils.isEmpty(snum)) {
                            info.setShareNum(snum);
                        }
                        // sign + "" is never empty, so the string form is always set, for example
                        // "-1" when absent.
                        if (!TextUtils.isEmpty(sign + "")) {
                            info.setSignString(sign + "");
                        }
                        info.setRemaining(remaining);
                        info.setCouponNum(couponNum);
                        info.setVersion(version);
                    }

                    String shareContent = obj.optString("shareContent");
                    DebugLog.logDebug("ShareClientUtil", "onSuccess: shareContent = " + shareContent);
                    if (!TextUtils.isEmpty(shareContent)) {
                        info.setShareContent(shareContent);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * A null shareInfo writes nothing. Each field is written only when it holds a usable value, so
     * earlier stored values survive replies that omit them.
     */
    public static void saveData(Context context, ShareInfo shareInfo) {
        String ALIPAY = "alipay";
        SharedPreferences alipaySP = context.getSharedPreferences(ALIPAY, Context.MODE_PRIVATE);
        if (shareInfo != null) {
            SharedPreferences.Editor editor = alipaySP.edit();
            String shareNumStr = shareInfo.getShareNum();
            int shareNum = 0;
            // A null shareNumStr passes this check, but parseInt(null) throws
            // NumberFormatException, which is caught and leaves 0.
            if (!"null".equalsIgnoreCase(shareNumStr)) {
                try {
                    shareNum = Integer.parseInt(shareNumStr);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            String userName = LoginManager.getInstance().getUserName(context);
            if (!TextUtils.isEmpty(userName)) {
                // A literal "null" user name becomes "", so keys fall back to the bare names such
                // as "share_num".
                if (TextUtils.equals(userName, "null")) {
                    userName = "";
                }
            }
            if (shareNum > 0) {
                // Keys carry the user name as a suffix, keeping values separate per account.
                editor.putInt("share_num" + userName, shareNum).apply();
            }
            String code = shareInfo.getCode();
            if (!TextUtils.isEmpty(code)) {
                editor.putString("share_code" + userName, code).apply();
            }
            int time = shareInfo.getTime();
            if (time > 0) {
                editor.putInt("share_time" + userName, time).apply();
            }
            int sign = shareInfo.getSign();
            if (sign != -1) {
                editor.putInt("share_sign" + userName, sign).apply();
            }
            int update = shareInfo.getUpdate();
            Log.d("ShareClientUtil", "update = " + update);
            if (update > 0) {
                editor.putInt("share_update" + userName, update).apply();
            }
            String shareContent = shareInfo.getShareContent();
            DebugLog.logDebug("ShareClientUtil", "saveData: shareContent = " + shareContent);
            if (!TextUtils.isEmpty(shareContent)) {
                // Unlike the other keys, share_content has no user suffix, so it is shared by all
                // accounts.
                editor.putString("share_content", shareContent).apply();
            }
        }
    }

    private static void logDebug(Object msg) {
    }
}
