/*
 * Shows a splash ad, an interstitial ad or both before leaving for the next screen, chosen by the
 * "position" and "interstitial_position" intent extras, where -1 means none. A splash ad loads
 * either from one factory or through ParallelSplashStrategy, and an interstitial through
 * AdDisplay; both report numbered states (1001 to 1005) that drive display, a countdown and
 * closing. Every close goes through finishSelf, which finishes directly for position 1, runs the
 * queued SplashTask task for position 2, or starts GameLaunchActivity for position 3. A
 * main-looper Handler drives countdown ticks, load and display timeouts, and a check after each
 * resume. Flags shared between lifecycle callbacks and ad callbacks (paused, stopped, userLeft,
 * adClicked, pendingDismiss, finishedSelf, insertState) decide whether a close happens now or
 * waits until the user returns.
 */
package com.galtenor.kxqp.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.mibelor.masteraid.ConsultSession;
import com.mibelor.masteraid.GameLaunchActivity;
import com.mibelor.masteraid.common.ActivityStackHelper;
import com.mibelor.masteraid.common.AppGlobals;
import com.mibelor.masteraid.common.StatisticsManager;
import com.mibelor.masteraid.core.ToastUtil;
import com.mibelor.masteraid.common.HomeKeyWatcher;
import com.mibelor.masteraid.common.PrefsHelper;
import com.mibelor.masteraid.common.ad.MainSplashFactory;
import com.mibelor.masteraid.common.ad.SplashAdFactory;
import com.galtenor.kxqp.avds.AdConfigUtil;
import com.galtenor.kxqp.avds.AdParallelStrategy;
import com.galtenor.kxqp.avds.manager.AdDisplay;
import com.galtenor.kxqp.avds.manager.AdManager;
import com.galtenor.kxqp.avds.AvdSplashCallBackImp;
import com.galtenor.kxqp.avds.AvdsFactory;
import com.galtenor.kxqp.avds.InitFactory;
import com.galtenor.kxqp.avds.InterstitialAvd;
import com.galtenor.kxqp.avds.SplashAvd;
import com.galtenor.kxqp.main.R;
import com.galtenor.kxqp.splash.bean.ParallelStrategyBean;
import com.galtenor.kxqp.log.DebugLog;
import com.sollevia.clouds.VipUtil;
import com.sollevia.kxqp.gs.thread.ThreadUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/**
 * 开屏页
 */
public class SplashActivity extends FragmentActivity {
    private static final String TAG = "SplashActivity";
    /**
     * Handler message codes: 1 ticks the post-show countdown once a second, 2 re-checks clicks and
     * departures 300 ms after each resume, 3 ends a splash load that outran "splashOutTime", and 4
     * ends the interstitial's display time.
     */
    private static final int MSG_TIME_COUNT_DOWN = 0x01;
    private static final int MSG_UPDATE_COUNTDOWN_TEXT = 0x02;
    private static final int MSG_TIMEOUT = 0x03;
    private static final int MSG_INSERT_TIMEOUT = 0x04;

    /**
     * Interstitial progress as read by isContinueShowInsert: Idle once init succeeded but the ad
     * is not ready, Running once the ready Runnable ran, Done when no interstitial is set up or
     * after it was shown (1004) or failed (1002, 1003).
     */
    private final int insertStateIdle = 0; // 未开始
    private final int insertStateRunning = 1; // 并行加载已回调
    private final int insertStateDone = 2; // 已展示或失败

    /**
     * Non-null only when the config bean enables parallel loading; otherwise splashAd is used
     * instead. Both paths end in handleSplashResult and onSplashDismiss.
     */
    private ParallelSplashStrategy parallelStrategy;
    private SplashCallback splashCallback;

    /**
     * Platform code of splashAd, set only on the single-factory path; it stays 0 on the parallel
     * path, where getBestAdPlat gives the code instead.
     */
    private int adSource;
    /**
     * Seconds left after the ad is shown, set by startCountDown; when a tick brings it to 0 and
     * nothing was clicked, the screen closes.
     */
    private int countDown; // 倒计时
    /**
     * Prefix for the "failedcount" and "lasttime" keys written by rememberSplashTime, built from
     * "sl" and splashPosition.
     */
    private String splashKey;

