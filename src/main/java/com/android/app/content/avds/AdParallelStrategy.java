/*
 * Runs a bidding round across groups of ad units. Each group gets its own HandlerThread that
 * requests its units one at a time in ranked order, and a single manager thread collects every
 * fill, no-fill and timeout and picks the winner. init must return true before loadMultiAd runs,
 * because init parses the config into groups and the flat ranking allAdBeanList and creates
 * managerHandler. checkIsTheBestAd prunes the ranking until its head has loaded;
 * MSG_MANAGER_FINISH_ALL then stores the winner, posts the completion Runnable to the main thread
 * and quits the other groups. Competitive losers get loss notifications, and destroy sets
 * hasDestroy so that queued work stops.
 */
package com.android.app.content.avds;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.android.app.content.avds.config.AdPubConfig;
import com.galtenor.kxqp.info.DualaidApkInfoUser;
import com.galtenor.kxqp.splash.bean.AdStatus;
import com.galtenor.kxqp.splash.bean.ParallelAdBean;
import com.galtenor.kxqp.splash.bean.ParallelArrayBean;
import com.galtenor.kxqp.splash.bean.ParallelStrategyBean;
import com.galtenor.kxqp.splash.bean.ParellelAdResultBean;
import com.galtenor.kxqp.util.LogUtil;
import com.sollevia.clouds.report.AdResultReporter;
import com.sollevia.clouds.help.VipStatus;
import com.sollevia.clouds.help.ResultReportingStrategy;
import com.sollevia.clouds.help.FeatureFlags;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 并行广告策略基类
 *
 * @param <T> 广告的类型
 */
public abstract class AdParallelStrategy<T> {

    /**
     * Message codes handled by each group's adHandler: request the next unit, the current unit's
     * deadline passed, the current unit filled, the current unit had no fill.
     */
    private static final int MSG_LOAD_AD = 1000;
    private static final int MSG_OUTTIME = 1001;
    private static final int MSG_LOAD_SUCCESS = 1002;
    private static final int MSG_LOAD_FAILED = 1003;

    /**
     * Message codes handled only by managerHandler: re-rank after one unit changed state, and
     * conclude the round with or without a winner.
     */
    private static final int MSG_MANAGER_CHECKRESULT = 10000;
    private static final int MSG_MANAGER_FINISH_ALL = 10001;


    public static final String KEY_LOAD_AD_START_TIME = "startTime";

    public static final String KEY_BIDDING_PRICE = "bidding_price";

    /**
     * Put into the info map of action 1004, together with the unit's price, only for competitive
     * units whose price has been replaced by a returned bid.
     */
    public static final String KEY_WIN_PRICE = "win_price"; //中标价
    /**
     * Created in init on its own thread. Every ranking decision and every bid-price update runs
     * here, so these steps happen one after another in post order.
     */
    private Handler managerHandler;
    /**
     * Built by parseAdConfig. loadMultiAd removes index 0 from each group's bean list as it
     * requests that unit, so the lists are used up over a round.
     */
    private List<ParallelArrayBean<ParallelAdBean>> mParallelArrayBeans = new ArrayList<>();
    /**
     * Every unit still in contention across all groups, kept in the beans' compareTo order.
     * checkIsTheBestAd removes losers and reads index 0 as the leading candidate.
     */
    private final List<ParallelAdBean> allAdBeanList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Competitive units that lost and own an ad object. Added by checkNeedSendLossNotification,
     * read by sendLossNotification, and cleared only in parseAdConfig.
     */
    private final List<ParallelAdBean> lossAdBeanList = Collections.synchronizedList(new ArrayList<>());
    /**
     * Handlers of the group threads started by loadMultiAd, which destroyAllAdHandler quits.
     */
    private final List<Handler> allHandlerList = new ArrayList<>();
    public static final String KEY_AD_STATUS = "adStatus";
    public static final String TAG = "ParallelStrategy";
    /**
     * Maps each requested unit to the ad object its factory returned. It is written on group
     * threads and read on the manager thread. It only holds units whose factory produced a
     * non-null ad, and membership gates winner assignment and loss notifications.
     */
    public ConcurrentHashMap<ParallelAdBean, T> mParallelAdBeanMap = new ConcurrentHashMap<>();
    /**
     * Report for one round, recreated by each loadMultiAd. Results are appended per fill that did
     * not time out, and the win id is set when a winner is chosen.
     */
    private ParellelAdResultBean parellelAdResultBean;
    /**
     * Set on the manager thread when the round ends with a winner that has an ad object;
     * loadMultiAd does not reset it.
     */
    protected ParallelAdBean mBestParallelBean;
    /**
     * The winning ad object, reset to null at the start of each loadMultiAd. Callbacks compare ad
     * objects against it by identity to decide what to forward.
     */
    protected T bestParallelAd;
    /**
     * Receives dismiss and action events only from the ad that won.
     */
    private CallBackForAdAction mCallBackForAdAction;

    public T getBestParellelAd() {
        return bestParallelAd;
    }

    /**
     * Main-thread handler for the completion Runnable and for deferred destruction of the winning
     * ad; destroy clears it.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Completion callback, posted when the round concludes or when init finds no units.
     */
    private Runnable mRunnable;
    /**
     * Set by destroy and cleared by loadMultiAd. Group messages, ad callbacks and the ranking all
     * return early once it is set.
     */
    public boolean hasDestroy;

    /**
     * Emitted only when LogUtil.isDebug is set; the tag carries mTag so that rounds can be told
     * apart.
     */
    private void log(String msg) {
        if (LogUtil.isDebug) {
            LogUtil.debug(TAG + getAdTypeName() + "-" + mTag, msg);
        }
    }

    private void loge(String msg) {
        LogUtil.error(TAG + getAdTypeName(), msg);
    }

    /**
     * Prevents a second winner decision in the same round. Set in checkIsTheBestAd and cleared by
     * loadMultiAd.
     */
    boolean hasBestAd = false;


