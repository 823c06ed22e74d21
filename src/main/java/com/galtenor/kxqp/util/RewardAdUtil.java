/*
 * Wraps rewarded-video ads, free-trial VIP grants, a bottom upsell dialog and the statistics
 * events sent around them. A call to checkToFreeTrial either starts a free trial at once for a new
 * user, or goes through checkToReward and getRewardAd to play an ad and then acts on the result.
 * getRewardAd picks a platform number, builds an ad factory, and wraps the caller's callback in
 * statisticRewardAvd, which turns raw action codes into callback calls and event reports. Every
 * entry point shares one application-context singleton, so the toast switch and the dialog flag it
 * holds are visible to every caller.
 */
package com.galtenor.kxqp.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtenor.kxqp.avds.AvdIdManager;
import com.galtenor.kxqp.avds.AvdRewardCallBack;
import com.galtenor.kxqp.avds.AvdsFactory;
import com.galtenor.kxqp.avds.Avds_TongjiData;
import com.galtenor.kxqp.avds.InitFactory;
import com.android.app.content.avds.NonStandardAvdStrategy;
import com.android.app.content.avds.RewardAvd;
import com.galtenor.kxqp.info.DualaidApkInfoUser;
import com.galtenor.kxqp.log.DebugLog;
import com.sollevia.clouds.R;
import com.sollevia.clouds.VipUtil;
import com.sollevia.clouds.help.FreeTrialManager;
import com.sollevia.clouds.help.FreeTrialRequester;
import com.mibelor.masteraid.common.PrefsHelper;
import com.mibelor.masteraid.common.AppContextProvider;
import com.mibelor.masteraid.common.StatisticsManager;
import com.mibelor.masteraid.common.VipStatusChecker;
import com.mibelor.masteraid.core.EventReporter;
import com.sollevia.clouds.help.AdBlockChecker;
import com.sollevia.clouds.help.PayStatistic;
import com.mibelor.masteraid.core.ToastUtil;
import com.sollevia.clouds.help.pay.FreePayChecker;
import com.galtenor.kxqp.util.JsonParamsBuilder;
import com.sollevia.daclouddual.main.MainActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton helper. Callers get it through getInstance, and instance methods read mContext for
 * preferences and statistics.
 */
public class RewardAdUtil {
    private final Context mContext;
    /**
     * Created lazily by getInstance and then kept for the life of the process.
     */
    private static RewardAdUtil instance;

    private static final String TAG = "RewardAdUtil";

    /**
     * Read by tryFree when its status callback runs, not when tryFree is called, so a later
     * setIsShowToast call can still change whether that callback shows toasts.
     */
    private boolean isShowToast = true;
    /**
     * Shared between the three buttons of showBottomDialog and its dismiss listener. It tells a
     * dismissal caused by a button apart from a cancel.
     */
    private boolean mSureFlag;

    /**
     * Ad placement ids. They are passed as rewardType, used as the statistics source, and mapped
     * to an ad position by uiFlagToPosition.
     */
    public static final int UI_FLAG_PAY = 1;
    public static final int UI_FLAG_ADD = 2;
    public static final int UI_FLAG_ALI_WEB = 3;
    public static final int UI_FLAG_BANNER = 4;
    public static final int UI_FLAG_STREAM = 5;
    public static final int UI_FLAG_SETTING = 6;
    public static final int UI_FLAG_ICON = 7;
    public static final int UI_FLAG_COIN_TASK = 8;
    public static final int UI_FLAG_WATCH_VIDEO = 9;

