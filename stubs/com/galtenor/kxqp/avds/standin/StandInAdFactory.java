// Stand-in for the ad SDK platforms (GDT, CSJ, Kuaishou, Baidu, JD, Klevin, ...): not an SDK.
// The engine loads each platform's AvdsFactory by class name from a dynamic jar; the per-platform
// stand-ins extend this class. An ad loads, or fails when a test sets FAIL_ALL / FAILING; a loaded
// ad shows a plain view in the given container and reports the engine's callbacks. It never pays
// or grants anything itself: "completed" is only reported, the app's own reward path does the rest.
package com.galtenor.kxqp.avds.standin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.app.content.avds.RewardAvd;
import com.galtenor.kxqp.avds.AvdCallBack;
import com.galtenor.kxqp.avds.AvdCallBackImp;
import com.galtenor.kxqp.avds.AvdParallelCallBack;
import com.galtenor.kxqp.avds.AvdRewardCallBack;
import com.galtenor.kxqp.avds.AvdSplashCallBack;
import com.galtenor.kxqp.avds.AvdSplashCallBackImp;
import com.galtenor.kxqp.avds.AvdsFactory;
import com.galtenor.kxqp.avds.Avds_TongjiData;
import com.galtenor.kxqp.avds.InterstitialAvd;
import com.galtenor.kxqp.avds.NativeAvd;
import com.galtenor.kxqp.avds.SplashAvd;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class StandInAdFactory extends AvdsFactory {
    /** Every platform's ads fail to load. */
    public static volatile boolean FAIL_ALL;
    /** Platform ids whose ads fail to load. */
    public static final Set<Integer> FAILING = ConcurrentHashMap.newKeySet();
    /** A reward video is watched to the end (else it is closed early). */
    public static volatile boolean REWARD_COMPLETES = true;
    /** A shown splash ad closes itself after this many ms (its count-down). */
    public static volatile long SPLASH_MILLIS = 3000;
    /** The price a loaded ad bids. */
    public static volatile int PRICE = 100;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The activity in front: an interstitial shown without a container covers it, as the SDKs' own windows do. */
    private static volatile Activity top;
    private static Application watched;

    public StandInAdFactory(Context context) {
        super(context);
        synchronized (StandInAdFactory.class) {
            if (context != null && context.getApplicationContext() instanceof Application
                    && context.getApplicationContext() != watched) {
                watched = (Application) context.getApplicationContext();
                top = null;
                ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                    public void onActivityCreated(Activity a, Bundle b) { }
                    public void onActivityStarted(Activity a) { }
                    public void onActivityResumed(Activity a) { top = a; }
                    public void onActivityPaused(Activity a) { }
                    public void onActivityStopped(Activity a) { }
                    public void onActivitySaveInstanceState(Activity a, Bundle b) { }
                    public void onActivityDestroyed(Activity a) { if (top == a) top = null; }
                });
            }
        }
    }

    public static void reset() {
        FAIL_ALL = false;
        FAILING.clear();
        REWARD_COMPLETES = true;
        SPLASH_MILLIS = 3000;
        PRICE = 100;
    }

    boolean fails() {
        return FAIL_ALL || FAILING.contains(getAdPlatId());
    }

    View adView(Context context, String kind) {
        TextView view = new TextView(context);
        view.setText("Ad " + getAdPlatId() + " " + kind);
        view.setTag("stand_in_ad");
        view.setBackgroundColor(Color.rgb(255, 224, 130));
        view.setTextColor(Color.BLACK);
        return view;
    }

    Map<String, Object> info(Map<String, Object> extra) {
        Map<String, Object> map = new HashMap<>();
        if (extra != null) map.putAll(extra);
        map.put("adPlat", getAdPlatId());
        map.put("price", PRICE);
        return map;
    }

    static void handle(AvdCallBack callBack, int action, Map<String, Object> map) {
        if (callBack instanceof AvdSplashCallBackImp) ((AvdSplashCallBackImp) callBack).onAdHandle(action, map);
        else if (callBack instanceof AvdRewardCallBack) ((AvdRewardCallBack) callBack).onAdHandle(action, map);
    }

    Avds_TongjiData tongji(int adType) {
        return new Avds_TongjiData(adType, getAdPlatId());
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getAD(int type) {
        switch (type) {
            case ADTYPE_SPLASH: return (T) new Splash(this);
            case ADTYPE_INTERSTITIAL: return (T) new Interstitial(this);
            case ADTYPE_REWARD: return (T) new Reward(this);
            case ADTYPE_NATIVE: return (T) new Native(this, false);
            case ADTYPE_ICON: return (T) new Native(this, true);
            default: return null;
        }
    }

    /** Loads, then shows in showAd (or right away in the container given to applySplashAd). */
    static class Splash extends SplashAvd {
        private final StandInAdFactory f;
        private View view;
        private ViewGroup given;

        Splash(StandInAdFactory f) {
            super(f);
            this.f = f;
        }

        @Override
        public void applySplashAd(Context context, AvdSplashCallBack callBack, ViewGroup container) {
            applySplashAd(context, callBack, container, null);
        }

        @Override
        public void applySplashAd(Context context, AvdSplashCallBack callBack, ViewGroup container, Map<String, Object> infoMap) {
            this.context = context;
            this.callBack = callBack;
            this.given = container;
            Map<String, Object> map = f.info(infoMap);
            handle(callBack, AvdSplashCallBackImp.ACTION_REQUEST_AD, map);
            MAIN.post(() -> {
                if (f.fails()) {
                    map.put("errorMsg", "no ad");
                    handle(callBack, AvdSplashCallBackImp.ACTION_REQUEST_AD_FAILD, map);
                    callBack.onError("no ad", -1);
                    return;
                }
                view = f.adView(context, "splash");
                handle(callBack, AvdSplashCallBackImp.ACTION_REQUEST_AD_SUCCESS, map);
            });
        }

        @Override
        public void showAd(ViewGroup shownIn) {
            MAIN.post(() -> {
                ViewGroup viewGroup = shownIn != null ? shownIn : given;
                if (view == null || viewGroup == null) return;
                viewGroup.addView(view);
                view.setOnClickListener(v -> {
                    handle(callBack, AvdSplashCallBackImp.ACTION_AD_CLICK, f.info(null));
                    callBack.onAdclick(f.tongji(ADTYPE_SPLASH));
                });
                handle(callBack, AvdSplashCallBackImp.ACTION_AD_SHOW, f.info(null));
                callBack.onAdLoaded(viewGroup, f.tongji(ADTYPE_SPLASH));
                MAIN.postDelayed(() -> {
                    if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                    callBack.onAdDismissed();
                }, SPLASH_MILLIS);
            });
        }

        @Override
        public void setPlaceId(int placeId) {
        }
    }

    static class Interstitial extends InterstitialAvd {
        private final StandInAdFactory f;
        private View view;

        Interstitial(StandInAdFactory f) {
            super(f);
            this.f = f;
        }

        @Override
        public void applyInterstitialAvd(Context context, AvdParallelCallBack b, ViewGroup adDialog, Map<String, Object> data) {
            this.context = context;
            this.callBack = b;
            Map<String, Object> map = f.info(data);
            b.onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD, map);
            MAIN.post(() -> {
                if (f.fails()) {
                    map.put("errorMsg", "no ad");
                    b.onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD_FAILD, map);
                    b.onError("no ad", -1);
                    return;
                }
                view = f.adView(context, "interstitial");
                view.setOnClickListener(v -> closeAd());
                b.onAdHandle(AvdSplashCallBackImp.ACTION_REQUEST_AD_SUCCESS, map);
            });
        }

        @Override
        public void showAd(ViewGroup container) {
            MAIN.post(() -> {
                ViewGroup viewGroup = container != null ? container
                        : top == null ? null : (ViewGroup) top.findViewById(android.R.id.content);
                if (view == null || viewGroup == null) return;
                // Shown again (from another screen): it moves there.
                if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                viewGroup.addView(view);
                callBack.onAdHandle(AvdSplashCallBackImp.ACTION_AD_SHOW, f.info(null));
                callBack.onAdLoaded(viewGroup, f.tongji(ADTYPE_INTERSTITIAL));
            });
        }

        /** The user closes the ad. */
        @Override
        public boolean closeAd() {
            if (view == null || view.getParent() == null) return false;
            ((ViewGroup) view.getParent()).removeView(view);
            callBack.onAdDismissed();
            return true;
        }

        @Override
        public void setPlaceId(int paramInt) {
        }
    }

    /** A reward video: shown over the activity, watched to the end unless REWARD_COMPLETES is off. */
    static class Reward extends RewardAvd {
        private final StandInAdFactory f;
        private Activity activity;
        private AvdRewardCallBack cb;
        private Map<String, Object> extra;
        private boolean loaded;

        Reward(StandInAdFactory f) {
            super(f);
            this.f = f;
        }

        @Override
        public void applyReward(Activity context, AvdRewardCallBack callBack) {
            applyReward(context, callBack, (Map<String, Object>) null);
            showReward();
        }

        @Override
        public void applyReward(Activity context, Prams prams, AvdRewardCallBack callBack) {
            Map<String, Object> map = new HashMap<>();
            map.put("pos", prams == null ? null : prams.getPositionId());
            applyReward(context, callBack, map);
            showReward();
        }

        @Override
        public void applyReward(Activity context, AvdRewardCallBack callBack, Map<String, Object> extra) {
            this.activity = context;
            this.cb = callBack;
            this.extra = f.info(extra);
            this.extra.put("adId", "stand_in_" + f.getAdPlatId());
            callBack.onAdHandle(1000, this.extra);
            if (f.fails()) {
                this.extra.put("errorCode", -1);
                this.extra.put("errorMsg", "no ad");
                MAIN.post(() -> {
                    cb.onAdHandle(1002, this.extra);
                    cb.onError("no ad", -1);
                });
                return;
            }
            loaded = true;
        }

        @Override
        public void showReward() {
            if (!loaded) return;
            loaded = false;
            MAIN.post(() -> {
                cb.onAdHandle(1001, extra);
                cb.onAdLoaded(null, f.tongji(ADTYPE_REWARD));
                ViewGroup content = activity.findViewById(android.R.id.content);
                View view = f.adView(activity, "reward");
                content.addView(view);
                cb.onAdHandle(1004, extra);
                cb.onAdShow();
                if (REWARD_COMPLETES) {
                    cb.onAdHandle(1008, extra);
                    cb.onComplete();
                }
                content.removeView(view);
                cb.onAdHandle(1007, extra);
                cb.onAdClose();
            });
        }
    }

    /** A native ad: its title and a plain view (an icon ad in the engine's icon layout), registered views report clicks. */
    static class Native extends NativeAvd {
        private final StandInAdFactory f;
        private final boolean icon;

        Native(StandInAdFactory f, boolean icon) {
            super(f);
            this.f = f;
            this.icon = icon;
        }

        @Override
        public void applyNativeAd(Context context, AvdCallBack callBack) {
            this.callBack = callBack;
            MAIN.post(() -> {
                if (f.fails()) {
                    callBack.onError("no ad", -1);
                    handle(callBack, AvdCallBackImp.ACTION_AD_ERROR, null);
                    return;
                }
                ad_title = "Ad " + f.getAdPlatId() + " native";
                ViewGroup box = icon ? (ViewGroup) View.inflate(context, com.sollevia.clouds.R.layout.layout_nativead_icon, null)
                        : new FrameLayout(context);
                box.addView(f.adView(context, "native"));
                callBack.onAdLoaded(box, f.tongji(ADTYPE_NATIVE));
                handle(callBack, AvdCallBackImp.ACTION_AD_LOADED, box);
            });
        }

        /** The engine's action callback, which the ad strips listen to: the loaded view, or the error. */
        private static void handle(AvdCallBack callBack, int action, View view) {
            if (callBack instanceof AvdCallBackImp) {
                Map<String, Object> message = new HashMap<>();
                message.put(AvdCallBackImp.KEY_AD_VIEW, view);
                ((AvdCallBackImp) callBack).onHandle(action, message);
            }
        }

        @Override
        public void registerForViewInteraction(View view, Object extra) {
            view.setOnClickListener(v -> callBack.onAdclick(f.tongji(ADTYPE_NATIVE)));
        }
    }
}