    /**
     * Turns the config's list of groups into ParallelArrayBeans. Each group is sorted in place
     * into request order, and each unit is stamped with its 1-based request order, group index,
     * WAITING status, competitive flag and tag. For example, [[a,b],[c]] gives a order 1 index 0,
     * b order 2 index 0, c order 1 index 1. A null or empty input returns an empty list without
     * clearing the rankings. The passed beans and lists are changed in place.
     */
    public List<ParallelArrayBean<ParallelAdBean>> parseAdConfig(List<List<ParallelAdBean>> listIn) {
        if (listIn == null || listIn.size() == 0) {
            return new ArrayList<>();
        }
        try {
            List<ParallelArrayBean<ParallelAdBean>> list = new ArrayList<>();
            // The previous round's ranking and losses are discarded before they are refilled.
            allAdBeanList.clear();
            lossAdBeanList.clear();
            //单元拆解
            for (int i = 0; i < listIn.size(); i++) {
                List<ParallelAdBean> splashAdBeanList = listIn.get(i);
                // Sorted in place; this same list becomes the group's bean list that loadMultiAd
                // later uses up.
                Collections.sort(splashAdBeanList);
                ParallelArrayBean arrayBean = new ParallelArrayBean();
                for (int i1 = 0; i1 < splashAdBeanList.size(); i1++) {
                    ParallelAdBean parallelAdBean = splashAdBeanList.get(i1);
                    parallelAdBean.setRequestOrder(i1 + 1);
                    parallelAdBean.setArrayIndex(i);
                    parallelAdBean.setStatus(AdStatus.WAITING);
                    // A price of -1 marks a unit whose price arrives with its load result. Only
                    // these competitive units get loss notifications.
                    parallelAdBean.setCompeteAd(parallelAdBean.getPrice() == -1);
                    parallelAdBean.setTag(mTag);
                    allAdBeanList.add(parallelAdBean);
                }
                arrayBean.setBeanList(splashAdBeanList);
                arrayBean.setArrayIndex(i);
                log("parseAdConfig: " + arrayBean);
                list.add(arrayBean);
            }
            // Global ranking across all groups. checkIsTheBestAd treats index 0 as the leader.
            Collections.sort(allAdBeanList);
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ArrayList<>();
    }

    /**
     * The ty passed to init, forwarded to every statistics call.
     */
    protected int adPosition;

    /**
     * Selects the config for position ty (1 Main, 2 App, 3 ShortCut, 4 Home); any other ty, or a
     * null parallelBean, leaves the config null. It then parses the config, initializes a factory
     * for each unit's platform and starts the manager thread. With no units it posts r to the main
     * thread and returns false, so the caller still gets completion, and loadMultiAd must not
     * follow.
     */
    public boolean init(Context context, int ty, ParallelStrategyBean.ParallelBean parallelBean, Runnable r) {
        log("init: ");
        mRunnable = r;
        adPosition = ty;
        log("init: " + ty);

        List<List<ParallelAdBean>> adConfig = null;
        if (parallelBean != null) {
            switch (ty) {
                case 1:
                    adConfig = parallelBean.getMain();
                    positionName = "Main";
                    break;
                case 2:
                    adConfig = parallelBean.getApp();
                    positionName = "App";
                    break;
                case 3:
                    adConfig = parallelBean.getShortX();
                    positionName = "ShortCut";
                    break;
                case 4:
                    adConfig = parallelBean.getHome();
                    positionName = "Home";
                    break;
            }
            // mTag keeps its previous value when parallelBean is null.
            mTag = parallelBean.getTag();
        }

        log("init: tag = " + mTag);

        mParallelArrayBeans = parseAdConfig(adConfig);
        // The flat list is checked rather than the groups, so a config made only of empty groups
        // also counts as empty.
        if (allAdBeanList.isEmpty()) {
            log("init: list is empty");
            if (mRunnable != null) {
                uiHandler.post(mRunnable);
            }
            return false;
        }
        log("start init: factory");
        for (ParallelAdBean parallelAdBean : allAdBeanList) {
            InitFactory.initAdFactory(context, parallelAdBean.getAdPlat());
        }
        log("end init: factory");
        // The name carries position and ad type so that log lines from different strategies can be
        // told apart.
        HandlerThread managerThread = new HandlerThread("managerThread_" + positionName + "_" + getAdType());
        managerThread.start();
        managerHandler = new Handler(managerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String probeThreadName = this.getLooper().getThread().getName();
                switch (msg.what) {
                    // Each unit state change is re-ranked here, one at a time.
                    case MSG_MANAGER_CHECKRESULT:
                        ParallelAdBean adBean = (ParallelAdBean) msg.obj;
                        checkIsTheBestAd(adBean);
                        break;
                    // msg.obj is the winning bean, or null when every unit dropped out.
                    case MSG_MANAGER_FINISH_ALL:
                        ParallelAdBean bestAdBean = null;
                        if (msg.obj != null) {
                            bestAdBean = (ParallelAdBean) msg.obj;
                            // The winner becomes bestParallelAd only if its factory produced an
                            // ad. Otherwise isParallelAdSuccess stays false even though a winner
                            // was chosen.
                            if (mParallelAdBeanMap.containsKey(bestAdBean)) {
                                bestParallelAd = mParallelAdBeanMap.get(bestAdBean);
                                mBestParallelBean = bestAdBean;
                                if (parellelAdResultBean != null) {
                                    parellelAdResultBean.setWinId(bestAdBean.getAdId());
                                }
                            }
                            log(probeThreadName + " managerHandler  结果 有最优广告单元 " + bestAdBean + ", bestSplash = " + bestParallelAd);
                        } else {
                            loge("结果 无最优广告");
                        }
                        log(probeThreadName + " managerHandler  mRunnable = " + mRunnable);
                        // The completion Runnable is posted whether or not there is a winner; the
                        // caller checks isParallelAdSuccess.
                        if (mRunnable != null) {
                            uiHandler.post(mRunnable);
                        }
                        // Reporting happens only for subclasses that implement
                        // ResultReportingStrategy. Failures are only logged, so the group teardown
                        // below still runs.
                        if (AdParallelStrategy.this instanceof ResultReportingStrategy) {
                            try {
                                AdResultReporter.report(context, AdParallelStrategy.this.parellelAdResultBean);
                            } catch (Exception e) {
                                Log.e(TAG, "handleMessage: has exception = " + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                        // The winner's group thread is kept alive because the winning ad's
                        // callbacks use it. With no winner, -1 quits every group and clears the
                        // handler list.
                        destroyAllAdHandler(bestAdBean != null ? bestAdBean.getArrayIndex() : -1);
                        break;
                }
            }
        };
        return true;
    }

    public boolean isParallelAdSuccess() {
        return bestParallelAd != null;
    }

    /**
     * Calls handleDestory on every mapped ad except self, then empties the map. Ads are destroyed
     * only when mBestParallelBean is set and its platform is not 50; otherwise the entries are
     * just removed. destroy passes null, so no ad is excluded.
     */
    private void destroyAllParallelAd(ParallelAdBean self) {
        log("destroyAllParallelAd: " + self + ", " + mBestParallelBean + ", mParallelAdBeanMap.size = " + (mParallelAdBeanMap != null ? mParallelAdBeanMap.size() : 0));
        try {
            for (ParallelAdBean adBean : mParallelAdBeanMap.keySet()) {
                log("destroyAllParallelAd: adBean=" + adBean);
                if (self != adBean) {
                    if (mBestParallelBean != null && mBestParallelBean.getAdPlat() != 50) {
                        T baseAvd = mParallelAdBeanMap.get(adBean);
                        log("destroyAllParallelAd: " + baseAvd);
                        handleDestory(baseAvd);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        log("destroyAllParallelAd: mParallelAdBeanMap clear");
        mParallelAdBeanMap.clear();
    }

    /**
     * Off the main thread, the winning ad is destroyed through a post to the main thread. Every
     * other ad, and any call made on the main thread, is destroyed at once on the current thread.
     * Exceptions are logged and swallowed.
     */
    private void handleDestory(T baseAvd) {
        if (Looper.getMainLooper() != Looper.myLooper() && checkIsBestAd(baseAvd)) {
            uiHandler.post(() -> {
                try {
                    destroyAd(baseAvd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } else {
            try {
                destroyAd(baseAvd);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Identity comparison, so a null ad matches while bestParallelAd is still null.
     */
    private boolean checkIsBestAd(T baseAvd) {
        boolean result = baseAvd == bestParallelAd;
        log("checkIsBestAd: result = " + result + ", " + baseAvd + ", " + bestParallelAd);
        return result;
    }

    /**
     * Quits group loopers, sparing the one whose thread name equals the name built for
     * currentArrayIndex. The match works because loadMultiAd names each group thread with
     * getAdHandlerThreadName. Only -1 clears the list; with an index, quit handlers stay in it.
     */
    private void destroyAllAdHandler(int currentArrayIndex) {
        log("destroyAllAdHandler: " + currentArrayIndex);
        try {
            Map<ParallelAdBean, T> copyMap = new HashMap<>();
            for (ParallelAdBean adBean : mParallelAdBeanMap.keySet()) {
                copyMap.put(adBean, mParallelAdBeanMap.get(adBean));
            }
            for (Handler handler : allHandlerList) {
                if (handler != null) {
                    boolean condition = true;
                    if (currentArrayIndex != -1) {
                        String threadName = handler.getLooper().getThread().getName();
                        String adHandlerThreadCurrentName = getAdHandlerThreadName(currentArrayIndex);
                        log("destroyAllAdHandler: " + threadName + ", " + adHandlerThreadCurrentName);
                        condition = !TextUtils.equals(threadName, adHandlerThreadCurrentName);
                    }
                    log("destroyAllAdHandler: condition = " + condition);
                    if (condition) {
                        // Pending loads and timeouts are removed first. quitSafely on API 18+ lets
                        // messages already due finish, while quit on older versions drops them
                        // all.
                        handler.removeCallbacksAndMessages(null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            handler.getLooper().quitSafely();
                        } else {
                            handler.getLooper().quit();
                        }
                    }
                }
            }
            if (currentArrayIndex == -1) {
                allHandlerList.clear();
            }
        } catch (ConcurrentModificationException concurrentModificationException) {
            concurrentModificationException.printStackTrace();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Resets the round state, then creates one HandlerThread and handler per group, each started
     * with MSG_LOAD_AD. A handler holds its current unit and ad in the fields splashAvd and
     * parallelAdBean, so a group works on one unit at a time. A fill is reported to the manager
     * and stops the group; a no-fill or timeout moves to the next unit. init must have returned
     * true first.
     */
    public void loadMultiAd(Context context, ViewGroup container) {
        log("loadMultiSplash: " + context + ", " + container + ", " + hasBestAd);
        hasDestroy = false;
        bestParallelAd = null;
        hasBestAd = false;
        // A fresh report per round; the results list is synchronized because group threads append
        // to it.
        parellelAdResultBean = new ParellelAdResultBean();
        parellelAdResultBean.setTag(mTag);
        parellelAdResultBean.setResults(Collections.synchronizedList(new ArrayList<>()));
        for (ParallelArrayBean bean : mParallelArrayBeans) {
            // The name must equal getAdHandlerThreadName(index) so that destroyAllAdHandler can
            // spare the winner's group.
            String adHandlerThreadName = getAdHandlerThreadName(bean.getArrayIndex());
            HandlerThread handlerThread = new HandlerThread(adHandlerThreadName);
            handlerThread.start();
            Handler adHandler = new Handler(handlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    String handlerThreadName = this.getLooper().getThread().getName();
                    log(handlerThreadName + " handleMessage: " + msg.what + ", " + parallelAdBean + ", hasDestroy = " + hasDestroy);
                    // Once destroyed, every queued message is ignored.
                    if (checkDestroyStatus()) {
                        return;
                    }
                    switch (msg.what) {
                        case MSG_LOAD_AD:
                            log(handlerThreadName + " handleMessage: bean list size = " + bean.getBeanList().size() + ", " + hasDestroy);
                            if (checkDestroyStatus()) {
                                return;
                            }
                            // An exhausted group sends nothing further; its last unit was already
                            // passed to the manager when it failed or timed out.
                            if (bean.getBeanList().size() == 0) {

                                return;
                            }
                            // Takes the highest-ranked remaining unit and removes it from the
                            // group, so each unit is requested at most once per init.
                            parallelAdBean = (ParallelAdBean) bean.getBeanList().get(0);
                            bean.getBeanList().remove(0);
                            log(handlerThreadName + " 开始拉取 = " + parallelAdBean);

                            int adPlat = parallelAdBean.getAdPlat();
                            AvdsFactory adFactory = InitFactory.initAdFactory(context, adPlat);
                            log("handleMessage: adFactory = " + adFactory);
                            // Statistic action 1007 records 1 or 0 for whether a factory exists
                            // for the platform.
                            if (FeatureFlags.isPerfMonitorEnabled()) {
                                Map<String, Object> perfMaps = new HashMap<>();
                                perfMaps.put("adPlat", adPlat);
                                perfMaps.put("adId", parallelAdBean.getAdId());
                                perfMaps.put("tag", mTag);
                                perfMaps.put("factory", (adFactory == null ? 0 : 1));
                                handleParallelAdStatistic(context.getApplicationContext(), 1007,
                                        perfMaps,
                                        adPosition, parallelAdBean.getIs_now());
                            }
                            // A missing factory is treated as a no-fill: MSG_LOAD_FAILED destroys
                            // the null ad, requests the next unit and informs the manager.
                            if (adFactory == null) {
                                parallelAdBean.setStatus(AdStatus.NO_AD);
                                this.sendEmptyMessage(MSG_LOAD_FAILED);
                            } else {
                                adFactory.setAd_source(parallelAdBean.getAdPlat());
                                // Unchecked cast; the subclass's getAdType decides which kind of
                                // ad the factory builds.
                                splashAvd = (T) adFactory.getAD(getAdType());

                                // Only non-null ads are registered, and the map later decides
                                // winner assignment and loss notifications.
                                if (splashAvd != null) {
                                    log("mParallelAdBeanMap put = " + parallelAdBean);
                                    mParallelAdBeanMap.put(parallelAdBean, splashAvd);
                                }
                                log(handlerThreadName + " handleMessage: splashAvd = " + splashAvd + ", " + parallelAdBean);
                                if (splashAvd == null) {
                                    parallelAdBean.setStatus(AdStatus.NO_AD);
                                    this.sendEmptyMessage(MSG_LOAD_FAILED);
                                } else {
                                    // The deadline is armed before loading starts, delayed by
                                    // getOut_time. MSG_LOAD_SUCCESS and MSG_LOAD_FAILED remove it.
                                    Message message = this.obtainMessage(MSG_OUTTIME);
                                    message.obj = parallelAdBean;
                                    this.sendMessageDelayed(message, parallelAdBean.getOut_time());
                                    Map<String, Object> adInfo = new HashMap<>();
                                    String adId = parallelAdBean.getAdId();
                                    log("adPlat = " + adPlat + ", adId = " + adId);
                                    adInfo.put("adId", adId);
                                    adInfo.put("adPlat", adPlat);
                                    adInfo.put("oaid", DualaidApkInfoUser.getOAID(context));
                                    // STARTED is set before applyAvd, so a callback that arrives
                                    // immediately sees a unit that is in flight.
                                    parallelAdBean.setStatus(AdStatus.STARTED);
                                    // A fixed copy for the callbacks, because the splashAvd field
                                    // changes when the group moves to its next unit.
                                    T finalSplashAvd = splashAvd;
                                    try {
                                        applyAvd(context, new AvdParallelCallBack() {
                                            @Override
                                            public void onAdDismissed() {
                                                super.onAdDismissed();
                                                log("onAdDismissed: bestSplash = " + bestParallelAd + ", " + finalSplashAvd);
                                                if (mCallBackForAdAction != null
                                                        && bestParallelAd != null && bestParallelAd == finalSplashAvd) {
                                                    mCallBackForAdAction.onAdDismiss();
                                                }
                                            }

                                            @Override
                                            public void onAdHandle(int action, Map<String, Object> infoMap) {
                                                super.onAdHandle(action, infoMap);

                                                ParallelAdBean belongAdBean = null;
                                                // The subclass maps the ad back to its bean. Any
                                                // other result drops the event entirely, statistics
                                                // included.
                                                Object object = getValueFromInfoMap(finalSplashAvd);
                                                if (object instanceof ParallelAdBean) {
                                                    belongAdBean = (ParallelAdBean) object;
                                                }
                                                String handleThreadName = getLooper().getThread().getName();
                                                log(handleThreadName + " onAdHandle: belongAdBean = " + belongAdBean + ", action = " + action + ", " + bestParallelAd + ", " + finalSplashAvd + ", hasDestroy = " + hasDestroy);
                                                if (belongAdBean != null) {
                                                    // The status is read once here; a timeout that lands
                                                    // later does not change this event's path.
                                                    AdStatus status = belongAdBean.getStatus();
                                                    // For action 1004, a competitive unit whose bid has
                                                    // replaced its -1 price adds that price as the win
                                                    // price.
                                                    if (1004 == action) {
                                                        if (belongAdBean.isCompeteAd() && belongAdBean.getPrice() != -1) {
                                                            infoMap.put(KEY_WIN_PRICE, belongAdBean.getPrice());
                                                        }
                                                    }
                                                    infoMap.put("price_param", belongAdBean.getPrice());
                                                    infoMap.put("tag", belongAdBean.getTag());
                                                    handleParallelAdStatistic(context.getApplicationContext(), action, infoMap, adPosition, belongAdBean.getIs_now());
                                                    if (checkDestroyStatus()) {
                                                        return;
                                                    }
                                                    log("onAdHandle: splash status = " + status + ", " + belongAdBean);
                                                    // Late events from a timed-out unit are only logged;
                                                    // MSG_OUTTIME has already moved the group on.
                                                    if (status == AdStatus.OUTTIME) {
                                                        loge("onAdHandle: splash status = " + status + ", " + belongAdBean);
                                                    } else {
                                                        switch (action) {
                                                            case 1001:
                                                                // A competitive unit takes its bid from the Integer
                                                                // "price" entry, set on the manager thread. That
                                                                // post comes before the LOAD_SUCCESS post below, so
                                                                // a bid of 350 is in place before ranking.
                                                                // Fixed-price units report their price through
                                                                // postAdPrice instead.
                                                                if (belongAdBean.getPrice() == -1 && infoMap != null) {
                                                                    Object priceObject = infoMap.get("price");
                                                                    log("onAdHandle: priceObject = " + priceObject);
                                                                    if (priceObject != null) {
                                                                        int price = (Integer) priceObject;
                                                                        log("onAdHandle: 竞价类 ad 返回，重置价格：" + price);
                                                                        if (belongAdBean != null) {
                                                                            ParallelAdBean finalBelongAdBean = belongAdBean;
                                                                            managerHandler.post(() -> finalBelongAdBean.setPrice(price));
                                                                        }
                                                                    }
                                                                } else {
                                                                    postAdPrice(context, belongAdBean);
                                                                }
                                                                // Platform 50 also triggers onRemember on the
                                                                // callback.
                                                                if (belongAdBean.getAdPlat() == 50) {
                                                                    log("remember xiaomi ad time");
                                                                    if (mCallBackForAdAction != null) {
                                                                        mCallBackForAdAction.onRemember();
                                                                    }
                                                                }
                                                                if (belongAdBean != null) {
                                                                    log("onAdHandle LOAD_SUCCESS: " + belongAdBean);
                                                                    ParallelAdBean finalBelongAdBean = belongAdBean;
                                                                    // The status is written on the manager thread under
                                                                    // the bean's lock, paired with the timeout's locked
                                                                    // write, so a unit that timed out first stays
                                                                    // OUTTIME and sends nothing. getLooper and
                                                                    // sendMessage refer to the group handler, which is
                                                                    // skipped if its looper is quitting.
                                                                    managerHandler.post(() -> {
                                                                        log("managerHandler onAdHandle LOAD_SUCCESS: " + finalBelongAdBean);
                                                                        synchronized (finalBelongAdBean) {
                                                                            if (finalBelongAdBean.getStatus() == AdStatus.OUTTIME) {
                                                                                return;
                                                                            }
                                                                            finalBelongAdBean.setStatus(AdStatus.LOAD_SUCCESS);
                                                                        }
                                                                        if (!checkHasQuit(getLooper())) {
                                                                            // The bean is attached so that MSG_LOAD_SUCCESS can
                                                                            // discard a fill that belongs to a unit the group
                                                                            // has already left.
                                                                            sendMessage(obtainMessage(MSG_LOAD_SUCCESS, finalBelongAdBean));
                                                                        }
                                                                    });
                                                                }
                                                                break;
                                                            case 1002:
                                                                if (belongAdBean != null) {
                                                                    log("onAdHandle NO_AD: " + belongAdBean);
                                                                    ParallelAdBean finalBelongAdBean2 = belongAdBean;
                                                                    // A no-fill marks the unit NO_AD and fails the
                                                                    // group's current unit, which requests the next one.
                                                                    managerHandler.post(() -> {
                                                                        log("managerHandler onAdHandle NO_AD: " + finalBelongAdBean2);
                                                                        finalBelongAdBean2.setStatus(AdStatus.NO_AD);
                                                                        if (!checkHasQuit(getLooper())) {
                                                                            sendEmptyMessage(MSG_LOAD_FAILED);
                                                                        }
                                                                    });
                                                                }
                                                                break;
                                                            default:
                                                                break;
                                                        }
                                                        // Before the round concludes bestParallelAd is null,
                                                        // so nothing is forwarded yet.
                                                        if (mCallBackForAdAction != null
                                                                && bestParallelAd != null && bestParallelAd == finalSplashAvd) {
                                                            mCallBackForAdAction.onHandle(action, infoMap);
                                                        }
                                                    }
                                                }
                                            }
                                        }, container, adInfo, splashAvd, parallelAdBean);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            break;
                        // Drops pending fill and no-fill messages, marks the unit OUTTIME,
                        // requests the next unit, lets the manager remove it from the ranking and
                        // records statistic 1003. An ad from platform 50 is destroyed right away.
                        case MSG_OUTTIME:
                            log(handlerThreadName + " 拉取超时 = " + parallelAdBean + ", " + splashAvd);
                            if (checkDestroyStatus()) {
                                return;
                            }
                            removeMessages(MSG_LOAD_SUCCESS);
                            removeMessages(MSG_LOAD_FAILED);
                            if (splashAvd != null && parallelAdBean.getAdPlat() == 50) {
                                handleDestory(splashAvd);
                            }
                            if (parallelAdBean != null && managerHandler != null) {
                                // Locked against the manager's LOAD_SUCCESS write, so exactly one
                                // of OUTTIME or LOAD_SUCCESS wins for this bean.
                                synchronized (parallelAdBean) {
                                    parallelAdBean.setStatus(AdStatus.OUTTIME);
                                }
                                this.sendEmptyMessage(MSG_LOAD_AD);
                                Message message1 = managerHandler.obtainMessage(MSG_MANAGER_CHECKRESULT);
                                message1.obj = parallelAdBean;
                                managerHandler.sendMessage(message1);

                                Map<String, Object> infoMap = new HashMap<>();
                                infoMap.put("adId", parallelAdBean.getAdId());
                                infoMap.put("adPlat", parallelAdBean.getAdPlat());
                                infoMap.put("order", parallelAdBean.getRequestOrder());
                                infoMap.put("tag", parallelAdBean.getTag());

                                handleParallelAdStatistic(context.getApplicationContext(), 1003, infoMap, adPosition, parallelAdBean.getIs_now());
                            }
                            break;
                        case MSG_LOAD_SUCCESS:
                            log(handlerThreadName + " 有填充 " + parallelAdBean);
                            if (checkDestroyStatus()) {
                                return;
                            }
                            // Discards a fill for an earlier unit, for example unit A reporting
                            // after A timed out and the group moved on to B.
                            if (msg.obj != parallelAdBean) {
                                return;
                            }
                            removeMessages(MSG_OUTTIME);
                            if (parallelAdBean != null && managerHandler != null) {
                                // Only units that did not time out enter the report, but the
                                // manager re-ranks in either case.
                                if (parallelAdBean.getStatus() != AdStatus.OUTTIME) {

                                    ParellelAdResultBean.AdResult adResult = new ParellelAdResultBean.AdResult();
                                    adResult.setAdPlat(parallelAdBean.getAdPlat());
                                    adResult.setAdId(parallelAdBean.getAdId());
                                    adResult.setPos(positionName);
                                    adResult.setTy(getAdType2());
                                    adResult.setPrice(parallelAdBean.getPrice());
                                    parellelAdResultBean.getResults().add(adResult);

                                }
                                Message message1 = managerHandler.obtainMessage(MSG_MANAGER_CHECKRESULT);
                                message1.obj = parallelAdBean;
                                managerHandler.sendMessage(message1);
                            }
                            break;
                        case MSG_LOAD_FAILED:
                            log(handlerThreadName + " 无填充 " + parallelAdBean);
                            if (checkDestroyStatus()) {
                                return;
                            }
                            // Cancels the deadline and destroys the current ad, which is null when
                            // the factory was missing, then moves on and informs the manager.
                            removeMessages(MSG_OUTTIME);
                            handleDestory(splashAvd);
                            if (parallelAdBean != null && managerHandler != null) {
                                this.sendEmptyMessage(MSG_LOAD_AD);
                                Message message1 = managerHandler.obtainMessage(MSG_MANAGER_CHECKRESULT);
                                message1.obj = parallelAdBean;
                                managerHandler.sendMessage(message1);
                            }
                            break;
                    }
                }

                private T splashAvd;
                private ParallelAdBean parallelAdBean;
            };
            // Stops starting further groups if the manager thread already set a winner during this
            // loop; the handler built in this pass gets no load message.
            if (isParallelAdSuccess()) {
                break;
            }
            adHandler.sendEmptyMessage(MSG_LOAD_AD);
            // Registered so that destroyAllAdHandler can quit it.
            allHandlerList.add(adHandler);
        }
    }

    /**
     * Reads the non-public Looper.mQueue and MessageQueue.mQuitting through reflection to tell
     * whether a looper is quitting. Returns false for a null looper or when reflection fails, so
     * callers then send anyway.
     */
    private boolean checkHasQuit(Looper looper) {
        if (looper == null) {
            Log.e(TAG, "checkHasQuit: looper is null");
            return false;
        }
        boolean mQuitting = false;
        //反射调用
        try {
            LogUtil.debug(TAG, "checkHasQuit: looper = " + looper);
            Class<Looper> looperClass = Looper.class;
            Field mQueueField = looperClass.getDeclaredField("mQueue");
            LogUtil.debug(TAG, "checkHasQuit: mQueueField = " + mQueueField);
            mQueueField.setAccessible(true);
            MessageQueue messageQueue = (MessageQueue) mQueueField.get(looper);
            LogUtil.debug(TAG, "checkHasQuit: messageQueue = " + messageQueue);
            Field mQuittingField = Class.forName("android.os.MessageQueue").getDeclaredField("mQuitting");
            LogUtil.debug(TAG, "checkHasQuit: mQuittingField = " + mQuittingField);
            mQuittingField.setAccessible(true);
            mQuitting = (boolean) mQuittingField.get(messageQueue);
            Log.d(TAG, "checkHasQuit: mQuitting = " + mQuitting);
        } catch (NoSuchFieldException | ClassNotFoundException | IllegalAccessException e) {
            Log.e(TAG, "checkHasQuit: has exception = " + e.getMessage());
            e.printStackTrace();
        } catch (Exception | Error e) {
            e.printStackTrace();
        }
        return mQuitting;
    }

    /**
     * Set in init from ty and used in thread names and reports; it stays null for an unknown ty.
     */
    private String positionName;
    public String mTag;

    /**
     * Ties a thread to its group index. For example, "Main", index 1 and ad type 3 give
     * "adHandlerThread_Main_1_Group_3"; destroyAllAdHandler compares against this.
     */
    private String getAdHandlerThreadName(int index) {
        return "adHandlerThread_" + positionName + "_" + index + "_Group_" + getAdType();
    }

    private boolean checkDestroyStatus() {
        return hasDestroy;
    }

    /**
     * Re-ranks after one unit changed state; beans already removed are ignored. On a fill it drops
     * the rest of the unit's group, drops fixed-price units of other groups priced at or below it,
     * and drops itself if another group's filled unit is priced higher. For example, with a 200
     * fill, a waiting 150 is dropped, a filled 300 drops the 200, and a waiting 300 is kept. NO_AD
     * and OUTTIME units are dropped. If a loaded head remains after re-sorting, it wins; an empty
     * list ends the round with no winner.
     */
    private synchronized void checkIsTheBestAd(ParallelAdBean bean) {
        log(Thread.currentThread().getName() + " start 执行广告查询 checkIsTheBestAd: " + allAdBeanList.size() + ", " + bean);
        if (!allAdBeanList.contains(bean)) {
            return;
        }
        if (bean.getStatus() == AdStatus.LOAD_SUCCESS) {
            final Iterator<ParallelAdBean> iterator = allAdBeanList.iterator();
            int i = 0;
            while (iterator.hasNext()) {
                ParallelAdBean adBean = iterator.next();
                // A group produces at most one fill, so its other units cannot win.
                if (adBean.getArrayIndex() == bean.getArrayIndex()) {
                    if (adBean != bean) {
                        iterator.remove();
                    }
                    continue;
                }
                // Units from other groups still at -1 have no price yet, so they are neither
                // dropped nor compared.
                if (adBean.getPrice() != -1) {
                    if (adBean.getPrice() <= bean.getPrice()) {
                        iterator.remove();
                        log("checkIsTheBestAd:  001 isCompeteAd = " + (adBean.isCompeteAd() ? adBean : false));
                        checkNeedSendLossNotification(adBean);
                    } else if (adBean.getStatus() == AdStatus.LOAD_SUCCESS) {
                        // Inside this branch the other price is always higher, so i becomes 1 and
                        // this unit is dropped below.
                        i = bean.getPrice() >= adBean.getPrice() ? i : 1;
                    }
                }
            }
            if (i != 0) {
                allAdBeanList.remove(bean);
                log("checkIsTheBestAd:  001 removeSelf isCompeteAd = " + (bean.isCompeteAd() ? bean : false));
                checkNeedSendLossNotification(bean);
            }
        } else if (bean.getStatus() == AdStatus.NO_AD || bean.getStatus() == AdStatus.OUTTIME) {
            allAdBeanList.remove(bean);
            log("checkIsTheBestAd:  004 remove no_ad or outtime : " + bean);
            checkNeedSendLossNotification(bean);
        }
        if (isParallelAdSuccess()) {
            return;
        }
        // A competitive fill is re-placed by its bid. If the bid never arrived, the insertion
        // throws and the unit stays out of the ranking.
        if (allAdBeanList.contains(bean) && bean.isCompeteAd()) {
            if (bean.getStatus() == AdStatus.LOAD_SUCCESS) {
                allAdBeanList.remove(bean);
                try {
                    insertIntoSortList(bean, allAdBeanList);
                } catch (Exception e) {
                    Log.e(TAG, "checkIsTheBestAd: has exception " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        if (checkDestroyStatus()) {
            return;
        }
        log("checkIsTheBestAd: size = " + allAdBeanList.size() + ", hasBestAd = " + hasBestAd);
        // After the winner is chosen, later results only prune the lists and never trigger a
        // second decision.
        if (hasBestAd) {
            log("checkIsTheBestAd: 已经产生最优广告，后续的逻辑无需执行");
            return;
        }
        if (allAdBeanList.size() >= 1) {
            Collections.sort(allAdBeanList);
            ParallelAdBean bestAdBean = allAdBeanList.get(0);
            // If the head has not loaded yet, for example a waiting 500 ahead of a loaded 300,
            // nothing is decided and the round waits for that unit.
            if (bestAdBean.getStatus() == AdStatus.LOAD_SUCCESS) {

                //顺便提交失败
                if (allAdBeanList.size() > 1) {
                    // The remaining units that own ads become losers before the notifications go
                    // out.
                    for (int i = 1; i < allAdBeanList.size(); i++) {
                        ParallelAdBean adBean = allAdBeanList.get(i);
                        boolean containsKey = mParallelAdBeanMap.containsKey(adBean);
                        log("checkIsTheBestAd: bean = " + adBean + ", " + containsKey + ", " + mParallelAdBeanMap);
                        if (containsKey) {
                            checkNeedSendLossNotification(adBean);
                        }
                    }
                }
                hasBestAd = true;
                Message msg = managerHandler.obtainMessage(MSG_MANAGER_FINISH_ALL);
                msg.obj = bestAdBean;
                log("checkIsTheBestAd: 发消息通知 有 最优广告 = " + bestAdBean);
                managerHandler.sendMessage(msg);
                try {
                    // Notifies every competitive loser collected so far, measured against the
                    // winner.
                    sendLossNotification(bestAdBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // An empty ranking means every unit dropped out, so the round ends with no winner,
            // which posts completion and quits every group.
            Message msg = managerHandler.obtainMessage(MSG_MANAGER_FINISH_ALL);
            msg.obj = null;
            log("checkIsTheBestAd: 发消息通知 无 最优广告");
            managerHandler.sendMessage(msg);
        }
        log(Thread.currentThread().getName() + " end 执行广告查询 checkIsTheBestAd: " + allAdBeanList.size() + ", " + bean);
    }

    /**
     * Only competitive units that own an ad object are recorded as losers.
     */
    private void checkNeedSendLossNotification(ParallelAdBean bean) {

        if (bean.isCompeteAd() && mParallelAdBeanMap.containsKey(bean)) {
            //加入丢失的集合
            log("checkNeedSendLossNotification " + bean);
            lossAdBeanList.add(bean);
        }
    }

    /**
     * For each loser with an ad, computes a reason code and a winner-category code, then calls
     * BaseAvd.sendLossNotification with the value from whetherUploadWinPrice. The cast requires
     * the ad objects to be BaseAvd.
     */
    private void sendLossNotification(ParallelAdBean bestAdBean) {
        if (lossAdBeanList.isEmpty()) {
            return;
        }
        for (ParallelAdBean lossParallelAdBean : lossAdBeanList) {
            log("sendLossNotification:  002=" + lossParallelAdBean);
            if (lossParallelAdBean == null) {
                continue;
            }
            BaseAvd baseAvd = (BaseAvd) mParallelAdBeanMap.get(lossParallelAdBean);
            log("sendLossNotification:  003 = " + baseAvd);
            if (baseAvd == null) {
                continue;
            }
            int adPlat = lossParallelAdBean.getAdPlat();
            int lossBid = 2;
            String geBestPlat = null;
            boolean jrttPlat = AvdsFactory.isJrttPlat(adPlat);
            if (!jrttPlat) {

                // For non-Jrtt platforms: a known price gives 1, NO_AD gives 2, platform 52 with
                // OUTTIME gives 3, otherwise 10001. A competitive unit that bid and lost has a
                // known price, so it gets 1.
                lossBid = lossParallelAdBean.getPrice() != -1
                        ? 1
                        : (lossParallelAdBean.getStatus() == AdStatus.NO_AD
                        ? 2
                        : (adPlat == 52 && lossParallelAdBean.getStatus() == AdStatus.OUTTIME
                        ? 3
                        : 10001));

                // Only Gdt losers get a winner category: 4 for a competitive Gdt winner, 1 for a
                // fixed-price Gdt winner, 3 for a winner platform id above 1000, 2 otherwise.
                // Other losers send "".
                boolean gdtPlat = AvdsFactory.isGdtPlat(adPlat);
                if (gdtPlat) {
                    int adPlat1 = bestAdBean.getAdPlat();
                    boolean gdtPlat1 = AvdsFactory.isGdtPlat(adPlat1);
                    if (gdtPlat1) {
                        if (bestAdBean.isCompeteAd()) {
                            geBestPlat = "4";
                        } else {
                            geBestPlat = "1";
                        }
                    } else if (adPlat1 > 1000) {
                        geBestPlat = "3";
                    } else {
                        geBestPlat = "2";
                    }

                } else {
                    geBestPlat = "";
                }
            } else {
                // For Jrtt platforms: a known price gives 102, NO_AD gives 100, any status other
                // than OUTTIME gives 1, and a timeout keeps 2. The winner category stays null.
                lossBid = lossParallelAdBean.getPrice() != -1
                        ? 102
                        : (lossParallelAdBean.getStatus() == AdStatus.NO_AD
                        ? 100
                        : (lossParallelAdBean.getStatus() != AdStatus.OUTTIME
                        ? 1
                        : lossBid));
            }
            log("checkNeedSendLossNotification: sendLossNotification lossReason = " + lossBid + ", " + geBestPlat);
            int winPrice = whetherUploadWinPrice(adPlat, bestAdBean.getPrice());
            log("sendLossNotification: winPrice=" + winPrice);
            baseAvd.sendLossNotification(winPrice, lossBid, geBestPlat);
        }
    }


    /**
     * Returns -1 unless the pub config for the current VIP status lists this platform. Otherwise
     * it returns the winner's price multiplied by the config's rate and cast to int.
     */
    private int whetherUploadWinPrice(int source, int trueWinPrice) {
        boolean cloudStatus = false;

        AdPubConfig config = AdConfigUtil.getAdPubConfig(VipStatus.getStatus());
        log("whetherUploadWinPrice = " + config);
        if (null != config) {
            List<Integer> configAdPlatArray = config.getAdPlatList();
            boolean containsSource = configAdPlatArray != null && configAdPlatArray.contains(source);
            //对配置的广告平台进行开启
            if (containsSource) {
                cloudStatus = true;
            }
        }
        if (!cloudStatus) {
            return -1;
        }
        return (int) (trueWinPrice * config.getWinPriceRate());
    }

    /**
     * Inserts before the first unit with a known price at or below this one, skipping -1 units,
     * and appends if there is none. For example, [500,-1,300,200] with 350 gives index 2, so
     * [500,-1,350,300,200]; equal prices go in front. A price of -1 throws.
     */
    private void insertIntoSortList(ParallelAdBean parallelAdBean, List<ParallelAdBean> splashAdBeanList) throws Exception {
        if (parallelAdBean.getPrice() == -1) {
            throw new Exception("It is a bad bean with price is -1");
        }
        int index = -1;
        for (int i = 0; i < splashAdBeanList.size(); i++) {
            ParallelAdBean adBean = splashAdBeanList.get(i);
            if (adBean.getPrice() == -1) {
                continue;
            }
            if (adBean.getPrice() <= parallelAdBean.getPrice()) {
                index = i;
                break;
            }
        }
        log("insertIntoSortList: index = " + index);
        if (index != -1) {
            splashAdBeanList.add(index, parallelAdBean);
        } else {
            splashAdBeanList.add(parallelAdBean);
        }
    }

    /**
     * Does nothing here; subclasses can override it.
     */
    public void updateContext(Activity context) {

    }

    /**
     * The flag is set first so that in-flight messages and callbacks bail out. Then all ads are
     * destroyed with no exclusion and the map is cleared, every group thread and the manager
     * thread are quit, and pending main-thread posts, including the completion Runnable, are
     * dropped.
     */
    public void destroy() {
        log("destroy: ");
        hasDestroy = true;
        destroyAllParallelAd(null);
        destroyAllAdHandler(-1);
        destroyManagerHandler();
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Uses the same quitSafely/quit split by API level as the group threads.
     */
    private void destroyManagerHandler() {
        log("destroyManagerHandler: " + managerHandler);
        if (managerHandler != null) {
            managerHandler.removeCallbacksAndMessages(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                managerHandler.getLooper().quitSafely();
            } else {
                managerHandler.getLooper().quit();
            }
        }
    }

    protected abstract ParallelStrategyBean.ParallelBean getParallelBean(Context context);

    /**
     * Must return the ParallelAdBean the ad was applied with; any other value makes onAdHandle
     * drop that ad's events.
     */
    protected abstract Object getValueFromInfoMap(T baseAvd);

    /**
     * Called for action 1007 (factory check), 1003 (timeout) and every ad event, from group
     * threads or ad callback threads.
     */
    public abstract void handleParallelAdStatistic(Context context, int action, Map<String, Object> infoMap, int adPosition, boolean is_now);

    public abstract boolean showAd(ViewGroup containerView);

    /**
     * Starts loading avd and reports through the callback. The strategy acts on onAdHandle actions
     * 1001 (fill, with an optional Integer "price") and 1002 (no fill), and on onAdDismissed.
     */
    protected abstract void applyAvd(Context context, AvdParallelCallBack avdParallelCallBack, ViewGroup container, Map<String, Object> adInfo, T avd, ParallelAdBean parallelAdBean);

    /**
     * Called on a fill for units that came with a fixed price.
     */
    public abstract void postAdPrice(Context context, ParallelAdBean parallelAdBean);

    public abstract String getAdTypeName();

    /**
     * Used in thread names and passed to the factory's getAD.
     */
    protected abstract int getAdType();

    /**
     * Recorded as ty in each report result.
     */
    protected abstract String getAdType2();

    /**
     * Runs either on the main thread or on the calling thread, as chosen by handleDestory, and may
     * receive null.
     */
    protected abstract void destroyAd(T avd);

    public void setCallBackForAdAction(CallBackForAdAction callBackForAdAction) {
        mCallBackForAdAction = callBackForAdAction;
    }
}