    /**
     * Filled from the intent only when a position is 2 or 3; toLaunchApp forwards them and
     * showAppInfo uses gameLib as a package name.
     */
    private int userId;
    private String gameLib;
    private String gameId;
    /**
     * Set by splash state 1005 and cleared by the post-resume check once that check has acted on
     * it.
     */
    private boolean adClicked;
    private boolean adShown = false;
    private ViewGroup splashContainer;
    private ViewGroup adContainer;
    private View rootView;
    private ImageView logoView;
    private TextView appNameView;
    private View bottomView;
    /**
     * 广告点击区域
     */
    private View clickAdView;
    /**
     * 是否暂停了
     */
    private boolean paused = false;
    /**
     * Set in onStop (not for platform 68) or by the stub-activity callback, cleared on resume;
     * while true, finishSelf does not launch the game.
     */
    private boolean stopped;
    private SplashAvd splashAd;
    /**
     * 页面是否需要关闭
     */
    private boolean pendingDismiss;
    /**
     * True when there is no splash position, or when finishSelf found the interstitial still Idle;
     * the interstitial's ready Runnable then shows it at once instead of waiting for finishSelf.
     */
    private boolean skipSplashFlag;
    private AdDisplay interstitialStrategy;
    private boolean interstitialClicked;
    /**
     * Set when the interstitial's display time ran out while the user was away; the post-resume
     * check then moves the interstitial on.
     */
    private boolean interstitialTimeUp;
    /**
     * Set by the load timeout so a late 1001 state no longer shows the splash ad over a screen
     * already closing.
     */
    private boolean splashTimedOut = false;
    private int interstitialPosition;
    /**
     * Both positions default to -1; 1, 2 and 3 select placeId, the finish path in finishSelf and
     * the keys in rememberSplashTime.
     */
    private int splashPosition;
    /**
     * 用户按了Home键或最近任务键
     */
    private boolean userLeft;
    /**
     * Set by the first finishSelf(4) with a splash position; blocks a second splash close when
     * both ads are present and stops resumeSplash from re-running a pending dismiss.
     */
    private boolean finishedSelf;