    /**
     * Keeps only the application context, so the singleton does not hold on to the Activity or
     * other Context passed to the first getInstance call.
     */
    private RewardAdUtil(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads cannot each create an instance. Only the context of the
     * first call is ever kept, and later contexts are ignored.
     */
    public static synchronized RewardAdUtil getInstance(Context context) {
        if (instance == null) {
            instance = new RewardAdUtil(context);
        }
        return instance;
    }

    /**
     * Returns the shared instance so calls can be chained. The flag stays set for every later
     * caller until it is changed again.
     */
    public RewardAdUtil setIsShowToast(boolean isShow) {
        this.isShowToast = isShow;
        return instance;
    }

    public void checkToFreeTrial(Activity activity, final int rewardType, final FreeTrialCallback callback) {
        /* 新用户直接试用，其他用户先观看激励视频 */
        // New users skip the reward video and go straight to the free trial; everyone else must
        // finish an ad first.
        if (DualaidApkInfoUser.checkIsNewUser(activity)) {
            tryFree(activity, callback);
        } else {
            // The wrapper callback does the placement-specific work only after an ad has finished
            // with a reward. Cancel and fail are passed on to the caller unchanged.
            checkToReward(activity, rewardType, new FreeTrialCallback() {

                @Override
                public void onPrimaryAction() {
                    // Types 1 and 2 start the free trial, type 3 reports success directly, and
                    // types 4 to 6 start the trial manager with the caller's callback. Types 7 to
                    // 9 match no case, so for them a reward triggers nothing here beyond the
                    // onComplete2 forwarded earlier.
                    switch (rewardType) {
                        case UI_FLAG_PAY:
                        case UI_FLAG_ADD:
                            tryFree(activity, callback);
                            break;
                        case UI_FLAG_ALI_WEB:
                            if (callback != null) callback.onSuccess();
                            break;
                        case UI_FLAG_BANNER:
                        case UI_FLAG_STREAM:
                        case UI_FLAG_SETTING:
                            FreeTrialManager.getInstance().start(activity, callback);
                            break;
                    }
                }

                @Override
                public void onCancel() {
                    if (callback != null) callback.onCancel();
                }

                @Override
                public void onFail() {
                    if (callback != null) callback.onFail();
                }

                @Override
                public void onComplete2() {
                    if (callback != null) callback.onComplete2();
                    // Called after the caller's onComplete2, so the caller hears about the
                    // completed ad before the placement action starts.
                    onPrimaryAction();
                }
            });
        }
    }

    public static class RewardState {
    }

    /**
     * 观看视频，获取会员
     */
    public void checkToReward(final Activity activity, final int rewardType, final FreeTrialCallback callback) {
        // Reports event 7 when the ad loads, 8 when it is shown and 9 when it completes or closes.
        // Event 6 is reported after getRewardAd returns, so it is sent even when the request
        // failed and was caught inside getRewardAd.
        Log.d(TAG, "checkToReward: ");
        getRewardAd(activity, rewardType, new AvdRewardCallBack() {
            // Set by onComplete and checked when the ad closes. Closing without a completed play
            // turns into onFail instead of onComplete2.
            boolean rewarded = false;

            @Override
            public void onComplete() {
                DebugLog.logDebug(TAG, "onComplete: ");
                statistic(rewardType, 9);
                rewarded = true;
            }

            @Override
            public void onAdClose() {
                DebugLog.logDebug(TAG, "onAdClose: getReward=" + rewarded);
                // Event 9 is reported here as well as in onComplete, so one full play that ends
                // with a close reports it twice.
                statistic(rewardType, 9);
                if (callback != null) {
                    if (rewarded)
                        callback.onComplete2();
                    else
                        callback.onFail();
                }
            }

            @Override
            public void onAdShow() {
                DebugLog.logDebug(TAG, "onAdShow: ");
                statistic(rewardType, 8);
            }

            @Override
            public void onAdclick(Avds_TongjiData tongjiData) {
            }

            @Override
            public void onAdLoaded(ViewGroup viewGroup, Avds_TongjiData tongjiData) {
                DebugLog.logDebug(TAG, "onAdLoaded: ");
                statistic(rewardType, 7);
            }

            @Override
            public void onError(String str, int code) {
                // Each failure to get an ad shows the same toast before onFail is called.
                ToastUtil.show(activity, R.string.request_reward_ad_fail);
                if (callback != null) callback.onFail();
            }

            @Override
            public void onError(Avds_TongjiData tongjiData, String str, int code) {
                ToastUtil.show(activity, R.string.request_reward_ad_fail);
                if (callback != null) callback.onFail();
            }
        });
        /* 广告请求统计 */
        statistic(rewardType, 6);
    }

    /**
     * Same statistics as the FreeTrialCallback overload, but every ad event is passed on to the
     * caller's AvdRewardCallBack as it is instead of being turned into success or failure.
     */
    public void checkToReward(final Activity activity, final int rewardType, final AvdRewardCallBack callback) {
        Log.d(TAG, "checkToReward: ");
        getRewardAd(activity, rewardType, new AvdRewardCallBack() {
            @Override
            public void onComplete() {
                DebugLog.logDebug(TAG, "onComplete: ");
                statistic(rewardType, 9);
                if (callback != null) {
                    callback.onComplete();
                }
            }

            @Override
            public void onAdClose() {
                DebugLog.logDebug(TAG, "onAdClose: ");
                statistic(rewardType, 9);
                if (callback != null) {
                    callback.onAdClose();
                }
            }

            @Override
            public void onAdShow() {
                DebugLog.logDebug(TAG, "onAdShow: ");
                statistic(rewardType, 8);
            }

            @Override
            public void onAdclick(Avds_TongjiData tongjiData) {
            }

            @Override
            public void onAdLoaded(ViewGroup viewGroup, Avds_TongjiData tongjiData) {
                DebugLog.logDebug(TAG, "onAdLoaded: ");
                statistic(rewardType, 7);
            }

            // Both onError overloads are passed on to the caller.
            @Override
            public void onError(String str, int code) {
                if (callback != null) {
                    callback.onError(str, code);
                }
            }

            @Override
            public void onError(Avds_TongjiData tongjiData, String str, int code) {
                if (callback != null) {
                    callback.onError(tongjiData, str, code);
                }
            }
        });
        /* 广告请求统计 */
        statistic(rewardType, 6);
    }

    /**
     * Default platform is 17. Type 7 reads its platform from preferences with 17 as the fallback,
     * and for any other type a VIP user switches to 31. Example: type 5 for a VIP user uses 31,
     * and type 7 with no saved value uses 17.
     */
    public void getRewardAd(final Activity activity, int rewardType, final AvdRewardCallBack callback) {
        /* 默认广告平台 17，其他情况为 31 */
        int rewardPlatform = 17;
        Log.d(TAG, "getRewardAd: ");
        try {
            if (rewardType == UI_FLAG_ICON) {
                rewardPlatform = getRewardPlatform(rewardType, 17);
            } else if (VipStatusChecker.isVip(activity)) {
                rewardPlatform = 31;
            }
            Log.d(TAG, "getRewardAd: rewardPlatform = " + rewardPlatform);

            // If the factory is null, no ad is requested and the callback receives nothing.
            AvdsFactory adsFactory = InitFactory.initAdFactory(activity, rewardPlatform);
            Log.d(TAG, "getRewardAd: adsFactory = " + adsFactory);
            if (adsFactory != null) {
                // Ad kind 8 is cast to RewardAvd, so the factory has to return a reward ad for
                // that kind.
                RewardAvd awardAd = (RewardAvd) adsFactory.getAD(8);
                Log.d(TAG, "getRewardAd: awardAd = " + awardAd);
                // The position from uiFlagToPosition is both the ad position id and the statistics
                // source that statisticRewardAvd reports.
                int position = uiFlagToPosition(rewardType);
                awardAd.applyReward(activity, new RewardAvd.Prams().setPositionId(position),
                        statisticRewardAvd(activity, String.valueOf(position), callback));
            }
        } catch (Exception e) {
            // Any exception, including a failed cast, is reported to the caller as a closed ad. It
            // is not reported as an error.
            e.printStackTrace();
            if (callback != null) {
                callback.onAdClose();
            }
        }
    }

    /**
     * Campaign entry point. The channel string chooses the platform, and the position string keys
     * the ad-id JSON. The context is cast to Activity, so it must be one. Any channel other than
     * "1" or "2" returns without calling the callback.
     */
    public static void getRewardAdForCampaign(final Context context, String adChannel, final String position,
                                              final AvdRewardCallBack callback) {
        int rewardPlatform = 0;

        switch (adChannel) {
            case "1":
                rewardPlatform = 31;
                break;
            case "2":
                rewardPlatform = 17;
                break;
            default:
                return;
        }

        // The ad-id JSON is expected to hold adId.reward.<position>. A JSON parse error is only
        // printed, and the ad request still goes ahead.
        String adIdInfo = AvdIdManager.getIdJson(context);
        try {
            JSONObject adIdInfoJson = new JSONObject(adIdInfo);
            JSONObject adIdJson = adIdInfoJson.optJSONObject("adId");
            if (adIdJson != null) {
                JSONObject rewardJson = adIdJson.optJSONObject("reward");
                if (rewardJson != null) {
                    JSONObject positionJson = rewardJson.optJSONObject(position);

                    DebugLog.logDebug(TAG, "positionJson = " + positionJson + ", " + position);

                    /* 检查广告id */
                    String nonStrategyId = NonStandardAvdStrategy.checkNonSRewardAdIdMap(position);
                    // A non-empty override id from NonStandardAvdStrategy replaces the position
                    // entry. The whole updated JSON is saved to preferences so later reads see the
                    // new id.
                    if (nonStrategyId != null && !TextUtils.isEmpty(nonStrategyId)) {
                        positionJson = new JSONObject(nonStrategyId);
                        rewardJson.put(position, positionJson);
                        context.getSharedPreferences("baidu", Context.MODE_PRIVATE).edit().putString("idJsonNew",
                                adIdInfoJson.toString()).apply();
                    }

                    // Checked only when both the adId and reward objects exist. Without them the
                    // request continues with no position check.
                    if (positionJson == null) {
                        callback.onError("ad id error", -1);
                        return;
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A null factory is reported to the caller as an "init error" with code -1.
        AvdsFactory adsFactory = InitFactory.initAdFactory(context, rewardPlatform);
        DebugLog.logDebug(TAG, "getRewardAd: adsFactory = " + adsFactory + "rewardPlatform = " + rewardPlatform);
        if (adsFactory == null) {
            callback.onError("init error", -1);
            return;
        }
        RewardAvd awardAd = (RewardAvd) adsFactory.getAD(8);

        // Platform 31 passes the position in a targeting map and shows the ad right after the
        // request. If that throws, it retries through the plain position-id request using the raw
        // callback, without the statistics wrapper.
        if (rewardPlatform == 31) {
            try {
                Map<String, Object> targetedValue = new HashMap<>();
                targetedValue.put("pos", position);
                awardAd.applyReward(((Activity) context),
                        statisticRewardAvd(context, position, callback),
                        targetedValue
                );
                awardAd.showReward();
            } catch (Exception e) {
                Log.d(TAG, "getRewardAdForCampaign: e=" + e.getMessage());
                awardAd.applyReward(((Activity) context),
                        new RewardAvd.Prams().setPositionId(position), callback);
            }
        } else {
            // Platform 17 uses the plain position-id request with the caller's callback directly,
            // so no event-180 statistics are sent for it.
            awardAd.applyReward(((Activity) context),
                    new RewardAvd.Prams().setPositionId(position), callback);
        }
    }

    /**
     * Adapts action codes from the ad library to AvdRewardCallBack calls. Each action is also
     * reported as an event of type 180, with the ad platform as the event id and the position as
     * the source.
     */
    private static AvdRewardCallBack statisticRewardAvd(final Context context, final String position,
                                                        final AvdRewardCallBack callback) {
        return new AvdRewardCallBack() {

            @Override
            public void onComplete() {

            }

            // targetedValue is expected to carry "adPlat", "adId" and, for errors, "errorCode" and
            // "errorMsg".
            @Override
            public void onAdHandle(int action, Map<String, Object> targetedValue) {
                int adPlat = 0;
                try {
                    // A missing or non-numeric "adPlat" leaves adPlat at 0, so the event is still
                    // sent with id 0.
                    adPlat = Integer.parseInt(String.valueOf(targetedValue.get("adPlat")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String adId = String.valueOf(targetedValue.get("adId"));

                JsonParamsBuilder.Params paramsBuilder = JsonParamsBuilder.getInstance().newParams()
                        .put("apkVer", DualaidApkInfoUser.getApkVersion(context))
                        .put("adId", adId)
                        .put("action", action);

                EventReporter.Event statisticBuilder = StatisticsManager.getInstance().newBuilder()
                        .setEventType(180)
                        .setEventId(adPlat)
                        .setSource(Integer.parseInt(position));

                // Set for close (1007) and play-complete (1008). Those two actions are not sent as
                // event 180. Every other code, including ones not in the switch, is sent.
                boolean finish = false;
                Log.d(TAG, "onAdHandle: action=" + action + ", adPlat=" + adPlat + ", adId=" + adId + ", " + position);
                String from = null;
                // Code 1001 becomes onAdLoaded, 1002 onError, 1005 onAdclick, 1007 onAdClose and
                // 1008 onComplete. Codes 1000, 1004 and 1006 are only logged and reported.
                switch (action) {
                    case 1000:
                        from = "请求广告";
                        break;
                    case 1001:
                        from = "请求成功";
                        if (callback != null) {
                            callback.onAdLoaded(null, null);
                        }
                        break;
                    case 1002:
                        from = "请求失败";
                        Object code = targetedValue.get("errorCode");
                        String message = String.valueOf(targetedValue.get("errorMsg"));
                        int codeInt = -1;
                        // A missing error code becomes -1. Otherwise the value is cast to int, so
                        // it must be an Integer.
                        if (code != null) {
                            codeInt = (int) code;
                        }
                        if (callback != null) {
                            callback.onError(message, codeInt);
                        }
                        break;
                    case 1005:
                        from = "点击";
                        if (callback != null) {
                            callback.onAdclick(null);
                        }
                        break;
                    case 1004:
                        from = "展示";
                        break;
                    case 1007:
                        from = "关闭广告";
                        finish = true;
                        if (callback != null) {
                            callback.onAdClose();
                        }
                        break;
                    case 1006:
                        from = "获得奖励";
                        break;
                    case 1008:
                        finish = true;
                        from = "广告播放完成";
                        if (callback != null) {
                            callback.onComplete();
                        }
                        break;
                }
                Log.d(TAG, "onAdHandle: " + from + "_" + "action=" + action + ", adPlat=" + adPlat + ", adId=" + adId);
                if (!finish && statisticBuilder != null) {
                    statisticBuilder.setParams(paramsBuilder.build());
                    statisticBuilder.send(context.getApplicationContext());
                }
            }
        };
    }

    /**
     * Shortcut that passes false as the showToast argument.
     */
    public void tryFree(Activity activity, FreeTrialCallback callback) {
        tryFree(activity, false, callback);
    }

    /**
     * Status 3 ends in onFail. Any other status checks free-pay eligibility, grants VIP if
     * eligible, and then calls onSuccess followed by onResult with that eligibility.
     */
    public void tryFree(final Activity activity, final boolean showToast, final FreeTrialCallback callback) {
        FreeTrialManager.getInstance().start(activity, new FreeTrialRequester.StatusListener() {
            @Override
            public void onStatus(int status) {
                Log.d(TAG, "status = " + status);
                // Status 3 is treated as a network failure: onFail is called and, when isShowToast
                // is true, the network toast shows.
                if (status == 3) {
                    if (callback != null) callback.onFail();
                    if (isShowToast) {
                        ToastUtil.show(activity, activity.getString(R.string.network_error));
                    }
                } else {
                    // The eligibility result decides both the toast text and the value passed to
                    // onResult.
                    boolean freePay = FreePayChecker.checkFreePay(activity, true);
                    Log.d(TAG, "freePay = " + freePay);
                    if (freePay) {
                        VipUtil.grantVip(activity);
                        if (isShowToast) {
                            if (AppContextProvider.useNewPayVip(activity)) {
                                ToastUtil.show(activity, activity.getString(R.string.get_vip_success));
                            } else {
                                ToastUtil.show(activity, activity.getString(R.string.free_trial_reward_toast),
                                        showToast);
                            }
                        }
                    } else {
                        if (isShowToast) {
                            ToastUtil.show(activity, activity.getString(R.string.free_trial_toast_2),
                                    showToast);
                        }
                    }
                    if (callback != null) {
                        callback.onSuccess();
                        callback.onResult(freePay);
                    }
                }
            }
        });
    }

    /**
     * Builds a bottom sheet with two buy buttons and one watch-video button. It reports event 11
     * on entry, 12 once shown, 13 to 15 for the buttons, and 16 when the sheet is dismissed with
     * no button pressed.
     */
    public void showBottomDialog(Activity activity, final int rewardType, FreeTrialCallback callback) {
        /* 关闭广告按钮点击统计 */
        statistic(rewardType, 11);
        final Dialog dialog = new Dialog(activity, R.style.pop_custom_dialog_theme);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.xq3, null);
        dialog.setContentView(contentView);
        TextView tv_open_vip = (TextView) contentView.findViewById(R.id.tv_open_vip);
        TextView tv_open_no_ad_vip = (TextView) contentView.findViewById(R.id.tv_open_no_ad_vip);
        View ll_watch_video = contentView.findViewById(R.id.ll_open_ad);

        /* 价格后的说明文字缩小显示 */
        String payMonthVip = activity.getString(R.string.pay_month_vip);
        String monthVipNotice = activity.getString(R.string.month_vip_notice);
        String payNoAdVip = activity.getString(R.string.pay_no_ad_vip);
        String noAdVipNotice = activity.getString(R.string.no_ad_vip_notice);
        // The price text is kept at full size, and the appended notice is drawn at 0.75 size. For
        // example, if the price part is 5 characters and the notice is 10, the span covers indices
        // 5 to 15.
        SpannableString vipText = new SpannableString(payMonthVip + monthVipNotice);
        RelativeSizeSpan sizeSpan = new RelativeSizeSpan(0.75f);
        // The same RelativeSizeSpan instance is set on both strings, one span per string.
        vipText.setSpan(sizeSpan, payMonthVip.length(), vipText.length(), 17);
        tv_open_vip.setText(vipText);
        SpannableString noAdVipText = new SpannableString(payNoAdVip + noAdVipNotice);
        noAdVipText.setSpan(sizeSpan, payNoAdVip.length(), noAdVipText.length(), 17);
        tv_open_no_ad_vip.setText(noAdVipText);

        // The image drawable is cast to AnimationDrawable, so the layout must supply an animation
        // for this view.
        final ImageView ivGift = ((ImageView) contentView.findViewById(R.id.iv_red_gift));
        AnimationDrawable animationDrawable = (AnimationDrawable) ivGift.getDrawable();
        final AnimationDrawable finalAnimationDrawable = animationDrawable;
        final Intent intent = new Intent();

        // Both buy buttons open the same intent. It leads to the new pay screen, or to the main
        // activity's tab 2 with the older pay flow.
        if (AppContextProvider.useNewPayVip(activity)) {
            intent.setComponent(new ComponentName(activity, "com.galtenor.kxqp.pay.ali.NewPayVipActivity"));
        } else {
            intent.setClass(activity, MainActivity.class);
            intent.putExtra("tab_type", 2);
        }

        tv_open_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismissing, because dismissing runs the dismiss listener at once and
                // must not count as a cancel.
                mSureFlag = true;
                dismissDialog(dialog);
                statistic(rewardType, 13);
                activity.startActivity(intent);
                statisticPayPath(activity, rewardType);
            }
        });
        tv_open_no_ad_vip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSureFlag = true;
                dismissDialog(dialog);
                statistic(rewardType, 14);
                activity.startActivity(intent);
                statisticPayPath(activity, rewardType);
            }
        });
        ll_watch_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSureFlag = true;
                dismissDialog(dialog);
                statistic(rewardType, 15);
                checkToFreeTrial(activity, rewardType, callback);
            }
        });
        // Cleared for each new dialog, because the field is shared and may still be true from an
        // earlier sheet.
        mSureFlag = false;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!mSureFlag)
                    statistic(rewardType, 16);
                if (finalAnimationDrawable != null && finalAnimationDrawable.isRunning())
                    finalAnimationDrawable.stop();
            }
        });

        // Clears the window background and makes the window full width, content height and pinned
        // to the bottom, so only the layout's own shape is drawn.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            ViewGroup.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // 设置弹出动画
            window.setWindowAnimations(R.style.dialogWindowAnim);
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            ((WindowManager.LayoutParams) layoutParams).gravity = Gravity.BOTTOM;
            window.setAttributes((WindowManager.LayoutParams) layoutParams);
        }

        showDialog(dialog);
        /* 弹框展示统计 */
        statistic(rewardType, 12);

        // The gift animation runs for 1200 ms. After that it is stopped, and the static image is
        // swapped in only if the sheet is still open.
        animationDrawable.start();
        ivGift.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finalAnimationDrawable != null && finalAnimationDrawable.isRunning()) {
                    finalAnimationDrawable.stop();
                }
                if (dialog.isShowing())
                    ivGift.setImageResource(R.drawable.wp2);
            }
        }, 1200);
    }

    /**
     * Records the pay path for banner (7), stream (8) and setting (17). Other reward types record
     * nothing.
     */
    private void statisticPayPath(Context context, int rewardType) {
        if (rewardType == RewardAdUtil.UI_FLAG_STREAM) {
            PayStatistic.getInstance().record(context, 8);
            StatisticsManager.getInstance().newBuilder()
                    .setEventId(64000)
                    .setSource(8)
                    .markUsed()
                    .send(context);
        }
        if (rewardType == RewardAdUtil.UI_FLAG_BANNER) {
            PayStatistic.getInstance().record(context, 7);
            StatisticsManager.getInstance().newBuilder()
                    .setEventId(64000)
                    .setSource(7)
                    .markUsed()
                    .send(context);
        }
        if (rewardType == RewardAdUtil.UI_FLAG_SETTING) {
            PayStatistic.getInstance().record(context, 17);
            StatisticsManager.getInstance().newBuilder()
                    .setEventId(64000)
                    .setSource(17)
                    .markUsed()
                    .send(context);
        }
    }

    /**
     * Exceptions from show, such as one from a finished Activity, are only printed.
     */
    public void showDialog(Dialog dialog) {
        try {
            if (dialog != null && !dialog.isShowing())
                dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips dialogs that are not showing and prints any exception from dismiss.
     */
    public void dismissDialog(Dialog dialog){
        try {
            if (dialog != null && dialog.isShowing())
                dialog.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns false for new users, active VIPs and when ads are blocked. Otherwise the reward ad
     * path applies.
     */
    public boolean checkNeedShowRewardAd() {
        if (DualaidApkInfoUser.checkIsNewUser(mContext)
                || FreePayChecker.isVipActive(mContext)
                || AdBlockChecker.isBlocked(mContext, true)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 非新用户、非会员且未屏蔽广告时需要统计，icon位始终统计
     */
    public boolean checkNeedStatistic(int rewardType) {
        // Because && binds tighter than ||, type 7 is always counted. Example: a VIP with type 5
        // gives false, and a VIP with type 7 gives true.
        return !DualaidApkInfoUser.checkIsNewUser(mContext)
                && !FreePayChecker.isVipActive(mContext) && !AdBlockChecker.isBlocked(mContext, true)
                || rewardType == 7;
    }


    /**
     * Each reward event goes through here. It is event 86000 with the reward type as the source
     * and the event number in int key 0, and it is skipped when checkNeedStatistic returns false.
     */
    public void statistic(int rewardType, int rewardEvent) {
        if (checkNeedStatistic(rewardType))
            StatisticsManager.getInstance().newBuilder()
                    .setDescription(getDescription(rewardType, rewardEvent))
                    .setEventId(86000)
                    .setSource(rewardType)
                    .setIntKey0(rewardEvent)
                    .build()
                    .report(mContext);
    }

    /**
     * The opposite gate to statistic: it fires only for new users and sends through send instead
     * of build and report.
     */
    public void statisticForNewUser(int rewardType, int rewardEvent) {
        /*
         * 新用户
         */
        if (DualaidApkInfoUser.checkIsNewUser(mContext))
            StatisticsManager.getInstance().newBuilder()
                    .setDescription(getDescription(rewardType, rewardEvent))
                    .setEventId(86000)
                    .setSource(rewardType)
                    .setIntKey0(rewardEvent)
                    .build()
                    .send(mContext);
    }

    /**
     * Joins a placement prefix and an event suffix. Example: type 5 and event 8 give "信息流关闭广告" +
     * "广告播放数". Types 8 and 9, and unknown events, add an empty part.
     */
    public String getDescription(int rewardType, int rewardEvent) {
        String des1 = "";
        switch (rewardType) {
            case RewardAdUtil.UI_FLAG_PAY:
                des1 = "" + "支付界面";
                break;
            case RewardAdUtil.UI_FLAG_ADD:
                des1 = "" + "添加界面";
                break;
            case RewardAdUtil.UI_FLAG_ALI_WEB:
                des1 = "" + "红包签到";
                break;
            case RewardAdUtil.UI_FLAG_BANNER:
                des1 = "" + "banner关闭广告";
                break;
            case RewardAdUtil.UI_FLAG_STREAM:
                des1 = "" + "信息流关闭广告";
                break;
            case RewardAdUtil.UI_FLAG_SETTING:
                des1 = "" + "设置关闭广告";
                break;
            case RewardAdUtil.UI_FLAG_ICON:
                des1 = "" + "icon位";
                break;
            default:
                break;
        }
        // Events 6 to 9 are the ad request, load, play and completion counts that the
        // checkToReward methods report.
        switch (rewardEvent) {
            case 1:
                des1 += "试用按钮展示数";
                break;
            case 2:
                des1 += "试用按钮点击次数";
                break;
            case 3:
                des1 += "试用弹框展示数";
                break;
            case 4:
                des1 += "试用弹框领取按钮点击数";
                break;
            case 5:
                des1 += "试用弹框取消数";
                break;
            case 6:
                des1 += "广告请求数";
                break;
            case 7:
                des1 += "广告请求成功数";
                break;
            case 8:
                des1 += "广告播放数";
                break;
            case 9:
                des1 += "广告播放完成数";
                break;
            case 10:
                des1 += "签到按钮点击数";
                break;
            case 11:
                des1 += "关闭广告按钮点击数";
                break;
            case 12:
                des1 += "ActionBar展示数";
                break;
            case 13:
                des1 += "ActionBar '开通11元会员'按钮的点击数";
                break;
            case 14:
                des1 += "ActionBar '开通8.8去广告'按钮的点击数";
                break;
            case 15:
                des1 += "ActionBar '观看视频领取权益'按钮点击数";
                break;
            case 16:
                des1 += "ActionBar 取消数";
                break;
            case 17:
                des1 += "签到按钮点击数(新用户)";
                break;
        }
        return des1;
    }

    /**
     * Sends event 82000 with source 12 when show is true and 11 otherwise.
     */
    public void statisticRight(boolean show) {
        int position;
        String des;
        if (show) {
            position = 12;
            des = "(限时购买 看视频,送会员) 看视频,送会员点击";
        } else {
            position = 11;
            des = "(限时购买 免费试用) 免费试用点击";
        }
        StatisticsManager.getInstance().newBuilder()
                .setDescription(des)
                .setEventId(82000)
                .setSource(position)
                .build()
                .send(mContext);
    }

    /**
     * needAd takes priority over show. Example: needAd true with show true still gives source 10.
     */
    public void statisticLeft(boolean needAd, boolean show) {
        int position;
        String des;
        if (needAd) {
            position = 10;
            des = "(限时购买) 限时购买点击";
        } else if (show) {
            position = 9;
            des = "(限时购买 看视频,送会员) 限时购买点击";
        } else {
            position = 8;
            des = "(限时购买 免费试用) 限时购买点击";
        }
        StatisticsManager.getInstance().newBuilder()
                .setDescription(des)
                .setEventId(82000)
                .setSource(position)
                .build()
                .send(mContext);
    }

    /**
     * Uses the same priority as statisticLeft, with sources 7, 6 and 5 in place of 10, 9 and 8.
     */
    public void statisticShow(boolean needAd, boolean show) {
        int position;
        String des;
        if (needAd) {
            position = 7;
            des = "(限时购买) 展示";
        } else if (show) {
            position = 6;
            des = "(限时购买 看视频,送会员) 展示";
        } else {
            position = 5;
            des = "(限时购买 免费试用) 展示";
        }
        StatisticsManager.getInstance().newBuilder()
                .setDescription(des)
                .setEventId(82000)
                .setSource(position)
                .build()
                .send(mContext);
    }

    /**
     * Records the pay source (25, 24 or 23, with needAd taking priority) and uses the pay title as
     * the description. It sends event 64000 through markUsed.
     */
    public void statisticPay(boolean needAd, boolean show) {
        int position;
        if (needAd) {
            position = 25;
        } else if (show) {
            position = 24;
        } else {
            position = 23;
        }
        PayStatistic.getInstance().record(mContext, position);
        String des = PayStatistic.getInstance().getTitle(mContext);
        StatisticsManager.getInstance().newBuilder()
                .setDescription(des)
                .setEventId(64000)
                .setSource(position)
                .markUsed()
                .send(mContext);
    }

    /**
     * Same sources and description as statisticPay, but the event is sent through build instead of
     * markUsed.
     */
    public void statisticPayShow(boolean needAd, boolean show) {
        int position;
        if (needAd) {
            position = 25;
        } else if (show) {
            position = 24;
        } else {
            position = 23;
        }
        PayStatistic.getInstance().record(mContext, position);
        String des = PayStatistic.getInstance().getTitle(mContext);
        StatisticsManager.getInstance().newBuilder()
                .setDescription(des)
                .setEventId(64000)
                .setSource(position)
                .build()
                .send(mContext);
    }

    /**
     * Base class with empty methods, so callers override only the results they need.
     * onSuccess(boolean) and onPrimaryAction are never called from outside in this class.
     */
    public static class FreeTrialCallback {
        public void onSuccess() {
        }

        public void onSuccess(boolean isVip) {
        }

        public void onPrimaryAction() {
        }

        public void onResult(boolean finalIsVip) {
        }

        public void onCancel() {
        }

        public void onFail() {
        }

        public void onComplete2() {
        }
    }

    /**
     * Reads an int from the "reward_setting" preferences. Example: type 7 maps to position 2, so
     * the key is "reward_2", and the default is returned when the key is missing.
     */
    public int getRewardPlatform(int rewardType, int defaultPlatform) {
        return PrefsHelper.getInt(mContext,
                TAG_REWARD,
                "reward_" + uiFlagToPosition(rewardType),
                defaultPlatform);
    }

    /**
     * Type 7 maps to position 2, and every other type maps to position 1.
     */
    public int uiFlagToPosition(int rewardType) {
        if (rewardType == UI_FLAG_ICON) {
            return Integer.valueOf("2").intValue();
        }
        return Integer.valueOf("1").intValue();
    }

    /**
     * Preferences name used by getRewardPlatform.
     */
    private static final String TAG_REWARD = "reward_setting";

}
