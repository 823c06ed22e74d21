/*
 * Shows a rewarded-ad screen that tracks VIP rewards. It displays a native ad, reports qualifying
 * ad clicks to the server, and lets the user claim pending VIP days. The same award URL receives
 * three kinds of request, told apart by the type passed to VipDataUtil.buildRequestParams: "3"
 * fetches the current state on open, "1" reports an ad click, and "2" claims rewards. Each
 * successful reply is URL-decoded and stored as "server_info" in the "gdt_splash" preferences.
 * refreshViews then re-parses that stored string, so the preference is the state shared by the
 * network callbacks and the UI. If the first state request fails, or the ad cannot be created, the
 * screen shows a toast and closes.
 */
package com.galtenor.kxqp.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.spush.PushConstants;
import com.mibelor.masteraid.AppHelper;
import com.mibelor.masteraid.core.HttpRequestManager;
import com.sollevia.kxqp.gs.display.ResourceUtils;
import com.mibelor.masteraid.common.VipInfoUpdater;
import com.sollevia.user.account.ActivityCDLogin;
import com.mibelor.masteraid.common.StatisticsManager;
import com.mibelor.masteraid.common.LoadingHelper;
import com.mibelor.masteraid.core.ToastUtil;
import com.mibelor.masteraid.core.BaseActivity;
import com.mibelor.masteraid.common.PrefsHelper;
import com.galtenor.kxqp.avds.AvdCallBack;
import com.galtenor.kxqp.avds.AvdsFactory;
import com.galtenor.kxqp.avds.Avds_TongjiData;
import com.galtenor.kxqp.avds.InitFactory;
import com.galtenor.kxqp.avds.NativeAvd;
import com.galtenor.kxqp.data.AdNativeData;
import com.galtenor.kxqp.info.NetworkStateChecker;
import com.galtenor.kxqp.main.R;
import com.galtenor.kxqp.util.CommonData;
import com.galtenor.kxqp.util.GlideUtil;
import com.galtenor.kxqp.util.LoginManager;
import com.galtenor.kxqp.util.RequestEncoder;
import com.galtenor.kxqp.util.VipDataUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.TimeZone;

/**
 * 激励广告页面
 */