    /**
     * Runs on the main thread like the lifecycle and ad callbacks, so the shared flags are read
     * and written without locking.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DebugLog.logDebug(TAG, "handleMessage: msg=" + msg.what);
            switch (msg.what) {
                case MSG_TIME_COUNT_DOWN:
                    countDown--;
                    Log.d(TAG, "handleMessage: MSG_TIME_COUNT_DOWN " + countDown);
                    // Clearing queued ticks first keeps one tick chain alive. With countDown 3,
                    // ticks at 1, 2 and 3 seconds give 2, 1, 0, and the last one closes with
                    // status 4 unless the ad was clicked.
                    mHandler.removeMessages(MSG_TIME_COUNT_DOWN);
                    if (countDown <= 0) {
                        countDown = 0;
                    } else {
                        mHandler.sendEmptyMessageDelayed(MSG_TIME_COUNT_DOWN, 1000);
                    }
                    if (countDown == 0 && !adClicked) {
                        finishSelf(4);
                    }
                    break;
                case MSG_UPDATE_COUNTDOWN_TEXT:
                    Log.d(TAG, "handleMessage: adHasClicked = " + adClicked + ", " + interstitialClicked +", "+userLeft);
                    // Acts only when the user is back from a click or from leaving the app; a
                    // plain resume leaves the flags alone.
                    if (adClicked || interstitialClicked || userLeft) {
                        int adSource = getBestInterstitialAdPlat();
                        // The interstitial moves on only if its display time already ran out, or
                        // it was clicked and its best platform is 67; if AdManager cannot handle
                        // the strategy, the screen closes with status -1.
                        if (interstitialPosition != -1 && ((interstitialTimeUp) || (interstitialClicked && adSource == 67))) {
                            if (!AdManager.getInstance().handle(interstitialStrategy)) {
                                finishDefault();
                            }
                        }
                        if (splashPosition != -1) {
                            finishSelf(4);
                        }
                        // Cleared so the next resume does not repeat the same handling.
                        adClicked = false;
                        interstitialClicked = false;
                        userLeft = false;
                    }
                    break;
                case MSG_TIMEOUT:
                    Log.e(TAG, "handleMessage: load ad time out ");
                    // Marked before closing so a later showSplashAd call does nothing.
                    splashTimedOut = true;
                    finishSelf(4);
                    break;
                case MSG_INSERT_TIMEOUT:
                    DebugLog.logDebug(TAG, "handleMessage: load interstitial ad time out , "+paused+", "+interstitialClicked);
                    // While the user is away (clicked and paused, or left the app) the expiry is
                    // only recorded and handled on return; otherwise the strategy goes to
                    // AdManager, and a false result closes the screen.
                    if ((interstitialClicked && paused) ||userLeft) {
                        interstitialTimeUp = true;
                    } else if (!AdManager.getInstance().handle(interstitialStrategy)) {
                        finishDefault();
                    }
                    break;
            }
        }
    };
    Context context;
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView because requestWindowFeature must come
        // before content is added.
        setupWindow();
        super.onCreate(savedInstanceState);
        context = this;
        // Cleared again when position 1 finishes or when the user leaves with a splash position
        // set.
        SplashTask.getInstance().setSplashActive(true);
        setContentView(R.layout.activity_splash);
        // "adSwitcher" holds the per-key success data from rememberSplashTime and the interstitial
        // jump time.
        prefs = AppGlobals.getContext().getSharedPreferences("adSwitcher", Context.MODE_PRIVATE);
        Intent intent = getIntent();
        // On Home or recent apps, a splash screen closes at once; userLeft is set in every case so
        // timers defer their work until the user returns.
        HomeKeyWatcher.register(this, new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "User click home or recent");
                if (splashPosition != -1) {
                    finish();
                    SplashTask.getInstance().setSplashActive(false);
                }
                userLeft = true;
                overridePendingTransition(0, 0);
            }
        });
        pendingDismiss = false;
        skipSplashFlag = false;
        splashPosition = intent.getIntExtra("position", -1);
        interstitialPosition = intent.getIntExtra("interstitial_position", -1);
        Log.d(TAG, "onCreate: splashPosition = " + splashPosition + ", " + interstitialPosition);
        // With no ad to show, the -1 close path only schedules finish(); it never touches
        // splashContainer, which findViews has not set yet.
        if (splashPosition == -1 && interstitialPosition == -1) {
            finishDefault();
            return;
        }
        findViews();
        // Game extras are read only for positions 2 and 3; position 2 also drops the root
        // background.
        if (splashPosition == 3 || splashPosition == 2
                || interstitialPosition == 3 || interstitialPosition == 2) {
            if (splashPosition == 2 || interstitialPosition == 2) {
                rootView.setBackground(null);
            }
            gameLib = intent.getStringExtra("gamelib");
            userId = intent.getIntExtra("user", 0);
            gameId = intent.getStringExtra("gameid");
        }

        splashKey = InitFactory.getPref("sl", splashPosition);
        ParallelStrategyBean parallelStrategyBean = AdConfigUtil.getInstance().getParallelStrategyBean(getApplicationContext());
        if (splashPosition != -1) {
            // A missing or disabled config bean falls back to the single-factory path in
            // loadSplashAd.
            if (parallelStrategyBean == null || !parallelStrategyBean.isEnable()) {
                loadSplashAd();
            } else {
                parallelStrategy = new ParallelSplashStrategy();
                // Runs when the parallel load is ready: shows the best ad in adContainer, and
                // treats a failed show like a dismiss.
                boolean init = parallelStrategy.init(getApplicationContext(), splashPosition, new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "run: showSplash ");
                        if (isFinishing()) {
                            return;
                        }
                        if (parallelStrategy != null) {
                            boolean shown = parallelStrategy.showAd(adContainer);
                            if (!shown) {
                                onSplashDismiss();
                            }
                        } else if (!isFinishing()) {
                            finishSelf(4);
                        }
                    }
                });
                Log.d(TAG, "onCreate: SplashAdParallelStrategy init = " + init);
                // Callbacks and loading only start after a successful init; the parallel path arms
                // no load timeout here.
                if (init) {
                    parallelStrategy.setCallBackForAdAction(new AdParallelStrategy.CallBackForAdAction() {
                        @Override
                        public void onAdDismiss() {
                            Log.d(TAG, "onCreate onAdDismiss: ");
                            onSplashDismiss();
                        }

                        @Override
                        public void onHandle(int state, Map<String, Object> map) {
                            handleSplashResult(state, map);
                        }

                        @Override
                        public void onRemember() {
                            rememberSplashTime();
                        }
                    });
                    parallelStrategy.loadMultiAd(this, adContainer);
                }
            }
        }
        // Set up after the splash in every case, from the same config bean.
        initInsertStrategy(parallelStrategyBean);
    }

    private void initInsertStrategy(ParallelStrategyBean parallelStrategyBean) {
        // With no splash position the interstitial shows as soon as it is ready. insertState
        // starts as Done so that isContinueShowInsert keeps nothing open when no interstitial is
        // set up.
        skipSplashFlag = splashPosition == -1;
        insertState = insertStateDone;
        if (interstitialPosition != -1 && parallelStrategyBean != null && parallelStrategyBean.getInsert() != null) {
            interstitialStrategy = new AdDisplay();
            // Ready Runnable: marks Running, shows at once only when skipSplashFlag is set,
            // otherwise waits for finishSelf to show it through isContinueShowInsert; a failed
            // parallel load closes with status -1.
            boolean init = interstitialStrategy.init(this.context, interstitialPosition, new Runnable() {
                @Override
                public void run() {
                    insertState = insertStateRunning;
                    DebugLog.logDebug(TAG, "run: showInterstitialAd =" + interstitialStrategy.isParallelAdSuccess() + ", " + skipSplashFlag);
                    if (((Activity) context).isFinishing()) {
                        return;
                    }
                    if (interstitialStrategy.isParallelAdSuccess()) {
                        if (skipSplashFlag) {
                            interstitialStrategy.showAd(null);
                            DebugLog.logDebug(TAG, "run: showAd");
                        }
                    } else {
                        finishDefault();
                    }
                }
            });
            DebugLog.logDebug(TAG, "onCreate: InsertParallelStrategy init = " + init);
            if (init) {
                // Idle only after a successful init; a failed init leaves Done so finishSelf does
                // not wait.
                insertState = insertStateIdle;
                interstitialStrategy.setCallBackForAdAction(new AdParallelStrategy.CallBackForAdAction() {
                    @Override
                    public void onAdDismiss() {
                        DebugLog.logDebug(TAG, "onAdDismiss: ");
                        // Cancels the display timer so it cannot hand the strategy to AdManager
                        // after the ad is gone.
                        mHandler.removeMessages(MSG_INSERT_TIMEOUT);
                        finishDefault();
                    }

                    @Override
                    public void onHandle(int state, Map<String, Object> map) {
                        handleAdHandleResult(state, map);
                    }

                    @Override
                    public void onRemember() {
                        AdManager.getInstance().remember(interstitialPosition);
                    }

                    private void handleAdHandleResult(int state, Map<String, Object> map) {
                        DebugLog.logDebug(TAG, "handleAdResult: " + state + ", " + map);
                        int adPlat = Integer.parseInt(String.valueOf(map.get("adPlat")));
                        DebugLog.logDebug(TAG, "handleAdResult: " + adPlat + ", " + map.get("adId") + ", " + state);
                        switch (state) {
                            case 1005: //点击
                                interstitialClicked = true;
                                break;
                            case 1002:
                            case 1003:
                                insertState = insertStateDone;
                                finishDefault();
                                break;
                            case 1004:  //展示回调
                                String sharedPrefsKey = InitFactory.getPref("interstitial", interstitialPosition);
                                // The stored value is in seconds: the default 5 gives a 5000 ms
                                // timer, and a stored 0 gives 0 and arms no timer at all.
                                int jumpTime = prefs.getInt(sharedPrefsKey + "interstitial_jump_time", 5) * 1000;
                                DebugLog.logDebug(TAG, "onHandle: jumpTime=" + jumpTime);
                                if (jumpTime != 0) {
                                    interstitialTimeUp = false;
                                    mHandler.sendEmptyMessageDelayed(MSG_INSERT_TIMEOUT, jumpTime);
                                }
                                insertState = insertStateDone;
                                // For platform 31 the ad runs in the named stub activity, so its
                                // pause and resume stand in for this screen's own: pause sets
                                // paused, resume runs resumeSplash and the post-resume check.
                                if (adPlat == 31) {
                                    ActivityStackHelper.registerCallback("com.bytedance.sdk.openadsdk.stub.activity.Stub_Standard_Portrait_Activity", new ActivityStackHelper.ActivityLifecycleCallback() {
                                        @Override
                                        public void onActivityCreated(Activity activity) {

                                        }

                                        @Override
                                        public void onActivityResumed(Activity activity) {
                                            DebugLog.logDebug(TAG, "onActivityResumed: ");
                                            resumeSplash();
                                        }

                                        @Override
                                        public void onActivityStarted(Activity activity) {

                                        }

                                        @Override
                                        public void onActivityPaused(Activity activity) {
                                            DebugLog.logDebug(TAG, "onActivityPaused: ");
                                            paused = true;
                                        }

                                        @Override
                                        public void onActivityStopped(Activity activity) {
                                            Log.d(TAG, "onActivityStopped: ");
                                            stopped = true;
                                        }

                                        @Override
                                        public void onActivityDestroyed(Activity activity) {

                                        }
                                    });
                                }
                                // After a show, AdManager records this interstitial position.
                                onRemember();
                                break;
                        }
                    }
                });
                interstitialStrategy.loadMultiAd(this.context, null);
            }
        }
    }

    private void loadSplashAd() {
        AvdsFactory splashAdFactory;
        // Position 1 preloads and builds from MainSplashFactory; other positions build a
        // SplashAdFactory from splashKey.
        if (splashPosition == 1) {
            MainSplashFactory.getInstance().preload(getApplicationContext());
            splashAdFactory = MainSplashFactory.getInstance().createFactory(getApplicationContext());
        } else {
            splashAdFactory = new SplashAdFactory(this, splashPosition).createFactory(splashKey);
        }
        Log.d(TAG, "loadSplashAd: splashAdFactory = " + splashAdFactory + ", " + splashKey + ", " + splashPosition);
        splashCallback = new SplashCallback();
        // Type 4 is the splash ad; a null factory or ad closes the screen at once with status 4.
        if (splashAdFactory != null && splashAdFactory.getAD(4) != null) {
            splashAd = (SplashAvd) splashAdFactory.getAD(4);
            adSource = splashAd.getAd_source();
            Log.d(TAG, "ad_source = " + adSource);
            int placeId = getSplashPlaceId();
            splashAd.setPlaceId(placeId);
            // A positive "splashOutTime" in ms becomes the ad's timeout and arms MSG_TIMEOUT; the
            // default -1 or 0 arms nothing.
            int sp_outtime = context.getSharedPreferences("adSwitcher", MODE_PRIVATE).getInt("splashOutTime", -1);
            if (sp_outtime > 0) {
                splashAd.timeout = sp_outtime;
                mHandler.sendEmptyMessageDelayed(MSG_TIMEOUT, splashAd.timeout);
            }
            if (splashAd != null) {
                // Event 163 is reported here only for ads without the new callback style.
                if (!splashAd.isSupportNewCallBack) {
                    StatisticsManager.getInstance().newEvent().setEventId(163)
                            .setPriKey1(adSource).setSource(splashPosition).build().report(this.context);
                }
            }
            try {
                if (splashAd != null) {
                    // Any exception while applying the ad closes the screen with status 4.
                    splashAd.applySplashAd(this, splashCallback, adContainer);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "loadSplashAd: has exception = " + e.getMessage());
                finishSelf(4);
            }

        } else {
            Log.d(TAG, "onCreate: finish self");
            finishSelf(4);
        }
    }

    /**
     * 按开屏位置取placeId
     */
    private int getSplashPlaceId() {
        int placeId;
        // Maps splash position to placeId: 1 gives 4, 2 gives 5, 3 gives 6, and any other value
        // gives 4.
        switch (splashPosition) {
            case 1:
                placeId = 4;
                break;
            case 2:
                placeId = 5;
                break;
            case 3:
                placeId = 6;
                break;
            default:
                placeId = 4;
        }
        return placeId;
    }

