/*
 * Runs an ad-loading competition across groups of ad units. Groups run in parallel, but the units
 * inside one group are tried one after another. init picks the configured groups for a position,
 * primes the ad factories and starts a manager HandlerThread. loadMultiAd then starts one
 * HandlerThread per group, and each group reports every success, failure or timeout to the
 * manager. The manager calls checkIsTheBestAd, which prunes a sorted list of all units and, once
 * the head of that list has loaded, posts MSG_MANAGER_FINISH_ALL; that stores the winner, posts
 * the caller's runnable to the main thread and stops the other group threads. Threads share
 * allAdBeanList, mParallelAdBeanMap, hasDestroy and hasBestAd, and subclasses supply the ad type,
 * activation, destruction, statistics and configuration.
 */
package com.galtenor.kxqp.avds;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.mibelor.masteraid.common.AppGlobals;
import com.mibelor.masteraid.common.StatisticsManager;
import com.mibelor.masteraid.core.EventReporter;
import com.galtenor.kxqp.info.DualaidApkInfoUser;
import com.galtenor.kxqp.model.GlobalConfigBean;
import com.galtenor.kxqp.splash.bean.AdStatus;
import com.galtenor.kxqp.splash.bean.ParallelAdBean;
import com.galtenor.kxqp.splash.bean.ParallelArrayBean;
import com.galtenor.kxqp.splash.bean.ParallelStrategyBean;
import com.galtenor.kxqp.util.JsonParamsBuilder;
import com.galtenor.kxqp.log.DebugLog;
import com.sollevia.kxqp.gs.thread.ThreadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Des: 广告并行策略 抽象模块
 */
public abstract class AdParallelStrategy<T> {

    /**
     * Base tag: needUploadS2s and a few direct log calls use it alone, while log() appends
     * getAdTypeName so each subclass writes under its own tag.
     */
    public static final String TAG = "ParallelStrategy";

    /** 广告状态 */
    public static final String KEY_AD_STATUS = "adStatus";
    /** 上报耗时需要 */
    public static final String KEY_LOAD_AD_START_TIME = "startTime";

    /**
     * Codes understood only by managerHandler: CHECKRESULT carries the bean whose status just
     * changed, and FINISH_ALL carries the winning bean or null when nothing can win.
     */
    private static final int MSG_MANAGER_CHECKRESULT = 10000;
    private static final int MSG_MANAGER_FINISH_ALL = 10001;

    /**
     * 请求超时
     */
    private static final int MSG_OUTTIME = 1001;
    /**
     * 请求成功
     */
    private static final int MSG_LOAD_SUCCESS = 1002;
    /**
     * 请求失败
     */
    private static final int MSG_LOAD_FAILED = 1003;

    /**
     * 拉取广告
     */
    private static final int MSG_LOAD_AD = 1000;

    /**
     * Winning bean, set on the manager thread only when the winner has an ad object in
     * mParallelAdBeanMap; destroyAllParallelAd destroys the losing ad objects only while this is
     * set and its adPlat is not 50.
     */
    protected ParallelAdBean mBestParallelBean;
    /**
     * Winning ad object; loadMultiAd clears it, and a non-null value means success. Callbacks
     * compare it by identity with their own ad so that only the winner's events reach
     * mCallBackForAdAction.
     */
    protected T bestParallelAd;
    /**
     * Groups in configuration order, built by parseAdConfig. Group handlers remove units from each
     * group's bean list as they request them, so these lists shrink during a round.
     */
    private List<ParallelArrayBean<ParallelAdBean>> mParallelArrayBeans = new ArrayList<>();

    /**
     * Every unit of every group, sorted so that the head is the best candidate. checkIsTheBestAd
     * removes the units that lost or failed, and a winner is chosen only when the head has loaded.
     */
    private List<ParallelAdBean> allAdBeanList = Collections.synchronizedList(new ArrayList<>());
    /**
     * One handler per started group, in start order. loadMultiAd adds to it and
     * destroyAllAdHandler walks it from another thread, which is why that method catches
     * ConcurrentModificationException.
     */
    private List<Handler> allHandlerList = new ArrayList<>();

    /**
     * Its single looper runs every CHECKRESULT and FINISH_ALL one at a time, no matter which group
     * thread sent them.
     */
    private Handler managerHandler;
    /**
     * Maps each unit to the ad object its factory returned; units whose factory returned null are
     * never added. Destruction and loss notifications only reach units found here.
     */
    public ConcurrentHashMap<ParallelAdBean, T> mParallelAdBeanMap = new ConcurrentHashMap<>();

    /**
     * Receives ad events, but the code forwards them only when they belong to the winning ad
     * (onRemember is the exception).
     */
    private CallBackForAdAction mCallBackForAdAction;
    /**
     * Set by init from adPosition (Main, App or ShortCut); it goes into the thread names, so it
     * must not change between loadMultiAd and destroyAllAdHandler.
     */
    private String positionName;
    /**
     * Posted to the main thread either when init finds no units or when the manager finishes, with
     * or without a winner.
     */
    private Runnable mRunnable;
    /**
     * Set by destroy and cleared by loadMultiAd; group handlers and checkIsTheBestAd test it to
     * drop all further work.
     */
    private boolean hasDestroy;

    /**
     * Returns null until the manager has handled FINISH_ALL with a winner that has an ad object.
     */
    public T getBestSplash() {
        return bestParallelAd;
    }

    /**
     * Log calls use the base tag plus getAdTypeName, so each subclass's output stays separate.
     */
    private void log(String log) {
        DebugLog.logDebug(TAG + getAdTypeName(), log);
    }