public class AdAwardActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "AdAwardActivity";

    private View ivBack, llRules;
    private TextView tvPendingVip, tvReceivedVip;
    private View tvGetVip, rlWatchVideos;
    private ImageView ivGetVip;
    private TextView tvBannerTitle;
    private ImageView ivLogo;
    private RelativeLayout adBannerLayout;
    /**
     * The single ad instance taken from the factory in onCreate. Every reload in loadAd reuses it,
     * and onDestroy destroys it.
     */
    private NativeAvd nativeAd;
    /**
     * Set to this activity in onCreate before anything else runs. Every helper call and callback
     * uses it, and showRulesDialog casts it back to Activity.
     */
    private Context context;
    private ImageView ivAdBg;

    /**
     * 是否有服务器返回的数据
     */
    private boolean hasServerInfo;
    /**
     * 是否可以领取VIP
     */
    private boolean canGetVip;

    /**
     * 错误累计次数
     */
    private int adErrorCount;
    /**
     * Obtained lazily by showLoading and shared by all three server requests. Each request's
     * callback dismisses it.
     */
    private LoadingHelper loadingDialog;
    private TextView tvRules;

    /**
     * Bound to the thread that creates the activity. It runs the delayed ad reload after a click
     * and the dismissLoading calls posted from the reward update callbacks.
     */
    Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters. Views are bound first because refreshViews writes to them, and the
        // cached server info is rendered before the fresh request below returns.
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_admob_award);
        bindViews();

        refreshViews();
        String pkgName = getPackageName();
        Log.d(TAG, "pkgName = " + pkgName);
        // Runs asynchronously, so the ad setup below continues without waiting for the server
        // state.
        requestAwardInfo();
        //初始化广告工厂
        AvdsFactory adFactory = InitFactory.initAdFactory(context, 17);
        // A missing factory or ad closes the screen with the generic error toast. The return stops
        // any further setup on the finishing activity.
        if (adFactory == null) {
            showExceptionAndExit();
            return;
        }
        AvdsFactory adBase = adFactory;
        NativeAvd ad = (NativeAvd) adBase.getAD(1);
        this.nativeAd = ad;
        if (nativeAd == null) {
            showExceptionAndExit();
            return;
        }
        // Configures the ad before its first load. loadAd reuses these settings on every reload.
        nativeAd.setAdLoadCount(5);
        nativeAd.setAwardType(true);
        loadAd(nativeAd);

        Log.d(TAG, "onCreate: TimeZone = " + getTimeZoneName());

        // Only a launch from a push notification that carries the ad-award notification name and a
        // positive "index" is forwarded to AppHelper. A launch with no extras reads null and 0,
        // which skips this.
        Intent intent = getIntent();
        String notificationName = intent.getStringExtra("notification");
        int type = intent.getIntExtra("index", 0);
        if (TextUtils.equals(notificationName, PushConstants.NOTIFICATION_AD_AWARD) && type > 0) {
            AppHelper.handleNotification(context, notificationName, type);
        }
    }

    /**
     * Records a request statistic, then asks the ad for a view. Every reload comes back through
     * here: the reload one second after a click and each retry after an error. Each reload
     * therefore records another request.
     */
    private void loadAd(NativeAvd nativeAd) {
        reportAdRequest();
        nativeAd.applyNativeAd(context, new AvdCallBack() {
            @Override
            public void onAdLoaded(ViewGroup viewGroup, Avds_TongjiData data) {
                Log.d(TAG, "onAdLoaded: ");
                // A successful load resets the error counter, so the retry limit in onError counts
                // only consecutive failures.
                adErrorCount = 0;
                if (adBannerLayout != null) {
                    // Clears the previous ad so the banner holds only the newest ad view.
                    if (adBannerLayout.getChildCount() > 0) {
                        adBannerLayout.removeAllViews();
                    }
                    if (viewGroup != null) {
                        // Hides the ad layout's own button. Interaction instead goes through the
                        // watch-videos area registered below.
                        View button = viewGroup.findViewById(R.id.ad_but);
                        if (button != null) {
                            button.setVisibility(View.GONE);
                        }
                    }
                    adBannerLayout.addView(viewGroup);
                    if (nativeAd != null) {
                        // The show callback and the "shown" statistic fire only when the ad view
                        // was actually added to the banner.
                        nativeAd.whenShow();
                        StatisticsManager.getInstance().newBuilder().setCategory(140).setAction(1).markShown().send(context);
                    }
                }
                if (ivLogo != null) {
                    ivLogo.setVisibility(View.VISIBLE);
                }
                if (rlWatchVideos != null) {
                    // Passes the watch-videos area to the ad's interaction registration. bindViews
                    // gives this view a tag but no click listener.
                    nativeAd.registerForViewInteraction(rlWatchVideos, null);
                }
                if (tvBannerTitle != null) {
                    tvBannerTitle.setVisibility(View.VISIBLE);
                    // Uses the ad's own title when it has one, and falls back to a string resource
                    // when the title is empty or null.
                    String adTitle = nativeAd.getAd_title();
                    if (!TextUtils.isEmpty(adTitle)) {
                        tvBannerTitle.setText(adTitle);
                    } else {
                        tvBannerTitle.setText(ResourceUtils.getStringResource(context, "ic_ad_baidu"));
                    }
                }
            }

            @Override
            public void onAdclick(Avds_TongjiData data) {
                Log.d(TAG, "onAdclick: ");
                // When offline, the click only produces a toast. No statistic is sent, no reload
                // happens, and nothing is reported.
                if (!NetworkStateChecker.isNetworkAvailable(context)) {
                    String changeText = ResourceUtils.getStringResource(context, "network_unavailable");
                    ToastUtil.showToast(context, changeText);
                    return;
                }
                long current = System.currentTimeMillis();
                // Drops clicks that arrive less than 500 ms after the last counted one. For
                // example, clicks at 10000 and 10300 ms differ by 300, so the second is ignored.
                // At exactly 500 ms apart, the second click passes.
                if (Math.abs(current - lastAdClickTime) < 500) {
                    return;
                }
                lastAdClickTime = current;
                StatisticsManager.getInstance().newBuilder().setCategory(140).setAction(1).markClicked().send(context);
                // Schedules a fresh ad one second after every counted click, even when the daily
                // limit stops the report below.
                uiHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        loadAd(nativeAd);
                    }
                }, 1000);
                int todayTotal = VipDataUtil.getWatchedCount(context);
                int limit = VipDataUtil.getDailyLimit(context);
                // Once the watched count reaches the daily limit, the click is not reported. For
                // example, with a limit of 5 and 5 already watched, the method returns here.
                if (todayTotal >= limit) {
                    //次数已经大于等于上限
                    return;
                }
                // Type "1" marks this request as an ad-click report on the shared award URL.
                String jsonString = VipDataUtil.buildRequestParams(context, "1");
                String param = RequestEncoder.encode(jsonString);
                showLoading();
                HttpRequestManager.getInstance().post(CommonData.AD_AWARD_URL, param, new HttpRequestManager.Callback() {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoading();
                        Log.d(TAG, "onSuccess: " + result);
                        // An empty reply or a failed decode leaves the stored server info
                        // unchanged. The loading dialog has already been dismissed.
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        String decodeResult = "";
                        try {
                            // Malformed percent escapes make URLDecoder throw
                            // IllegalArgumentException. The generic catch handles it, decodeResult
                            // stays empty, and the check below returns.
                            decodeResult = URLDecoder.decode(result, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.d(TAG, "onSuccess: decode = " + decodeResult);
                        if (TextUtils.isEmpty(decodeResult)) {
                            return;
                        }
                        // Stores the new state before refreshViews, because refreshViews reads
                        // only the stored copy.
                        PrefsHelper.putString(context, "gdt_splash", "server_info", decodeResult);
                        refreshViews();
                    }

                    @Override
                    public void onFailed(String error) {
                        Log.d(TAG, "onFailed: " + error);
                        // Skips the dialog and the toast when the activity is already finishing or
                        // has no context.
                        if (context == null || isFinishing()) {
                            return;
                        }
                        dismissLoading();
                        String changeText = ResourceUtils.getStringResource(context, "network_error");
                        ToastUtil.showToast(context, changeText);
                    }
                });
            }

            @Override
            public void onError(String errorMsg, int type) {
                Log.d(TAG, "onError: " + errorMsg);
                // The "has repeat imgUrl" error does not add to the counter, although it still
                // triggers a retry.
                if (!TextUtils.equals(errorMsg, "has repeat imgUrl")) {
                    adErrorCount++;
                }
                // Other errors retry immediately until ten of them have been counted without a
                // successful load in between. After that, loading stops.
                if (adErrorCount < 10) {
                    loadAd(nativeAd);
                } else {
                    Log.d(TAG, "onError: tryCount >= 10");
                }
            }
        });
    }

    /**
     * Fetches the current award state with type "3". Unlike the other two requests, an empty reply
     * or a network failure here closes the screen. A reply that decodes to empty only returns and
     * keeps the cached state.
     */
    private void requestAwardInfo() {
        String jsonString = VipDataUtil.buildRequestParams(context, "3");
        Log.d(TAG, "toServer: params = " + jsonString);
        String params = RequestEncoder.encode(jsonString);
        showLoading();
        HttpRequestManager.getInstance().post(CommonData.AD_AWARD_URL, params, new HttpRequestManager.Callback() {
            @Override
            public void onSuccess(String result) {
                dismissLoading();
                Log.d(TAG, "onSuccess: " + result);
                if (!TextUtils.isEmpty(result)) {
                    String decodeResult = "";
                    try {
                        decodeResult = URLDecoder.decode(result, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "onSuccess: decode = " + decodeResult);
                    if (TextUtils.isEmpty(decodeResult)) {
                        return;
                    }
                    // Set only after a non-empty decode. The stored info is then replaced and the
                    // views are redrawn.
                    hasServerInfo = true;
                    PrefsHelper.putString(context, "gdt_splash", "server_info", decodeResult);
                    refreshViews();
                } else {
                    //服务器返回为空
                    showExceptionAndExit();
                }
            }

            @Override
            public void onFailed(String error) {
                Log.d(TAG, "onFailed: " + error);
                dismissLoading();
                showExceptionAndExit();
            }
        });
    }

    /**
     * Shows the generic error toast and then closes the screen with the zoom-out animation.
     */
    private void showExceptionAndExit() {
        String abnormal = ResourceUtils.getStringResource(context, "pay_over_exception4");
        ToastUtil.showToast(context, abnormal);
        closeWithAnimation();
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * init is called on every show, so the helper is bound to this activity's context before it
     * displays the localized "loading" text.
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingHelper.getInstance();
        }
        loadingDialog.init(context);
        String msg = ResourceUtils.getStringResource(context, "loading");
        loadingDialog.show(msg);
    }

    /**
     * Broadcasts a package-scoped refresh action each time the screen stops, including when the
     * login screen is opened on top of it.
     */
    @Override
    protected void onStop() {
        super.onStop();
        Intent intent = new Intent(getPackageName() + ".action.refresh.ad_award");
        sendBroadcast(intent);
    }

    /**
     * Re-parses the stored server info and redraws every view from it. A pending award shows the
     * "can get" text and enables the button. Otherwise the text shows how many more ads are
     * needed. For example, with a rule count of 3, a limit of 10 and 2 watched, the text shows 1.
     * With 4 watched, it shows 10 - 4 = 6. With 10 watched, it shows the "over for today" text.
     */
    private void refreshViews() {
        VipDataUtil.parseServerInfo(context);

        int failedCount = VipDataUtil.getPendingAwardCount(context);
        int successCount = VipDataUtil.getWatchedCount(context);
        int limitCount = VipDataUtil.getDailyLimit(context);
        int ruleLimit = VipDataUtil.getRuleCount(context);
        tvPendingVip.setTextColor(ResourceUtils.getColorValue(context, "color_999999"));
        if (tvPendingVip != null) {
            if (failedCount > 0) {
                String pendingVip = ResourceUtils.getStringResource(context, "can_get_vip");
                tvPendingVip.setText(pendingVip);
            } else {
                if (successCount < ruleLimit) {
                    //小于规定数量
                    String rulesGetVip = ResourceUtils.getStringResource(context, "rules_get_vip");
                    int diff = ruleLimit - successCount;
                    // Wraps the remaining count in a font tag so that Html.fromHtml renders it in
                    // colour inside the format string, which takes the count and a day value of 1.
                    String diffHtml = "<font color='#ed2c59'>" + diff + "</font>";
                    int day = 1;
                    String userRules = String.format(rulesGetVip, diffHtml, day);
                    Spanned html = Html.fromHtml(userRules);
                    tvPendingVip.setText(html);
                } else {
                    if (successCount < limitCount) {
                        String rulesGetVip = ResourceUtils.getStringResource(context, "rules_get_vip");
                        int diff = limitCount - successCount;
                        String diffHtml = "<font color='#ed2c59'>" + diff + "</font>";
                        int day = 1;
                        String userRules = String.format(rulesGetVip, diffHtml, day);
                        Spanned html = Html.fromHtml(userRules);
                        tvPendingVip.setText(html);
                    } else {
                        String highest = ResourceUtils.getStringResource(context, "today_get_vip_is_over");
                        tvPendingVip.setText(highest);
                    }
                }
            }
        }
        if (tvReceivedVip != null) {
            // Fills the received-days format string with the total number of VIP days received,
            // taken from the parsed info.
            int result = VipDataUtil.getReceivedVipDays(context);
            String receivedVip = ResourceUtils.getStringResource(context, "recevied_vip_days");
            receivedVip = String.format(receivedVip, result);
            tvReceivedVip.setText(receivedVip);
        }
        if (tvGetVip != null) {
            // The claim button is enabled only while an award is pending. setGetVipButtonState
            // keeps canGetVip in step with this.
            if (failedCount > 0) {
                setGetVipButtonState(true);
            } else {
                setGetVipButtonState(false);
            }
        }
        if (ivGetVip != null) {
            String imgUrl = VipDataUtil.getVipImageUrl(context);
            // An empty URL leaves whatever image the view already shows.
            if (!TextUtils.isEmpty(imgUrl)) {
                GlideUtil.setImageDrawable(context, imgUrl, ivGetVip);
            }
        }
        if (ivAdBg != null){
            String imgUrl = VipDataUtil.getAdBackgroundUrl(context);
            if (!TextUtils.isEmpty(imgUrl)){
                // The background view is made visible only when a URL exists.
                ivAdBg.setVisibility(View.VISIBLE);
                GlideUtil.setImageDrawableAsBackground(context,imgUrl,ivAdBg);
            }
        }
        if (tvRules != null){
            String rules = VipDataUtil.getRulesText(context);
            // Empty rules text keeps the layout's existing text.
            if (!TextUtils.isEmpty(rules)){
                tvRules.setText(rules);
            }
        }
    }

    /**
     * Returns the short, non-daylight display name of the device's default time zone. Here it is
     * only written to the log.
     */
    public static String getTimeZoneName() {
        //获取默认时区
        TimeZone tz = TimeZone.getDefault();
        //返回时区显示名称
        String displayName = tz.getDisplayName(false, TimeZone.SHORT);
        return displayName;
    }

    /**
     * Looks up each view only when its resource id is non-zero. The clickable views get the
     * integer tags that onClick switches on.
     */
    private void bindViews() {
        int iv_get_vip = R.id.iv_get_vip;
        if (iv_get_vip != 0) {
            ivGetVip = findViewById(iv_get_vip);
        }
        int iv_back = R.id.iv_back;
        if (iv_back != 0) {
            ivBack = findViewById(iv_back);
            ivBack.setTag(TAG_BACK);
            ivBack.setOnClickListener(AdAwardActivity.this);
        }
        int ll_rules = R.id.ll_rules;
        if (ll_rules != 0) {
            llRules = findViewById(ll_rules);
            llRules.setTag(TAG_RULES);
            llRules.setOnClickListener(AdAwardActivity.this);
        }
        int tv_pending_vip = R.id.tv_pending_vip;
        if (tv_pending_vip != 0) {
            tvPendingVip = findViewById(tv_pending_vip);
        }

        int tv_received_vip = R.id.tv_received_vip;
        if (tv_received_vip != 0) {
            tvReceivedVip = findViewById(tv_received_vip);
        }
        int tv_get_vip = R.id.tv_get_vip;
        if (tv_get_vip != 0) {
            tvGetVip = findViewById(tv_get_vip);
            tvGetVip.setTag(TAG_BUTTON_GET_VIP);
            tvGetVip.setOnClickListener(AdAwardActivity.this);
            // The claim button starts disabled until refreshViews finds a pending award.
            setGetVipButtonState(false);
        }
        int rl_watch_videos = R.id.rl_watch_videos;
        if (rl_watch_videos != 0) {
            rlWatchVideos = findViewById(rl_watch_videos);
            // Only tagged here. Taps on this area are left to the ad's interaction registration in
            // loadAd.
            rlWatchVideos.setTag(TAG_BUTTON_WATCH);
        }
        int iv_ad_banner = R.id.iv_ad_banner;
        if (iv_ad_banner != 0) {
            adBannerLayout = findViewById(iv_ad_banner);
        }

        int tv_banner_title = R.id.tv_banner_title;
        if (iv_ad_banner != 0) {
            tvBannerTitle = findViewById(tv_banner_title);
        }
        int iv_logo = R.id.iv_logo;
        if (iv_logo != 0) {
            ivLogo = findViewById(iv_logo);
        }
        int iv_ad_bg = R.id.iv_ad_bg;
        if (iv_ad_bg != 0){
            ivAdBg = findViewById(iv_ad_bg);
        }

        int tv_rules = R.id.tv_rules;
        if (tv_rules != 0){
            tvRules = findViewById(tv_rules);
        }
    }

    /**
     * The only writer of canGetVip, so the flag and the button background always change together.
     */
    private void setGetVipButtonState(boolean state) {
        canGetVip = state;
        if (state) {
            tvGetVip.setBackgroundResource(R.drawable.user_button_bg_selector);
        } else {
            tvGetVip.setBackgroundResource(R.drawable.user_button_bg_disable);
        }
    }

    /**
     * Sends one request statistic for each ad load attempt.
     */
    private void reportAdRequest() {
        StatisticsManager.getInstance().newBuilder().setCategory(140).setAction(1).setRequest().send(context);
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        Log.d(TAG, "onPointerCaptureChanged: hasCapture = " + hasCapture);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Releases the ad instance when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }

    /**
     * The back key closes the screen the same way as the back icon.
     */
    @Override
    public void onBackPressed() {
        closeWithAnimation();
    }

    /**
     * The transition is overridden after finish, so the closing screen plays the zoom-out
     * animation with no enter animation.
     */
    private void closeWithAnimation() {
        finish();
        overridePendingTransition(0, R.anim.zoom_out);
    }

    /**
     * Stored with setTag in bindViews and read back in onClick, which parses the tag's string form
     * as an integer.
     */
    private final static int TAG_BACK = 101;
    private final static int TAG_RULES = 102;
    private final static int TAG_BUTTON_GET_VIP = 103;
    private final static int TAG_BUTTON_WATCH = 104;

    /**
     * 上一个广告被点击的时间
     */
    private long lastAdClickTime;

    /**
     * Debounce time for the buttons handled by onClick. It is kept apart from the ad-click time so
     * the two do not block each other.
     */
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        // Every view that uses this listener gets a numeric tag in bindViews.
        int tag = Integer.valueOf(v.getTag().toString());
        long current = System.currentTimeMillis();
        // Accepts a click only when more than 500 ms have passed since the last accepted one. For
        // example, clicks at 1000 and 1400 ms keep only the first, and clicks exactly 500 ms apart
        // are also dropped here.
        if (Math.abs(current - lastClickTime) > 500) {
            lastClickTime = System.currentTimeMillis();
        } else {
            return;
        }
        switch (tag) {
            case TAG_BACK:
                closeWithAnimation();
                break;
            case TAG_RULES:
                showRulesDialog();
                break;
            case TAG_BUTTON_GET_VIP:
                int awardCount = VipDataUtil.getPendingAwardCount(context);
                int successCount = VipDataUtil.getWatchedCount(context);
                int limitCount = VipDataUtil.getDailyLimit(context);
                Log.d(TAG, "onClick: TAG_BUTTON_GET_VIP " + canGetVip +
                        ", " + awardCount + ", " + successCount + ", " + limitCount);
                if (!canGetVip) {
                    // With nothing pending and the daily limit exactly reached, the user is told
                    // to come back tomorrow. For example, pending 0, watched 10 and limit 10 shows
                    // that message. Any other disabled state shows the "cannot get" message.
                    if (awardCount == 0 && successCount == limitCount) {
                        String tomorrow = ResourceUtils.getStringResource(context, "please_tomorrow");
                        ToastUtil.showToast(context, tomorrow);
                    } else {
                        String tomorrow = ResourceUtils.getStringResource(context, "can_not_get_vip");
                        ToastUtil.showToast(context, tomorrow);
                    }
                    return;
                }
                //用户点击
                boolean login = LoginManager.getInstance().isLogin(context);
                // A user who is not logged in is sent to the login screen and nothing is claimed.
                // The transition is applied only when both animation ids are non-zero.
                if (!login) {
                    // 启动登陆
                    Intent intent = new Intent(context, ActivityCDLogin.class);
                    startActivity(intent);
                    int inId = R.anim.slide_left_in;
                    int outId = R.anim.slide_left_out;
                    if (inId != 0 && outId != 0) {
                        overridePendingTransition(inId, outId);
                    }
                    return;
                }
                // Type "2" marks this request as a reward claim.
                String jsonString = VipDataUtil.buildRequestParams(context, "2");
                String param = RequestEncoder.encode(jsonString);

                // Captured before the request so the days granted can be measured afterwards. For
                // example, 3 days before and 5 after gives diffDays = 2.
                int vipDayBeforeReported = VipDataUtil.getReceivedVipDays(context);
                showLoading();
                HttpRequestManager.getInstance().post(CommonData.AD_AWARD_URL, param, new HttpRequestManager.Callback() {
                    @Override
                    public void onSuccess(String result) {
                        dismissLoading();
                        Log.d(TAG, "onSuccess: " + result);
                        if (TextUtils.isEmpty(result)) {
                            return;
                        }
                        String decodeResult = "";
                        try {
                            decodeResult = URLDecoder.decode(result, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.d(TAG, "onSuccess: decode = " + decodeResult);
                        if (TextUtils.isEmpty(decodeResult)) {
                            return;
                        }
                        PrefsHelper.putString(context, "gdt_splash", "server_info", decodeResult);
                        // Parses the stored reply immediately so the received-days count below
                        // reflects it.
                        VipDataUtil.parseServerInfo(context);
                        int vipDayAfterReported = VipDataUtil.getReceivedVipDays(context);
                        Log.d(TAG, "onSuccess: " + vipDayBeforeReported + ", " + vipDayAfterReported);

                        int diffDays = vipDayAfterReported - vipDayBeforeReported;
                        Log.d(TAG, "onSuccess: diffDays = " + diffDays);
                        // The VIP info update runs only when days were actually added. Both of its
                        // callbacks show the same toast with the number of days gained, and both
                        // post dismissLoading through uiHandler.
                        if (diffDays > 0) {
                            VipInfoUpdater admobUtil = new VipInfoUpdater();
                            admobUtil.update(context, new AdNativeData.FreeTicketCallback() {
                                @Override
                                public void onFinished() {
                                    ToastUtil.showToast(context,
                                            String.format(ResourceUtils.getStringResource(context, "get_vip_count"), diffDays));
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissLoading();
                                        }
                                    });
                                }

                                @Override
                                public void onResult(boolean isInvite, boolean invitSuccess) {
                                    ToastUtil.showToast(context,
                                            String.format(ResourceUtils.getStringResource(context, "get_vip_count"), diffDays));
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissLoading();
                                        }
                                    });
                                }
                            });
                        }
                        // Redraws the screen whether or not any days were gained.
                        refreshViews();
                    }

                    @Override
                    public void onFailed(String error) {
                        dismissLoading();
                        Log.d(TAG, "onFailed: " + error);
                        // A failed claim shows a "try later" toast and leaves the stored state
                        // untouched.
                        String msg = ResourceUtils.getStringResource(context, "network_error_later");
                        ToastUtil.showToast(context, msg);
                    }
                });
            default:
                break;
        }
    }

    /**
     * Builds and shows the rules dialog. It returns null when the layout cannot be inflated or the
     * activity is finishing. Otherwise the dialog fills the width, wraps its height and sits
     * centred, and it shows the rules text from the parsed server info.
     */
    private Dialog showRulesDialog() {
        View dialogView = ResourceUtils.inflateLayout(context, "dialog_custom_admob_award_ly");
        if (dialogView == null) {
            return null;
        }
        final Dialog rulesDialog = new Dialog(context, R.style.pop_custom_dialog_theme);
        // The cast holds because onCreate sets context to this activity.
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            Log.d(TAG, "activity is finish");
            return null;
        }
        rulesDialog.setContentView(dialogView);
        Window win = rulesDialog.getWindow();
        win.setBackgroundDrawableResource(R.color.dialog_bg_color);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        // The edited layout params take effect only once they are written back to the window.
        win.setAttributes(lp);

        // The close view is optional. When it is present, it dismisses the dialog only while the
        // dialog is showing.
        View closeView = rulesDialog.findViewById(R.id.fl_close);
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rulesDialog != null && rulesDialog.isShowing()) {
                        rulesDialog.dismiss();
                    }
                }
            });
        }
        TextView tvContent = rulesDialog.findViewById(R.id.tv_content);
        tvContent.setText(VipDataUtil.getRulesText(context));
        // Shows the dialog only if it is not already on screen.
        if (!rulesDialog.isShowing()) {
            rulesDialog.show();
        }
        return rulesDialog;
    }
}