    /**
     * Called on state 1001; the load timeout is cancelled even when showing is skipped.
     */
    public void showSplashAd() {
        Log.d(TAG, "showSplashAd: " + splashAd +", splashHasTimeOut = "+splashTimedOut);
        mHandler.removeMessages(MSG_TIMEOUT);
        if (splashAd != null && !splashTimedOut) {
            splashAd.showAd(null);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeSplash();
    }

    /**
     * Called from onResume and from the platform 31 stub's resume. A dismiss that came in while
     * paused finishes now unless finishSelf(4) already ran; otherwise both splash paths resume and
     * the click check is queued for 300 ms later.
     */
    private void resumeSplash() {
        Log.d(TAG, "onResume: adHasClicked = " + adClicked + ", " + pendingDismiss);
        paused = false;
        stopped = false;
        if (pendingDismiss && !finishedSelf) {
            onSplashDismiss();
        } else {
            if (splashAd != null) {
                splashAd.onResume();
            }
            if (parallelStrategy != null) {
                if (parallelStrategy.getBestSplash() != null) {
                    ((SplashAvd) parallelStrategy.getBestSplash()).onResume();
                }
            }
            mHandler.sendEmptyMessageDelayed(MSG_UPDATE_COUNTDOWN_TEXT, 300);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.logDebug(TAG, "onPause: adHasClicked = " + adClicked);
        // Drops a queued click check so it only runs after a completed resume.
        mHandler.removeMessages(MSG_UPDATE_COUNTDOWN_TEXT);
        paused = true;
        if (splashAd != null) {
            splashAd.onPause();
        }
        if (parallelStrategy != null) {
            if (parallelStrategy.getBestSplash() != null) {
                ((SplashAvd) parallelStrategy.getBestSplash()).onPause();
            }
        }
    }

    /**
     * Returns -1 when there is no parallel strategy or no best splash; it does not read the
     * adSource field.
     */
    private int getBestAdPlat() {
        int adSource = -1;
        if (parallelStrategy != null) {
            if (parallelStrategy.getBestSplash() != null) {
                adSource = ((SplashAvd) parallelStrategy.getBestSplash()).getAd_source();
            }
        }
        Log.d(TAG, "getBestAdPlat: adSource=" + adSource);
        return adSource;
    }
    /**
     * Returns -1 when there is no interstitial strategy or no best ad yet.
     */
    private int getBestInterstitialAdPlat() {
        int adSource = -1;
        if (interstitialStrategy != null) {
            if (interstitialStrategy.getBestSplash() != null) {
                adSource = ((InterstitialAvd) interstitialStrategy.getBestSplash()).getAd_source();
            }
        }
        Log.d(TAG, "getBestInterstitialAdPlat: adSource=" + adSource);
        return adSource;
    }

    @Override
    protected void onStop() {
        try {
            super.onStop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // When the best parallel splash is platform 68, onStop neither marks stopped nor schedules
        // a close.
        int adSource = getBestAdPlat();
        if (adSource == 68) { //klevin
            return;
        }
        stopped = true;
        // One second later, closes only if nothing was clicked, the user did not leave and no
        // interstitial is set up.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "onPause: postDelayed = " + adClicked + ", " + userLeft+", "+interstitialPosition);
                if (!adClicked && !userLeft && interstitialPosition == -1) {
                    finish();
                    SplashActivity.this.overridePendingTransition(0, 0);
                }
            }
        }, 1000);
    }