    /**
     * 解析广告配置的数据
     *
     * 以index做组内的排列
     */
    public List<ParallelArrayBean<ParallelAdBean>> parseAdConfig(List<List<ParallelAdBean>> list) {
        // Null or empty input returns a new empty list without touching any bean.
        if (list == null || list.size() == 0) {
            return new ArrayList<>();
        }
        try {
            List<ParallelArrayBean<ParallelAdBean>> parallelSplashArrayBeanList = new ArrayList<>();
            //清空
            allAdBeanList.clear();
            // For group i, each bean gets a 1-based requestOrder from its position after sorting,
            // arrayIndex i, status WAITING, and the competeAd flag. Example: a group 0 of three
            // beans yields orders 1, 2, 3, all with arrayIndex 0.
            for (int i = 0; i < list.size(); i++) {
                List<ParallelAdBean> bottomBeans = list.get(i);
                // Sorts the caller's inner list in place, and that same list object becomes the
                // group's bean list, which the group handler later consumes from the front.
                Collections.sort(bottomBeans);
                ParallelArrayBean<ParallelAdBean> parallelSplashArrayBean = new ParallelArrayBean<>();
                for (int j = 0; j < bottomBeans.size(); j++) {
                    ParallelAdBean adBean = bottomBeans.get(j);
                    adBean.setRequestOrder(j + 1);
                    adBean.setArrayIndex(i);
                    adBean.setStatus(AdStatus.WAITING);
                    // A price of -1 marks a bidding unit whose real price only arrives in the
                    // params of ACTION_REQUEST_AD_SUCCESS.
                    adBean.setCompeteAd(adBean.getPrice() == -1);
                    allAdBeanList.add(adBean);
                }
                parallelSplashArrayBean.setBeanList(bottomBeans);
                parallelSplashArrayBean.setArrayIndex(i);
                log("parseAdConfig: " + parallelSplashArrayBean);
                parallelSplashArrayBeanList.add(parallelSplashArrayBean);
            }
            //将所有的广告做排序
            Collections.sort(allAdBeanList);
            return parallelSplashArrayBeanList;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * 初始化参数，初始化广告工厂等操作
     * 工作线程
     * @return 广告列表是否不为空
     */
    public boolean init(Context context, int adPosition, Runnable runnable) {
        // Must run, and return true, before loadMultiAd, because loadMultiAd reads
        // mParallelArrayBeans and group results reach the manager only when managerHandler is
        // non-null. An adPosition other than 1, 2 or 3 leaves the list null, so nothing is loaded.
        log("init: ");
        mRunnable = runnable;
        this.adPosition = adPosition;
        log("init: " + adPosition);
        ParallelStrategyBean.ParallelBean mainBean = getParallelBean(context);
        List<List<ParallelAdBean>> list = null;
        if (mainBean != null) {
            if (this.adPosition == 1) {
                list = mainBean.getMain();
                positionName = "Main";
            } else if (this.adPosition == 2) {
                list = mainBean.getApp();
                positionName = "App";
            } else if (this.adPosition == 3) {
                list = mainBean.getShortX();
                positionName = "ShortCut";
            }
        }
        mParallelArrayBeans = parseAdConfig(list);
        // Tests allAdBeanList rather than the returned list: being empty means there is no unit in
        // any group.
        if (allAdBeanList.isEmpty()) {
            //广告列表为空，直接回调
            log("init: list is empty");
            if (mRunnable != null) {
                // The runnable is posted even on this path so the caller goes on, while false
                // tells it not to call loadMultiAd.
                ThreadUtils.postMain(mRunnable);
            }
            return false;
        }

        //遍历初始化广告工厂
        log("start init: factory");
        // Primes the factory for each unit's platform; the group handler later calls initAdFactory
        // again and treats a null result as NO_AD.
        for (ParallelAdBean adBean : allAdBeanList) {
            InitFactory.initAdFactory(context, adBean.getAdPlat());
        }
        log("end init: factory");

        //初始化管理的handler
        HandlerThread managerThread = new HandlerThread("managerThread_" + positionName + "_" + getAdType());
        managerThread.start();
        managerHandler = new Handler(managerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String tName = getLooper().getThread().getName();
                ParallelAdBean bestSplashAdBean = null;
                switch (msg.what) {
                    // With a winner, bestParallelAd is set only if the map holds its ad object.
                    // The runnable is posted in both cases, and then group threads are stopped,
                    // keeping the winner's group or, for -1, stopping all.
                    case MSG_MANAGER_FINISH_ALL :
                        if (msg.obj != null) {
                            bestSplashAdBean = (ParallelAdBean) msg.obj;
                            if (mParallelAdBeanMap.containsKey(bestSplashAdBean)) {
                                bestParallelAd = mParallelAdBeanMap.get(bestSplashAdBean);
                                mBestParallelBean = bestSplashAdBean;
                            }
                            log(tName + " managerHandler " +
                                    " 结果 有最优广告单元 " + bestSplashAdBean + ", bestSplash = " + bestParallelAd);
                        } else {
                            DebugLog.logDebug(TAG, "结果 无最优广告");
                        }
                        //回调结果
                        if (mRunnable != null) {
                            ThreadUtils.postMain(mRunnable);
                        }
                        //销毁handler
                        destroyAllAdHandler(bestSplashAdBean != null ? bestSplashAdBean.getArrayIndex() : -1);
                        break;
                    case MSG_MANAGER_CHECKRESULT :
                        checkIsTheBestAd((ParallelAdBean) msg.obj);
                        break;
                }
            }
        };
        return true;
    }

    /**
     * 是否已经产生了最优广告
     */
    public boolean isParallelAdSuccess() {
        // Turns true only after FINISH_ALL is handled with a mapped winner; loadMultiAd checks it
        // to skip starting more groups.
        return bestParallelAd != null;
    }

    /**
     * 销毁所有的广告
     * @param parallelAdBean 不去销毁这个对象
     */
    private void destroyAllParallelAd(ParallelAdBean parallelAdBean) {
        // Destroys every mapped ad object whose bean is not the given one, but only while a winner
        // exists whose adPlat is not 50, and then clears the map. The only call shown passes null,
        // so no bean is spared by identity.
        log("destroyAllParallelAd: " + parallelAdBean + ", " + mBestParallelBean + ", mParallelAdBeanMap.size = " + (mParallelAdBeanMap != null ? mParallelAdBeanMap.size() : 0));
        try {
            // Ad type 4 with reporting switched on also reports, for each unit still waiting on a
            // result, how long it had been pending.
            if (getAdType() == 4 && needUploadS2s(-1)) {
                //闪屏广告
                for (ParallelAdBean adBean : mParallelAdBeanMap.keySet()) {
                    if (needUploadS2s(adBean.getAdPlat())) {
                        log("destroyAllParallelAd: adBean = " + adBean);
                        // STARTED maps to report status 3 and OUTTIME to status 4; units in any
                        // other state send no report.
                        if (adBean.getStatus() == AdStatus.STARTED || adBean.getStatus() == AdStatus.OUTTIME) {
                            Map<String, Object> stringObjectMap = adBean.getMap();
                            if (stringObjectMap != null) {
                                Object obj = stringObjectMap.get(KEY_LOAD_AD_START_TIME);
                                log("destroyAllParallelAd: obj = " + obj);
                                if (obj != null) {
                                    // The start time was stored as a long at request time.
                                    // Example: a request started at 5000 ms and destroyed at 7500
                                    // ms reports a diffTime of 2500.
                                    long startTime = Long.parseLong(String.valueOf(obj));
                                    int status = -1;
                                    String desc = "";
                                    if (adBean.getStatus() == AdStatus.STARTED) {
                                        status = 3;
                                        desc = "销毁时未超时还未返回结果";
                                    } else if (adBean.getStatus() == AdStatus.OUTTIME) {
                                        status = 4;
                                        desc = "销毁时超时还未返回结果";
                                    }
                                    long diffTime = System.currentTimeMillis() - startTime;
                                    String jsonStr = JsonParamsBuilder.getInstance().newParams()
                                            .put("adId", adBean.getAdId())
                                            .put("adPlat", adBean.getAdPlat())
                                            .put("position", adPosition)
                                            .put("diffTime", diffTime)
                                            .build();
                                    log("destroyAllParallelAd: startTime = " + startTime + ", jsonStr = " + jsonStr);
                                    EventReporter.Event reportBuilder = StatisticsManager.getInstance()
                                            .newEvent()
                                            .setDescription(desc)
                                            .setEventId(124000)
                                            .setStatus(status)
                                            .setParams(jsonStr);
                                    // The unit's is_now flag picks sendNow over send.
                                    if (adBean.getIs_now()) {
                                        reportBuilder.sendNow(AppGlobals.getContext());
                                    } else {
                                        reportBuilder.send(AppGlobals.getContext());
                                    }
                                }
                            }
                        }
                    }
                    // Identity comparison with the spared bean; since the caller passes null,
                    // every key qualifies.
                    if (parallelAdBean != adBean) {
                        //对象与mBestAd不相等才去做销毁
                        if (mBestParallelBean != null && mBestParallelBean.getAdPlat() != 50) {
                            //有最优广告且最优广告非小米时才销毁
                            destroyAd(mParallelAdBeanMap.get(adBean));
                        }
                    }
                }
                // Returning here skips the clear at the end, so in this branch the map keeps its
                // entries.
                return;
            } else {
                for (ParallelAdBean adBean : mParallelAdBeanMap.keySet()) {
                    log("destroyAllParallelAd: adBean=" + adBean);
                    if (parallelAdBean != adBean) {
                        //对象与mBestAd不相等才去做销毁
                        if (mBestParallelBean != null && mBestParallelBean.getAdPlat() != 50) {
                            //有最优广告且最优广告非小米时才销毁
                            T avd = mParallelAdBeanMap.get(adBean);
                            log("destroyAllParallelAd: " + avd);
                            destroyAd(avd);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        log("destroyAllParallelAd: mParallelAdBeanMap clear");
        // Reached by the non-reporting branch or after an exception.
        mParallelAdBeanMap.clear();
    }

    /**
     * 当前所有广告的请求已处理完毕，删除广告请求的handler
     * @param ignoreArrayIndex 不删除的队列
     */
    private void destroyAllAdHandler(int ignoreArrayIndex) {
        // Quits group threads: -1 quits all of them and empties the list. Any other index keeps
        // that group's thread, matched by thread name. It also keeps every other group's thread
        // whenever the snapshot holds a unit outside that group whose platform passes
        // needUploadS2s.
        log("destroyAllAdHandler: " + ignoreArrayIndex);
        try {
            //复制一份当前的广告map
            Map<ParallelAdBean, T> map = new HashMap<>();
            for (ParallelAdBean bean : mParallelAdBeanMap.keySet()) {
                map.put(bean, mParallelAdBeanMap.get(bean));
            }
            for (Handler handler : allHandlerList) {
                if (handler != null) {
                    String tName;
                    boolean condition = true;
                    // Example with ignoreArrayIndex 1 and type 4: thread
                    // adHandlerThread_Main_0_Group_4 differs from adHandlerThread_Main_1_Group_4,
                    // so it is quit, unless the snapshot holds, say, a group 0 unit on platform
                    // 1005 while reporting is on.
                    if (ignoreArrayIndex != -1) {
                        tName = handler.getLooper().getThread().getName();
                        String threadName = getAdHandlerThreadName(ignoreArrayIndex);
                        log("destroyAllAdHandler: " + tName + ", " + threadName);
                        condition = !TextUtils.equals(tName, threadName);
                        if (condition) {
                            for (ParallelAdBean parallelAdBean : map.keySet()) {
                                log("destroyAllAdHandler: parallelAdBean = " + parallelAdBean);
                                if (parallelAdBean.getArrayIndex() != ignoreArrayIndex) {
                                    if (needUploadS2s(parallelAdBean.getAdPlat())) {
                                        condition = false;
                                        log("destroyAllAdHandler: not quit " + parallelAdBean);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    log("destroyAllAdHandler: condition = " + condition);
                    if (condition) {
                        // Pending load, timeout and result messages are dropped first; quitSafely
                        // (API 18 and up) then stops the looper after messages already due, while
                        // older versions quit at once.
                        handler.removeCallbacksAndMessages(null);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            handler.getLooper().quitSafely();
                        } else {
                            handler.getLooper().quit();
                        }
                    }
                }
            }
            // A partial stop keeps every handler in the list, so a later destroy walks them all
            // again.
            if (ignoreArrayIndex == -1) {
                //全部销毁时清空列表
                allHandlerList.clear();
            }
        } catch (ConcurrentModificationException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /** 广告的位置 */
    protected int adPosition;

    /**
     * 多组启动
     * 子线程中使用
     */
    public void loadMultiAd(final Context context, final ViewGroup rootContainer) {
        // Resets the round's flags and the winner, then starts one HandlerThread per group and
        // sends it MSG_LOAD_AD. Inside a group, each failure or timeout sends MSG_LOAD_AD again
        // for the next unit, while a success stops the group and waits for the manager.
        log("loadMultiSplash: " + context + rootContainer + ", " + hasBestAd);
        hasDestroy = false;
        bestParallelAd = null;
        hasBestAd = false;
        for (ParallelArrayBean<ParallelAdBean> bean : mParallelArrayBeans) {
            // Once a winner exists, no further groups are started (and no thread is made for them).
            if (isParallelAdSuccess()) {
                //已经有最优广告 直接跳过
                break;
            }
            //1.生成 线程handle 用于同组串行
            String threadName = getAdHandlerThreadName(bean.getArrayIndex());
            // The name must come from getAdHandlerThreadName, since destroyAllAdHandler finds the
            // winner's group by comparing thread names.
            final HandlerThread thread = new HandlerThread(threadName);
            thread.start();
            // A one-element array lets the handler and its callbacks share the unit this group is
            // loading now; MSG_LOAD_AD replaces it.
            final ParallelAdBean[] parallelAdBean = new ParallelAdBean[] {null};
            Handler handler = new Handler(thread.getLooper()) {

                // Ad object of the current unit; each MSG_LOAD_AD that gets a factory overwrites
                // it.
                private T splashAvd;

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    String tName = getLooper().getThread().getName();
                    log(tName + " handleMessage: " + msg.what + ", " + parallelAdBean[0] + ", hasDestroy = " + hasDestroy);
                    // After destroy, every message is ignored, including a load already queued.
                    if (checkDestroyStatus()) {
                        return;
                    }
                    switch (msg.what) {
                        case MSG_LOAD_AD :
                            log(tName + " handleMessage: bean list size = " + bean.getBeanList().size() + ", " + hasDestroy);
                            if (checkDestroyStatus()) {
                                return;
                            }
                            // The group has no units left; its last unit's failure has already
                            // reached the manager, so nothing more is sent.
                            if (bean.getBeanList().size() == 0) {
                                //没有广告可以拉取了
                                return;
                            }
                            // Taking and removing the head means each unit is requested at most
                            // once per round.
                            parallelAdBean[0] = bean.getBeanList().get(0);
                            bean.getBeanList().remove(0);
                            log(tName + " 开始拉取 = " + parallelAdBean[0]);
                            int adPlat = parallelAdBean[0].getAdPlat();
                            AvdsFactory adFactory = InitFactory.initAdFactory(context, adPlat);
                            log("handleMessage: adFactory = " + adFactory);
                            // A missing factory counts as no fill, so the group moves on and the
                            // manager re-checks through MSG_LOAD_FAILED.
                            if (adFactory == null) {
                                parallelAdBean[0].setStatus(AdStatus.NO_AD);
                                sendEmptyMessage(MSG_LOAD_FAILED);
                                return;
                            } else {
                                adFactory.setAd_source(parallelAdBean[0].getAdPlat());
                            }
                            // The cast to T is unchecked; getAD is asked for this strategy's ad
                            // type.
                            splashAvd = (T) adFactory.getAD(getAdType());
                            if (splashAvd != null) {
                                log("mParallelAdBeanMap put = " + parallelAdBean[0]);
                                // Only units with a real ad object are mapped, which makes them
                                // eligible for destruction and loss notifications.
                                mParallelAdBeanMap.put(parallelAdBean[0], splashAvd);
                            }
                            log(tName + " handleMessage: splashAvd = " + splashAvd + ", " + parallelAdBean[0]);
                            if (splashAvd == null) {
                                //没有拿到广告对象，按无填充处理
                                parallelAdBean[0].setStatus(AdStatus.NO_AD);
                                sendEmptyMessage(MSG_LOAD_FAILED);
                                break;
                            } else {
                                //请求不为空，则超时监测
                                Message msgOuttime = obtainMessage(MSG_OUTTIME);
                                msgOuttime.obj = parallelAdBean[0];
                                sendMessageDelayed(msgOuttime, parallelAdBean[0].getOut_time());

                                // Passed to applyAvd. When reporting is on, it also holds the
                                // start time and STARTED status and becomes the bean's map, which
                                // destroyAllParallelAd reads to measure elapsed time.
                                final Map<String, Object> finalSplashMap = new HashMap<>();
                                String adId = parallelAdBean[0].getAdId();
                                log("adPlat = " + adPlat + ", " + "adId = " + adId);
                                finalSplashMap.put("adId", adId);
                                finalSplashMap.put("adPlat", adPlat);
                                String oaid = DualaidApkInfoUser.getOAID(context);
                                finalSplashMap.put("oaid", oaid);
                                if (needUploadS2s(parallelAdBean[0].getAdPlat())) {
                                    finalSplashMap.put(KEY_LOAD_AD_START_TIME, System.currentTimeMillis());
                                    finalSplashMap.put(KEY_AD_STATUS, AdStatus.STARTED);
                                    log("handleMessage: splashMap = " + finalSplashMap);
                                    parallelAdBean[0].setMap(finalSplashMap);
                                }
                                parallelAdBean[0].setStatus(AdStatus.STARTED);
                                final T finalSplashAvd = splashAvd;
                                try {
                                    // The callbacks may run on any thread, but they post results
                                    // through this handler, so result handling happens on the
                                    // group thread.
                                    applyAvd(context, new AvdParallelCallBack() {

                                        @Override
                                        public void onAdDismissed() {
                                            super.onAdDismissed();
                                            //关闭广告
                                            log("onAdDismissed: bestSplash = " + bestParallelAd + ", "
                                                    + finalSplashAvd);
                                            // Dismissal is forwarded only when this callback's ad
                                            // is the winner, compared by identity.
                                            if (mCallBackForAdAction != null && bestParallelAd != null && bestParallelAd == finalSplashAvd) {

                                                mCallBackForAdAction.onAdDismiss();
                                            }
                                        }

                                        @Override
                                        public void onAdHandle(int event, Map<String, Object> params) {
                                            super.onAdHandle(event, params);
                                            //正确的广告单元，最优广告单元可能在其他线程
                                            Object infoMap = getValueFromInfoMap(finalSplashAvd);
                                            ParallelAdBean belongAdBean = null;
                                            if (infoMap instanceof ParallelAdBean) {
                                                belongAdBean = (ParallelAdBean) infoMap;
                                            }
                                            String tName = getLooper().getThread().getName();
                                            log(tName + " onAdHandle: belongAdBean = " + belongAdBean + ", " + "action = " + event + ", " + bestParallelAd + ", " + finalSplashAvd + ", hasDestroy = " + hasDestroy);
                                            if (belongAdBean != null) {
                                                AdStatus splashStatus = belongAdBean.getStatus();
                                                // Here params is written before the later null
                                                // check, so this path expects non-null params
                                                // whenever reporting applies.
                                                if (needUploadS2s(belongAdBean.getAdPlat())) {
                                                    params.put(KEY_LOAD_AD_START_TIME, finalSplashMap.get(KEY_LOAD_AD_START_TIME));
                                                    params.put(KEY_AD_STATUS, belongAdBean.getStatus());
                                                    belongAdBean.setMap(params);
                                                }
                                                // Statistics are sent for every event, before the
                                                // destroy check, so events arriving after destroy
                                                // are still counted.
                                                handleParallelAdStatistic(context.getApplicationContext(), event, params, adPosition, belongAdBean.getIs_now());
                                                if (checkDestroyStatus()) {
                                                    return;
                                                }
                                                log("onAdHandle: splash status = " + splashStatus + ", " + belongAdBean);
                                                // A result that comes after the timeout only updates
                                                // the status: the group has already moved on and the
                                                // manager has already re-checked this unit.
                                                if (splashStatus != AdStatus.OUTTIME) {
                                                    switch (event) {
                                                        case ACTION_REQUEST_AD_SUCCESS :
                                                            //有广告返回，更新状态
                                                            if (belongAdBean.getPrice() == -1) {
                                                                //竞价类广告，以返回的价格为准
                                                                if (params != null) {
                                                                    // The price must be boxed as an Integer, since it is
                                                                    // cast straight to int. Example: a bid of 250 sets
                                                                    // the price to 250, and checkIsTheBestAd then
                                                                    // reinserts the unit by that price.
                                                                    Object priceObj = params.get("price");
                                                                    log("onAdHandle: priceObject = " + priceObj);
                                                                    if (priceObj != null) {
                                                                        int price = (int) priceObj;
                                                                        log("onAdHandle: 竞价类 ad 返回，重置价格：" + price);
                                                                        if (belongAdBean != null) {
                                                                            belongAdBean.setPrice(price);
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            // Platform 50 triggers onRemember on any successful
                                                            // load, whether or not that ad later wins.
                                                            if (belongAdBean.getAdPlat() == 50) {
                                                                //记录小米广告时间
                                                                log("remember xiaomi ad time");
                                                                if (mCallBackForAdAction != null) {
                                                                    mCallBackForAdAction.onRemember();
                                                                }
                                                            }
                                                            //更新splash对象状态
                                                            if (belongAdBean != null) {
                                                                belongAdBean.setStatus(AdStatus.LOAD_SUCCESS);
                                                            }
                                                            //通知加载成功
                                                            sendMessage(obtainMessage(MSG_LOAD_SUCCESS, belongAdBean));
                                                            break;
                                                        case ACTION_REQUEST_AD_FAILD :
                                                            //广告加载失败
                                                            if (belongAdBean != null) {
                                                                belongAdBean.setStatus(AdStatus.NO_AD);
                                                            }
                                                            // No bean is attached, so the handler acts on
                                                            // whatever unit is current.
                                                            sendEmptyMessage(MSG_LOAD_FAILED);
                                                            break;
                                                    }
                                                    //展示结果回调
                                                    if (mCallBackForAdAction != null) {
                                                        // bestParallelAd is set only when the manager
                                                        // handles FINISH_ALL, so events before that are not
                                                        // forwarded.
                                                        if (bestParallelAd != null && bestParallelAd == finalSplashAvd) {
                                                            mCallBackForAdAction.onHandle(event, params);
                                                        }
                                                    }
                                                } else {
                                                    //广告超时后才返回结果
                                                    switch (event) {
                                                        case ACTION_REQUEST_AD_SUCCESS:
                                                            if (belongAdBean != null) {
                                                                belongAdBean.setStatus(AdStatus.LOAD_SUCCESS);
                                                            }
                                                            break;
                                                        case ACTION_REQUEST_AD_FAILD:
                                                            if (belongAdBean != null) {
                                                                belongAdBean.setStatus(AdStatus.NO_AD);
                                                            }
                                                            break;
                                                    }
                                                }
                                            }
                                        }
                                    }, rootContainer, finalSplashMap, splashAvd, parallelAdBean[0]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                        // On timeout the code drops queued results, destroys a platform 50 ad
                        // object at once and marks the unit OUTTIME. It then loads the next unit,
                        // asks the manager to re-check (which removes the unit) and reports event
                        // 1003 with the id, platform and order.
                        case MSG_OUTTIME :
                            log(tName + " 拉取超时 = " + parallelAdBean[0] + ", " + splashAvd);
                            if (checkDestroyStatus()) {
                                return;
                            }
                            removeMessages(MSG_LOAD_SUCCESS);
                            removeMessages(MSG_LOAD_FAILED);
                            //超时另对小米做特殊处理：直接销毁
                            if (splashAvd != null) {
                                if (parallelAdBean[0].getAdPlat() == 50) {
                                    destroyAd(splashAvd);
                                }
                            }

                            if (parallelAdBean[0] != null && managerHandler != null) {
                                parallelAdBean[0].setStatus(AdStatus.OUTTIME);
                                sendEmptyMessage(MSG_LOAD_AD);
                                Message msgCheck1 = managerHandler.obtainMessage(MSG_MANAGER_CHECKRESULT);
                                msgCheck1.obj = parallelAdBean[0];
                                managerHandler.sendMessage(msgCheck1);
                                Map<String, Object> paramsTime = new HashMap<>();
                                paramsTime.put("adId", parallelAdBean[0].getAdId());
                                paramsTime.put("adPlat", parallelAdBean[0].getAdPlat());
                                paramsTime.put("order", parallelAdBean[0].getRequestOrder());
                                needUploadS2s(parallelAdBean[0].getAdPlat());
                                handleParallelAdStatistic(context.getApplicationContext(), 1003, paramsTime, adPosition, parallelAdBean[0].getIs_now());
                            }
                            break;
                        // A success for a unit that is no longer current is ignored. Otherwise the
                        // timeout is cancelled and the manager re-checks, and the group loads
                        // nothing more.
                        case MSG_LOAD_SUCCESS :
                            log(tName + " 有填充 " + parallelAdBean[0]);
                            if (checkDestroyStatus()) {
                                return;
                            }
                            if (msg.obj != parallelAdBean[0]) {
                                return;
                            }
                            //取消超时监测
                            removeMessages(MSG_OUTTIME);
                            if (parallelAdBean[0] != null && managerHandler != null) {
                                Message msgCheck1 = managerHandler.obtainMessage(MSG_MANAGER_CHECKRESULT);
                                msgCheck1.obj = parallelAdBean[0];
                                managerHandler.sendMessage(msgCheck1);
                            }
                            break;
                        // The current ad object is destroyed, the next unit is requested and the
                        // manager re-checks, which removes the failed unit.
                        case MSG_LOAD_FAILED :
                            log(tName + " 无填充 " + parallelAdBean[0]);
                            if (checkDestroyStatus()) {
                                return;
                            }
                            removeMessages(MSG_OUTTIME);
                            //没有填充，清空数据
                            destroyAd(splashAvd);
                            if (parallelAdBean[0] != null && managerHandler != null) {
                                sendEmptyMessage(MSG_LOAD_AD);
                                Message msgCheck1 = managerHandler.obtainMessage(MSG_MANAGER_CHECKRESULT);
                                msgCheck1.obj = parallelAdBean[0];
                                managerHandler.sendMessage(msgCheck1);
                            }
                            break;
                    }
                }
            };

            //每一组都起一个handler
            handler.sendEmptyMessage(MSG_LOAD_AD);
            allHandlerList.add(handler);
        }
    }

    /**
     * True only when the global config exists, its reportAdTime is 1, and adType is -1 or above
     * 1000; callers pass -1 to test the switch alone. Example: with reportAdTime 1, 1005 gives
     * true and 50 gives false.
     */
    public static boolean needUploadS2s(int adType) {
        GlobalConfigBean globalConfig = AppGlobals.getGlobalConfig(AppGlobals.getContext());
        boolean condition = globalConfig != null && globalConfig.getData() != null && globalConfig.getData().getReportAdTime() == 1 && (adType == -1 || adType > 1000);
        DebugLog.logDebug(TAG, "needUploadS2s: " + condition + ", " + adType);
        return condition;
    }

    /**
     * Used as the suffix of the log tag.
     */
    public abstract String getAdTypeName();

    /**
     * 获取handler线程设置的名字
     * @param arrayIndex 组的下标
     * @return 线程名
     */
    private String getAdHandlerThreadName(int arrayIndex) {
        // Example: positionName Main, index 2 and type 4 give adHandlerThread_Main_2_Group_4.
        // loadMultiAd and destroyAllAdHandler both depend on this exact format.
        return "adHandlerThread_" + positionName + "_" + arrayIndex + "_Group_" + getAdType();
    }

    /**
     * Read by handlers and by checkIsTheBestAd to stop work after destroy.
     */
    private boolean checkDestroyStatus() {
        return hasDestroy;
    }

    /** 是否产生了最优广告 */
    boolean hasBestAd = false;

    /**
     * 检测是否产生最优广告单元
     */
    private synchronized void checkIsTheBestAd(ParallelAdBean parallelAdBean) {
        // Runs on the manager thread. It prunes allAdBeanList and then picks the head if that unit
        // has loaded. Example: for [A g0 300, B g1 200, C g0 100], B loading removes C and keeps
        // A, which is still waiting. If A then fails it is removed, B becomes the head and is
        // loaded, and B wins.
        log(Thread.currentThread().getName() + " start 执行最优广告查询 checkIsTheBestAd: " + allAdBeanList.size() + ", " + parallelAdBean);
        if (parallelAdBean.getStatus() == AdStatus.LOAD_SUCCESS) {
            //使用 iterator 通过迭代器遍历来避免 ConcurrentModificationException
            Iterator<ParallelAdBean> iterator = allAdBeanList.iterator();
            boolean needRemove = false;
            while (iterator.hasNext()) {
                ParallelAdBean adBean = iterator.next();
                // Other units of the same group are dropped because a group never requests again
                // after a success.
                if (adBean.getArrayIndex() == parallelAdBean.getArrayIndex()) {
                    //同组的删除，保留自己的
                    if (adBean != parallelAdBean) {
                        iterator.remove();
                    }
                } else {
                    // Units from other groups with a fixed price at or below this one lose; a tie
                    // also removes the other unit. Bidding units stay, since their price is not
                    // yet known.
                    if (adBean.getPrice() != -1) {
                        if (adBean.getPrice() <= parallelAdBean.getPrice()) {
                            iterator.remove();
                            log("checkIsTheBestAd: " + " 001 isCompeteAd = " + (adBean.isCompeteAd() ? adBean : false));
                            checkNeedSendLossNotification(adBean);
                        } else if (adBean.getStatus() == AdStatus.LOAD_SUCCESS){
                            //adBean 价格比当前对象高，则去掉自己
                            needRemove = parallelAdBean.getPrice() < adBean.getPrice();
                        }
                    }
                }
            }
            if (needRemove) {
                // This unit is removed after the loop, so the iterator is not disturbed.
                allAdBeanList.remove(parallelAdBean);
                log("checkIsTheBestAd: " + " 001 removeSelf isCompeteAd = " + (parallelAdBean.isCompeteAd() ? parallelAdBean : false));
                checkNeedSendLossNotification(parallelAdBean);
            }
            //无广告对象
        } else if (parallelAdBean.getStatus() == AdStatus.NO_AD || parallelAdBean.getStatus() == AdStatus.OUTTIME) {
            allAdBeanList.remove(parallelAdBean);
            log("checkIsTheBestAd: " + " 004");
            handleBiddingResult(parallelAdBean);
        }

        // The pruning above still runs once a winner exists, but the selection below does not.
        if (isParallelAdSuccess()) {
            return;
        }

        // A bidding unit that loaded now has its returned price and is reinserted by it. If no
        // price arrived, insertIntoSortList throws, and the unit, already removed, drops out of
        // the list.
        if (allAdBeanList.contains(parallelAdBean)) {
            if (parallelAdBean.isCompeteAd() && parallelAdBean.getStatus() == AdStatus.LOAD_SUCCESS) {
                allAdBeanList.remove(parallelAdBean);
                try {
                    insertIntoSortList(parallelAdBean, allAdBeanList);
                } catch (Exception ex) {
                    Log.e(TAG, "checkIsTheBestAd: has exception " + ex.getMessage());
                    ex.printStackTrace();
                }
            }
        }

        if (checkDestroyStatus()) {
            return;
        }

        log("checkIsTheBestAd: size = " + allAdBeanList.size() + ", hasBestAd = " + hasBestAd);
        if (hasBestAd) {
            log("checkIsTheBestAd: 已经产生最优广告，后续的逻辑无需执行");
            return;
        }

        // A non-empty list can only decide when its head has loaded; otherwise this waits for
        // results from higher-ranked units.
        if (allAdBeanList.size() >= 1) {
            //打印
            log("*********start*********");
            Iterator<ParallelAdBean> iterator = allAdBeanList.iterator();
            while (iterator.hasNext()) {
                ParallelAdBean next = iterator.next();
                log("*** " + next + " ***\n");
            }
            log("    ------------------------    ");
            Iterator<ParallelAdBean> iterator1 = mParallelAdBeanMap.keySet().iterator();
            while (iterator1.hasNext()) {
                ParallelAdBean next = iterator1.next();
                log("map: " + next);
            }
            log("**********end**********");
            ParallelAdBean bestSplashAd = allAdBeanList.get(0);
            //排在首位的广告已加载成功
            if (bestSplashAd.getStatus() == AdStatus.LOAD_SUCCESS) {
                if (allAdBeanList.size() > 1) {
                    //其余已拉取的广告按落败处理
                    for (int i = 1; i < allAdBeanList.size(); i++) {
                        ParallelAdBean showAd = allAdBeanList.get(i);
                        boolean contains = mParallelAdBeanMap.containsKey(showAd);
                        log("checkIsTheBestAd: bean = " + showAd + ", " + contains + ", " + mParallelAdBeanMap);
                        if (contains) {
                            handleBiddingResult(showAd);
                        }
                    }
                }
                // The flag is set before the message goes out, so checks queued behind it stop at
                // the hasBestAd test.
                hasBestAd = true;
                Message msgCheck1 = managerHandler.obtainMessage(MSG_MANAGER_FINISH_ALL);
                msgCheck1.obj = bestSplashAd;
                log("checkIsTheBestAd: 发消息通知 有 最优广告 = " + bestSplashAd);
                managerHandler.sendMessage(msgCheck1);
            }
        } else {
            //没有可用的广告，通知无最优广告
            Message msgCheck1 = managerHandler.obtainMessage(MSG_MANAGER_FINISH_ALL);
            msgCheck1.obj = null;
            log("checkIsTheBestAd: 发消息通知 无 最优广告");
            managerHandler.sendMessage(msgCheck1);
        }
        log(Thread.currentThread().getName() + " end 执行最优广告查询 checkIsTheBestAd: " + allAdBeanList.size() + ", " + parallelAdBean);
    }

    /**
     * Only bidding units with a mapped ad object are notified, with reason 1 and price -1. The
     * cast requires T to be a BaseAvd at runtime.
     */
    private void checkNeedSendLossNotification(ParallelAdBean belongAdBean) {
        log("checkNeedSendLossNotification " + belongAdBean);
        if (belongAdBean.isCompeteAd() && mParallelAdBeanMap.containsKey(belongAdBean)) {
            log("checkNeedSendLossNotification: " + " 002");
            BaseAvd mBestAd = (BaseAvd) mParallelAdBeanMap.get(belongAdBean);
            log("checkNeedSendLossNotification: " + " 003 = " + mBestAd);
            if (mBestAd != null) {
                int lossReason = 1;
                int price = -1;

                log("checkNeedSendLossNotification: sendLossNotification lossReason = " + lossReason + ", " + belongAdBean);
                mBestAd.sendLossNotification(price, lossReason, "");
            }
        }
    }

    /**
     * 处理落败的对象
     * @param outAdBean 落败的广告
     */
    private void handleBiddingResult(ParallelAdBean outAdBean) {
        // Loss reason by status: NO_AD gives 3, OUTTIME gives 2, and anything else, such as a
        // loaded unit that was beaten, gives 10001. Only bidding units with a mapped ad object are
        // notified.
        if (outAdBean == null) {
            Log.e(TAG, "handleBiddingResult: is null");
            return;
        }
        log("handleBiddingResult: isCompeteAd = " + (outAdBean.isCompeteAd() ? outAdBean : false));
        if (outAdBean.isCompeteAd() && mParallelAdBeanMap.containsKey(outAdBean)) {
            BaseAvd mBestAd = (BaseAvd) mParallelAdBeanMap.get(outAdBean);
            log("handleBiddingResult: " + " 005 = " + mBestAd);
            if (mBestAd != null) {
                int lossReason = 10001;
                if (outAdBean.getStatus() == AdStatus.NO_AD) {
                    lossReason = 3;
                } else if (outAdBean.getStatus() == AdStatus.OUTTIME) {
                    lossReason = 2;
                }
                log("handleBiddingResult: sendLossNotification " + lossReason + ", " + outAdBean);
                mBestAd.sendLossNotification(-1, lossReason, "");
            }
        }
    }

    /**
     * 插入集合，按照价格从大到小
     * @param parallelAdBean 要插入的广告
     * @param hasLoadedData 已排序的列表
     */
    private void insertIntoSortList(ParallelAdBean parallelAdBean, List<ParallelAdBean> hasLoadedData) throws Exception {
        // A unit still priced -1 cannot be placed, so it throws. Example: inserting 200 into [300,
        // -1, 150, 100] stops at 150 (index 2) and gives [300, -1, 200, 150, 100]; bidding entries
        // are never used as the insertion point, and with no match the unit is appended.
        if (parallelAdBean.getPrice() == -1) {
            throw new Exception("It is a bad bean with price is -1");
        }
        int index = -1;
        for (int i = 0; i < hasLoadedData.size(); i++) {
            ParallelAdBean item = hasLoadedData.get(i);
            if (item.getPrice() != -1 && item.getPrice() <= parallelAdBean.getPrice()) {
                index = i;
                break;
            }
        }
        log("insertIntoSortList: index = " + index);
        if (index != -1) {
            hasLoadedData.add(index, parallelAdBean);
        } else {
            hasLoadedData.add(parallelAdBean);
        }
    }

    /**
     * 销毁所有线程
     */
    public void destroy() {
        // The flag is set first so handlers and the manager drop further work; then the ad objects
        // are destroyed, all group threads quit, and the manager quits last.
        log("destroy: ");
        hasDestroy = true;
        //销毁所有广告
        destroyAllParallelAd(null);
        //销毁当前的队列
        destroyAllAdHandler(-1);
        destroyManagerHandler();
    }

    /**
     * Pending checks and FINISH_ALL are discarded, then the looper is quit the same way as the
     * group threads; the field itself is kept.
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

    /**
     * 激活广告的方法
     */
    protected abstract void applyAvd(Context context, AvdParallelCallBack callBack, ViewGroup container, Map<String, Object> splashMap, T ad, ParallelAdBean parallelAdBean);

    /**
     * 返回广告类型
     */
    protected abstract int getAdType();

    /**
     * 获取 高速广告 配置
     */
    protected abstract ParallelStrategyBean.ParallelBean getParallelBean(Context context);

    /**
     * 销毁广告
     * @param ad
     */
    protected abstract void destroyAd(T ad);

    /**
     * 从信息Map中获取关联的belongAd
     * @param ad
     * @return
     */
    protected abstract Object getValueFromInfoMap(T ad);

    /**
     * 高速广告统计
     */
    public abstract void handleParallelAdStatistic(Context context, int event, Map<String, Object> params, int adPosition, boolean isNow);

    /**
     * 展示广告
     * @param rootView
     * @return
     */
    public abstract boolean showAd(final ViewGroup rootView);

    /**
     * May be set at any time, since group threads read it only when events arrive; null turns
     * forwarding off.
     */
    public void setCallBackForAdAction(CallBackForAdAction callBackForAdAction) {
        mCallBackForAdAction = callBackForAdAction;
    }

    /**
     * onHandle and onAdDismiss fire only for the winning ad, while onRemember fires on any
     * successful platform 50 load.
     */
    public interface CallBackForAdAction {
        /**
         * 广告展示回调
         * @param event
         * @param params
         */
        void onHandle(int event, Map<String, Object> params);

        /**
         * 记录小米广告时间
         */
        void onRemember();

        /**
         * 广告关闭
         */
        void onAdDismiss();
    }
}