    private void startJumpTimer() {
        Log.d(TAG, "jumpTimeStart: " + countDown);
        // Clearing first means a repeated call restarts the tick chain rather than running two.
        mHandler.removeMessages(MSG_TIME_COUNT_DOWN);
        mHandler.sendEmptyMessageDelayed(MSG_TIME_COUNT_DOWN, 1000);
    }

    private void findViews() {
        rootView = findViewById(R.id.rl_root);
        splashContainer = findViewById(R.id.splash_container);
        splashContainer.setVisibility(View.VISIBLE);
        adContainer = findViewById(R.id.adsRl);
        bottomView = findViewById(R.id.splashBottomView);
        logoView = findViewById(R.id.iv_logo);
        appNameView = findViewById(R.id.tv_app_name);
        clickAdView = findViewById(R.id.rl_click_ad);
    }

    /**
     * 广告跳转或其他行为后处理判定
     */
    private void onSplashDismiss() {
        // Stops the countdown; closes now when in the foreground, otherwise leaves it to
        // resumeSplash through pendingDismiss.
        Log.d(TAG, "handleSplashDismiss: " + paused);
        mHandler.removeMessages(MSG_TIME_COUNT_DOWN);
        if (!paused) {
            finishSelf(4);
            pendingDismiss = false;
        } else {
            pendingDismiss = true;
        }
    }

    private void handleSplashResult(int adState, Map<String, Object> map) {
        DebugLog.logDebug(TAG, "handleSplashResult: " + adState + ", " + map);
        // Both paths send "adPlat" in the map; the value is read through String.valueOf so numbers
        // and strings both parse.
        int adPlat = Integer.valueOf(String.valueOf(map.get("adPlat")));
        String adId = String.valueOf(map.get("adId"));
        Object price = map.get("price");
        DebugLog.logDebug(TAG, "handleSplashResult: " + adPlat + ", " + adId + ", " + adState + ", " + adSource);
        switch (adState) {
            case 1001:
                showSplashAd();
                // Platform 50 from either path records the show time and closes right after the
                // show call, without waiting for 1004.
                if (adSource == 50 || adPlat == 50) {
                    Log.d(TAG, "xiaomi ad");
                    rememberSplashTime();
                    finishSelf(4);
                }
                break;
            case 1002:
            case 1003:
                finishSelf(4);
                break;
            case 1004: //展示
                rememberSplashTime();
                showAppInfo();
                // adShown lets onBackPressed ignore back while an unclicked ad is on screen.
                startCountDown();
                adShown = true;
                // Debug toast, only when "ad_debug" is set in "user_phone_info".
                if (PrefsHelper.getBoolean(AppGlobals.getContext(), "user_phone_info",
                        "ad_debug", false)) {
                    ToastUtil.show(context, "开屏-平台:" + adPlat + ", Id:" + adId);
                }
                break;
            case 1005:                 //点击
                adClicked = true;
                break;
        }
    }

    /**
     * Starts at 0 but initInsertStrategy sets it before any reader runs.
     */
    private int insertState = 0;

    /**
     * 记录展示时间
     */
    private void rememberSplashTime() {
        DebugLog.logDebug(TAG, "rememberSplashTime: " + splashKey);
        prefs.edit().putInt(splashKey + "failedcount", 0).apply();   //成功时清除原来的失败次数
        prefs.edit().putLong(splashKey + "lasttime", System.currentTimeMillis()).apply(); //记录成功时间
        SharedPreferences adSwitcherTime = AppGlobals.getContext().getSharedPreferences("adSwitcherTime", MODE_PRIVATE);
        long curTime = System.currentTimeMillis();
        String lastTimeKey = "lasttime";
        String storeLastTimeKey = "shortcut_splash_lasttime";
        if (splashPosition == 1) {
            storeLastTimeKey = "main_splash_lasttime";
        } else if (splashPosition == 2) {
            lastTimeKey = "icon_lasttime";
        } else if (splashPosition == 3) {
            lastTimeKey = "shortcut_lasttime";
        }
        Log.d(TAG, "rememberSplashTime: lastTimeKey = " + lastTimeKey + ", " + splashPosition);
        adSwitcherTime.edit().putLong(lastTimeKey, curTime).apply();
        adSwitcherTime.edit().putLong(storeLastTimeKey, curTime).apply();
    }

    /**
     * Status -1 skips hiding the container, the duplicate guard, the platform 68 cleanup and
     * setting finishedSelf.
     */
    private void finishDefault() {
        finishSelf(-1);
    }

    /**
     * Ensures GameLaunchActivity is started at most once per screen.
     */
    boolean toLaunchApp = false;

    private void finishSelf(int curStatus) {
        DebugLog.logDebug(TAG, "finishSelf: adHasClicked = " + adClicked + ", toLaunchApp = " + toLaunchApp + ", hasOnPause = " + paused + ", splashPosition" + splashPosition + ", " + interstitialPosition + ", " + finishedSelf + ", " + curStatus);
        if (curStatus == 4) {
            splashContainer.setVisibility(View.GONE);
        }
        // With both ads present, a second splash close is ignored once the first has run.
        if (curStatus == 4 && splashPosition != -1 && interstitialPosition != -1 && finishedSelf) {
            return;
        }
        if (curStatus == 4) {
            // 200 ms later, finishes the platform 68 ad activity if that platform holds the best
            // parallel splash.
            ThreadUtils.postMainDelayed(new Runnable() {
                @Override
                public void run() {
                    int adSource = getBestAdPlat();
                    if (adSource == 68) {
                        destroyKlevinSplash();
                    }
                }
            }, 200);

        }
        if (splashPosition != -1 && curStatus == 4) {
            finishedSelf = true;
        }
        // Position 1 finishes directly; positions 2 and 3 rely on the delayed finish at the end.
        if (splashPosition == 1) {
            SplashTask.getInstance().setSplashActive(false);
            finish();
        } else if (splashPosition == 2 || interstitialPosition == 2) {
            if (interstitialPosition == 2) {
                if (isContinueShowInsert()) {
                    return;
                }
            }
            SplashTask.Task task = SplashTask.getInstance().getCurrentTask();
            if (task != null) {
                SplashTask.getInstance().setCurrentTask(null);
                task.execute();
            }
        } else if (splashPosition == 3 || interstitialPosition == 3) {
            if (interstitialPosition == 3) {
                if (isContinueShowInsert()) {
                    return;
                }
            }
            Log.d(TAG, "finishSelf: mHasStop=" + stopped);
            if (!toLaunchApp && !stopped) {
                toLaunchApp = true;
                toLaunchApp();
            }
        }
        overridePendingTransition(0, 0);
        // finish() runs 200 ms after the task or launch above, and only if nothing finished the
        // screen first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    finish();
                }
            }
        }, 200);
    }

    /**
     * True keeps the screen open for the interstitial. Idle sets skipSplashFlag so the ready
     * Runnable shows it; Running shows a ready ad now, and otherwise stays open only until
     * finishSelf(4) has run, which already set finishedSelf, so a status 4 call returns false
     * while a -1 call returns true.
     */
    private boolean isContinueShowInsert() {
        if (splashPosition == -1) {
            return false;
        }
        Log.d(TAG, "isContinueShowInsert: mInsertStrategyDone=" + insertState);
        switch (insertState) {
            case insertStateIdle:
                skipSplashFlag = true;
                return true;
            case insertStateRunning:
                if (interstitialStrategy != null && interstitialStrategy.isParallelAdSuccess()) {
                    DebugLog.logDebug(TAG, "showInterstitialAd: parallelAdSuccess");
                    interstitialStrategy.showAd(null);
                    return true;
                }
                return !finishedSelf;
            case insertStateDone:
                return false;
        }
        return true;
    }

    private void toLaunchApp() {
        Log.d(TAG, "toLaunchApp: " + userId + ", " + gameLib);
        // Passes the game extras read in onCreate plus a "from" marker.
        Intent intent = new Intent(context, GameLaunchActivity.class);
        intent.putExtra("user", userId);
        intent.putExtra("gamelib", gameLib);
        intent.putExtra("gameid", gameId);
        intent.putExtra("from", "SplashActivity");
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed: adHasShow = " + adShown + ", adHasClicked = " + adClicked+", "+ interstitialPosition);
        // Back works only after a click or before an ad is shown, and never when an interstitial
        // is set up.
        if (adClicked || !adShown) {
            if (interstitialPosition == -1) {
                super.onBackPressed();
                finishDefault();
            }
        }
    }

    @Override
    @Deprecated
    public void finish() {
        super.finish();
        Log.d(TAG, "finish: ");
    }

    private void startCountDown() {
        // Starts from the shared factory constant, with the first tick one second later.
        countDown = SplashAdFactory.COUNT_DOWN_SECONDS;
        startJumpTimer();
    }

    /**
     * Position 1 shows this app's own name and icon; other positions look up gameLib as an
     * installed package, use a cached PNG through Glide when one exists, and fall back to the
     * package icon. Lookup errors are logged and the layout defaults stay.
     */
    private void showAppInfo() {
        if (bottomView != null) {
            bottomView.setVisibility(View.VISIBLE);
        }
        if (splashPosition == 1) {
            appNameView.setText(R.string.app_name);
            logoView.setImageResource(R.drawable.icon);
        } else {
            PackageManager pm = context.getPackageManager();
            try {
                PackageInfo packageInfo = pm.getPackageInfo(gameLib, 0);
                if (packageInfo != null) {
                    String appName = packageInfo.applicationInfo.loadLabel(pm).toString();
                    if (appNameView != null && !TextUtils.isEmpty(appName)) {
                        appNameView.setText(appName);
                    }

                    ConsultSession instance = ConsultSession.getInstance();
                    instance.init(context.getApplicationContext());
                    String path = VipUtil.getBasePath(context) + "game_res/3rd/icon/" + gameLib + ".png";
                    File file = new File(path);
                    if (!file.exists()) {
                        Drawable drawable = packageInfo.applicationInfo.loadIcon(pm);
                        if (drawable != null && logoView != null) {
                            logoView.setImageDrawable(drawable);
                        }
                    } else {
                        Glide.with(context).load(file).into(logoView);
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Platform 50 splash ads on the single-factory path are not destroyed here. Clearing all
        // handler messages stops timers and delayed runnables from acting on a destroyed screen.
        super.onDestroy();
        Log.d(TAG, "onDestroy: " + splashAd);
        HomeKeyWatcher.unregister(this);
        if (splashAd != null) {
            if (adSource != 50) {
                splashAd.destory();
            }
        }
        mHandler.removeCallbacksAndMessages(null);
        if (parallelStrategy != null) {
            parallelStrategy.destroy();
        }
        if (interstitialStrategy != null) {
            interstitialStrategy.destroy();
        }
    }

    /**
     * Removes the title, hides the status bar and draws behind it. The cutout mode field is set
     * through reflection on Android P and later; any failure is logged and the window keeps its
     * default.
     */
    private void setupWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = window.getAttributes();
            try {
                Field field = lp.getClass().getDeclaredField("layoutInDisplayCutoutMode");
                field.setAccessible(true);
                field.set(lp, 1);
                window.setAttributes(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            View decorView = ((ViewGroup) getWindow().getDecorView());
            int options = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(options);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            }
        }
    }

    /**
     * Finishes the first activity in ActivityStackHelper's list whose class matches the SDK splash
     * class; nothing happens when none matches.
     */
    private void destroyKlevinSplash() {
        List<Activity> collect = ActivityStackHelper.getActivities();
        Log.d(TAG, "destroyKlevinSplash: " + collect);
        Activity target = null;
        for (Activity activity : collect) {
            String className = activity.getComponentName().getClassName();
            Log.d(TAG, "destroyKlevinSplash: activity=" + className + ", " + activity);
            if (TextUtils.equals("com.tencent.klevin.ads.view.SplashAdActivity", className)) {
                target = activity;
                break;
            }
        }
        if (target != null) {
            target.finish();
        }
    }

    /**
     * Callbacks for the single-factory path reuse the parallel path's handlers and also pass each
     * result to SplashTask.dispatchAdResult.
     */
    public class SplashCallback extends AvdSplashCallBackImp {
        @Override
        public void onAdDismissed() {
            super.onAdDismissed();
            Log.d(TAG, "onAdDismissed: ");
            onSplashDismiss();
        }

        @Override
        public void onAdHandle(int adState, Map<String, Object> map) {
            super.onAdHandle(adState, map);
            handleSplashResult(adState, map);
            SplashTask.getInstance().dispatchAdResult(context, adState, map, splashPosition, false);
        }
    }
}
