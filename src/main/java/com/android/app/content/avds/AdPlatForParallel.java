/*
 * Runs a price-driven parallel load of ads for one logical platform. The given ads are sorted, and
 * in each round (at most MAX_ROWS rounds) up to MAX_COLUMNS of them are chosen and loaded, each on
 * its own HandlerThread with a timeout. Every ad's outcome is funnelled to a single manager
 * thread, where checkIsTheBestAd drops lower-priced rivals and closes the round once every chosen
 * ad has finished. The manager thread then narrows the remaining candidates and either starts the
 * next round or picks the best loaded ad by price. At that point it posts the caller's Runnable to
 * the main thread, sends loss notices and quits handler threads. Subclasses supply the ad type,
 * how an ad is applied, destroyed and shown, and statistics; destroy() stops everything and must
 * be the last call.
 */
package com.android.app.content.avds;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.android.app.content.avds.config.AdPubConfig;
import com.galtenor.kxqp.info.DualaidApkInfoUser;
import com.galtenor.kxqp.splash.bean.AdStatus;
import com.galtenor.kxqp.splash.bean.ParallelAdBean;
import com.galtenor.kxqp.splash.bean.ParallelStrategyBean;
import com.galtenor.kxqp.splash.bean.ParellelAdLevelResultBean;
import com.galtenor.kxqp.util.LogUtil;
import com.sollevia.clouds.help.VipStatus;
import com.sollevia.clouds.help.FeatureFlags;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 一个逻辑平台下的广告并行拉取器
 * 1、按轮次从该平台的广告列表中取出一批广告并行拉取
 * 2、每个广告有自己的handler线程，拉取结果统一交给manager线程处理
 * 3、按价格选出本平台的最优广告
 */
public abstract class AdPlatForParallel<T> {

    public static final String TAG = "AdPlatForParallel";

    /**
     * Codes 1000–1003 are handled by each ad's own handler thread; the ad callback's status values
     * are also compared against MSG_OUTTIME and MSG_LOAD_SUCCESS below.
     */
    private static final int MSG_LOAD_AD = 1000;//开始拉取
    private static final int MSG_OUTTIME = 1001;//拉取广告超时
    private static final int MSG_LOAD_SUCCESS = 1002;//拉取成功后填充
    private static final int MSG_LOAD_FAILED = 1003;//拉取失败后不填充
    /**
     * Handled only by managerHandler. POST_RESULT carries the finished ParallelAdBean in msg.obj
     * and runs checkIsTheBestAd. POST_NEXT carries nothing and closes the current round.
     */
    private static final int MSG_MANAGER_POST_RESULT = 10000;//结果通知
    private static final int MSG_MANAGER_POST_NEXT = 10001;//下一步操作

    /**
     * Written into the callback map in onAdHandle for competing ads with a known price, so
     * statistics and the outer callback see the winning price.
     */
    public static final String KEY_WIN_PRICE = "win_price";
    public static final String KEY_AD_STATUS = "adStatus";
    public static final String KEY_LOAD_AD_START_TIME = "startTime";


    //本层结果的tag
    private String adTag;

    //逻辑平台
    private String LOGIC_PLAT;
    //支持的广告平台
    private int AD_PLAT;

    //最多广告并行数量默认为8
    private int MAX_COLUMNS = 8;
    //最多几轮拉取
    private int MAX_ROWS = 3;
    //当前拉取广告的轮次
    private int CURRENT_LOAD_ROW = 0;

    //该逻辑平台下排序后的全部广告
    private final List<ParallelAdBean> allAdBeanList = Collections.synchronizedList(new ArrayList<>());
    //待处理的广告列表
    private List<ParallelAdBean> handleAdBeanList = Collections.synchronizedList(new ArrayList<>());
    //已经拉取成功的广告
    private final List<ParallelAdBean> lossAdBeanListPlaceholder = null;
    /**
     * Filled on the manager thread when a round closes, from the beans still in that round whose
     * status is LOAD_SUCCESS; after the last round it is price-sorted and its first entry becomes
     * the winner.
     */
    private final List<ParallelAdBean> loadSuccessAdBeanList = Collections.synchronizedList(new ArrayList<>());
    //需要发送竞价失败通知的广告
    private final List<ParallelAdBean> lossAdBeanList = Collections.synchronizedList(new ArrayList<>());

    //每个AdBean对应的handler
    private final Map<ParallelAdBean, Handler> allHandlerMap = new HashMap<>();

    //已创建的广告对象，destroy时全部销毁
    public ConcurrentHashMap<ParallelAdBean, T> mParallelAdBeanMap = new ConcurrentHashMap<>();

    //handler所在的线程为manager线程，在这里处理拉取结束事件，接收各个ad的拉取结果
    private Handler managerHandler;
    //主线程handler
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    //本层拉取结束后执行
    private Runnable mRunnable;
    //存放请求数据结果
    private ParellelAdLevelResultBean parellelAdLevelResultBean;
    //本次拉取结果的数据结构
    private ParellelAdLevelResultBean.ResultsDTO resultsDTO;

    //是否释放过，释放过就不再执行任何任务
    private boolean hasDestroy;
    //本轮取出的广告列表
    private List<ParallelAdBean> adForLoadList;
    //广告位置
    protected int adPosition;
    //最优的广告对象(类型由子类决定)
    protected T bestParallelAd;
    //本层广告产生的最优广告
    private ParallelAdBean mBestParallelBean;
    //外层需要处理的一些事件
    private CallBackForAdAction mCallBackForAdAction;

    //为true时把广告状态的修改放到manager线程执行
    private boolean FIX_MULTI_BUG = true;
    //本轮已经产生最优广告,防止此逻辑多次执行
    boolean hasBestAd = false;

    public String getLOGIC_PLAT() {
        return LOGIC_PLAT;
    }

    public int getAD_PLAT() {
        return AD_PLAT;
    }

    /**
     * Null until the final round ends with at least one loaded ad, and cleared again whenever
     * loadMultiAd starts a round.
     */
    public T getBestAd() {
        return bestParallelAd;
    }

    public ParallelAdBean getBestParallelBean() {
        return mBestParallelBean;
    }

    /**
     * The tag combines the subclass type name, logical platform, result tag and round number, so
     * interleaved lines from several instances and threads can be told apart; nothing is written
     * unless LogUtil.isDebug is set.
     */
    public void log(String msg) {
        if (LogUtil.isDebug) {
            LogUtil.i(TAG + getAdTypeName() + "-" + LOGIC_PLAT + "-" + adTag + "-" + CURRENT_LOAD_ROW, msg);
        }
    }

    /**
     * Unlike log, errors are written whatever the debug flag.
     */
    public void loge(String msg) {
        LogUtil.e(TAG + getAdTypeName() + "-" + LOGIC_PLAT + "-" + adTag + "-" + CURRENT_LOAD_ROW, msg);
    }

    //取出的广告分段列表
    private List<List<ParallelAdBean>> sectionArrayList = new ArrayList<>();

    //取出广告列表写开屏并行以及判断当层返回条件
    public boolean initAndLoad(Context context, int adPosition, List<ParallelAdBean> adModelList,
                               String strategy, ParellelAdLevelResultBean parellelAdLevelResultBean, Runnable mRunnable) {
        // The configured count replaces the default of 8 only when it is positive; zero or
        // negative keeps 8.
        int adParallelNum = AdNewConfigUtil.getAdParallelNum();
        if (parellelAdLevelResultBean != null) {
            this.adTag = parellelAdLevelResultBean.getTag();
        }
        log("initAndLoad: " + (adModelList != null ? !adModelList.isEmpty() ? adModelList.get(0).getLogicPlat() : 0 : null)
                + ", strategy = " + strategy + ", adParallelNum = " + adParallelNum + ", tag = " + adTag);
        this.mRunnable = mRunnable;
        this.adPosition = adPosition;
        this.parellelAdLevelResultBean = parellelAdLevelResultBean;
        // parellelAdLevelResultBean must be non-null, since its result list is replaced here
        // before the empty-input check; each closed round later appends one ResultsDTO to this
        // list.
        this.parellelAdLevelResultBean.setResults(Collections.synchronizedList(new ArrayList<>()));
        // With no ads or no strategy nothing is loaded. The Runnable runs synchronously on the
        // caller's thread and false is returned, so the caller must not wait for a later post.
        if (adModelList == null || adModelList.isEmpty() || TextUtils.isEmpty(strategy)) {
            if (this.mRunnable != null) {
                this.mRunnable.run();
            }
            return false;
        }
        //以配置的并行数为准
        if (adParallelNum > 0) {
            MAX_COLUMNS = adParallelNum;
        }
        // Every bean is taken to share the first bean's logical platform and ad platform; these
        // values tag logs, thread names and the ResultsDTO.
        LOGIC_PLAT = adModelList.get(0).getLogicPlat();
        AD_PLAT = adModelList.get(0).getAdPlat();
        allAdBeanList.clear();
        allAdBeanList.addAll(adModelList);
        handleAdBeanList.clear();
        // The full list is ordered by ParallelAdBean's own compareTo, and handleAdBeanList starts
        // as a copy in that order. Later rounds narrow it around the positions of beans that
        // finished.
        Collections.sort(allAdBeanList);
        handleAdBeanList.addAll(allAdBeanList);
        log("initAndLoad: all list size = " + allAdBeanList.size() + ", MAX_COLUMNS = " + MAX_COLUMNS);
        // Rounds are numbered from 1. The increment must come before choseAdForLoad, which stamps
        // the new ResultsDTO with the round and, on the final round, takes the last bean of each
        // section.
        CURRENT_LOAD_ROW++;
        adForLoadList = choseAdForLoad(handleAdBeanList);
        // sortByPrice switches each chosen bean to price comparison before sorting, so the round
        // list is in price order before any result arrives; checkIsTheBestAd treats position 0 as
        // the current leader.
        sortByPrice(adForLoadList);

        // One manager thread per instance runs every result check and round transition. It is
        // created before loadMultiAd so the ad handlers already have a target for their results.
        HandlerThread mThread = new HandlerThread("managerThread_" + this.adPosition);
        mThread.start();
        managerHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String name = getLooper().getThread().getName();
                switch (msg.what) {
                    case MSG_MANAGER_POST_RESULT:
                        ParallelAdBean canPostAdBean = (ParallelAdBean) msg.obj;
                        // Status changes posted to this same queue before the POST_RESULT message
                        // have already run, so the check sees the bean's final status.
                        checkIsTheBestAd(canPostAdBean);
                        break;
                    case MSG_MANAGER_POST_NEXT:
                        log("MSG_MANAGER_POST_NEXT: all list size = " + handleAdBeanList.size() +
                                ", CURRENT_LOAD_ROW = " + CURRENT_LOAD_ROW + ", adForLoadList size = " + adForLoadList.size());
                        // When the round took every remaining candidate, nothing is left to
                        // narrow: loaded beans are recorded and the candidate list is emptied,
                        // which ends loading below.
                        if (adForLoadList.size() == handleAdBeanList.size()) {
                            //本轮取出的广告就是剩余的全部广告，记录成功的广告后清空待处理列表
                            for (ParallelAdBean adBean : adForLoadList) {
                                if (adBean.getStatus() == AdStatus.LOAD_SUCCESS) {
                                    //记录拉取成功的广告
                                    loadSuccessAdBeanList.add(adBean);
                                }
                            }
                            handleAdBeanList.clear();
                        } else {
                            // Otherwise each bean still in the round narrows handleAdBeanList by
                            // its own position, and each later bean is looked up in the already
                            // narrowed list. Example under the price strategy: candidates
                            // [a,b,c,d,e] and round [a,c,e]. a fails, leaving [b,c,d,e]; c loaded
                            // at index 1, leaving [b]; e is no longer found (indexOf -1) and is
                            // skipped.
                            for (ParallelAdBean adBean : adForLoadList) {
                                int indexOf = handleAdBeanList.indexOf(adBean);
                                log("MSG_MANAGER_POST_NEXT: indexOf = " + indexOf + ", size = " + handleAdBeanList.size() + ", " + adBean);
                                if (indexOf >= 0 && indexOf < handleAdBeanList.size()) {
                                    if (adBean.getStatus() == AdStatus.LOAD_SUCCESS) {
                                        loadSuccessAdBeanList.add(adBean);
                                        // Under the price strategy, a loaded bean keeps only the
                                        // candidates ranked before it and a failed bean keeps only
                                        // those after it; other strategies do the reverse. Beans
                                        // already dropped by checkIsTheBestAd were removed from
                                        // handleAdBeanList too, so they are not found here.
                                        if (TextUtils.equals(strategy, ParallelStrategyBean.TAG_STRATEGY_PRICE)) {
                                            if (indexOf >= 0 && indexOf < handleAdBeanList.size()) {
                                                //拿到下一轮需要操作的广告范围，不包含本次获得广告以及之后的广告
                                                handleAdBeanList = handleAdBeanList.subList(0, indexOf);
                                            }
                                        } else {
                                            if (++indexOf >= 0 && indexOf < handleAdBeanList.size()) {
                                                //拿到下一轮需要操作的广告范围，只包含本次广告之后的广告
                                                handleAdBeanList = handleAdBeanList.subList(indexOf, handleAdBeanList.size());
                                            }
                                        }
                                    } else {
                                        if (TextUtils.equals(strategy, ParallelStrategyBean.TAG_STRATEGY_PRICE)) {
                                            // When the failed bean is the last candidate, the
                                            // incremented index equals the size and the list is
                                            // left unchanged.
                                            if (++indexOf >= 0 && indexOf < handleAdBeanList.size()) {
                                                //拿到下一轮需要操作的广告范围，只包含本次广告之后的广告
                                                handleAdBeanList = handleAdBeanList.subList(indexOf, handleAdBeanList.size());
                                            }
                                        } else {
                                            if (indexOf >= 0 && indexOf < handleAdBeanList.size()) {
                                                //拿到下一轮需要操作的广告范围，不包含本次获得广告
                                                handleAdBeanList = handleAdBeanList.subList(0, indexOf);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // The round's selection is emptied so that the next choseAdForLoad result
                        // replaces it; the beans stay referenced from handleAdBeanList and
                        // loadSuccessAdBeanList.
                        adForLoadList.clear();
                        log("MSG_MANAGER_POST_NEXT: all list size = " + handleAdBeanList.size() + ", CURRENT_LOAD_ROW = " + CURRENT_LOAD_ROW);
                        if (!handleAdBeanList.isEmpty()) {
                            log("MSG_MANAGER_POST_NEXT startIndex = " + handleAdBeanList.get(0));
                            log("MSG_MANAGER_POST_NEXT endIndex = " + handleAdBeanList.get(handleAdBeanList.size() - 1));
                        }
                        // One ResultsDTO per round is appended, carrying the detail rows that
                        // checkIsTheBestAd added while results came in.
                        parellelAdLevelResultBean.getResults().add(resultsDTO);

                        // Loading stops after MAX_ROWS rounds or when no candidates remain.
                        // Whenever this test fails, the round is below MAX_ROWS, so the else-if
                        // branch always runs.
                        if (CURRENT_LOAD_ROW >= MAX_ROWS || handleAdBeanList.size() == 0) {
                            if (loadSuccessAdBeanList.size() > 0) {
                                // The winner is whichever loaded bean the price order puts first;
                                // its ad object is looked up in mParallelAdBeanMap, which holds
                                // only ads that were created.
                                sortByPrice(loadSuccessAdBeanList);
                                mBestParallelBean = loadSuccessAdBeanList.get(0);
                                bestParallelAd = mParallelAdBeanMap.get(mBestParallelBean);
                                log("MSG_MANAGER_POST_NEXT: 产生了本平台的最优广告：" + mBestParallelBean
                                        + ", " + bestParallelAd);
                            } else {
                                log("MSG_MANAGER_POST_NEXT: 本平台无最优广告");
                            }
                            //本层拉取结束，在主线程执行后续事件
                            log(name + "MSG_MANAGER_POST_NEXT  mRunnable = " + mRunnable);
                            if (mRunnable != null) {
                                // The caller's Runnable goes to the main thread. It is posted
                                // before the loss notices and handler teardown run on this thread,
                                // so the two can overlap.
                                uiHandler.post(mRunnable);
                            }
                            //①向竞价失败的广告发送失败通知
                            sendLossNotification(mBestParallelBean);
                            //②销毁最优广告对应的handler，没有最优广告时销毁所有handler
                            destroyAllAdHandler(mBestParallelBean);
                        } else if (CURRENT_LOAD_ROW < MAX_ROWS) {
                            // The next round chooses from the narrowed candidates, price-sorts
                            // them and loads them; loadMultiAd clears hasBestAd, so
                            // checkIsTheBestAd can close this round as well.
                            CURRENT_LOAD_ROW++;
                            adForLoadList = choseAdForLoad(handleAdBeanList);
                            sortByPrice(adForLoadList);
                            loadMultiAd(context, adForLoadList);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
        // The first round is started from the caller's thread; all ad work then runs on the per-ad
        // threads.
        loadMultiAd(context, adForLoadList);
        return true;
    }

    /**
     * 选取本轮要拉取的广告列表
     * 这里的逻辑为
     * 1、取出广告列表的size
     * 2、判断是否不大于本轮次最大加载列数MAX_COLUMNS
     * 3、如果不大于则每个广告单独成为一段
     * 4、否则按步长把列表分成最多MAX_COLUMNS段，每段取出一个广告
     */

    private List<ParallelAdBean> choseAdForLoad(List<ParallelAdBean> list) {
        // Rebuilds the sections and starts a fresh ResultsDTO stamped with the current round, so
        // it is called once per round after CURRENT_LOAD_ROW is incremented. Both callers pass a
        // non-empty list; an empty one would give no sections and an empty selection.
        sectionArrayList.clear();
        resultsDTO = new ParellelAdLevelResultBean.ResultsDTO();
        resultsDTO.setLevel(CURRENT_LOAD_ROW);
        resultsDTO.setAdPlat(AD_PLAT);
        resultsDTO.setLogicPlat(LOGIC_PLAT);
        resultsDTO.setDetail(new ArrayList<>());
        log("AD_POST_DEBUG choseAdForLoad: resultsDTO = " + resultsDTO + ", list.size = " + list.size() + ", MAX_COLUMNS = " + MAX_COLUMNS);
        int size = list.size();
        int step = 0;
        // When there are at most MAX_COLUMNS candidates, each one is its own section and all of
        // them are loaded this round.
        if (size <= MAX_COLUMNS) {
            for (ParallelAdBean adBean : list) {
                List<ParallelAdBean> objects = new ArrayList<>();
                objects.add(adBean);
                sectionArrayList.add(objects);
            }
        } else {
            // Larger lists are cut into runs of length step. A ratio below 2 gives step 1, so only
            // the first MAX_COLUMNS candidates get sections. Example: 12 candidates and 8 columns
            // give a ratio of 1.5 and step 1, so there are eight one-bean sections for indexes
            // 0–7, and indexes 8–11 are not taken this round.
            double value = size * 1.0 / MAX_COLUMNS;
            log("choseAdForLoad: value = " + value);
            double ceil = value >= 2 ? Math.ceil(value) : 1;
            step = (int) ceil;
            log("choseAdForLoad: ceil = " + ceil + ", step = " + step + ", MAX_ROWS = " + MAX_ROWS + ", CURRENT_LOAD_ROW = " + CURRENT_LOAD_ROW);
            List<ParallelAdBean> collection = new ArrayList<>();
            collection.addAll(list);

            int fromIndex = 0;
            // Example: 20 candidates and 8 columns give a ratio of 2.5 and step 3. For i=1..6 the
            // sections are [0,3), [3,6) … [15,18); at i=7 fromIndex is 18 and 18+3 ≥ 20, so the
            // tail [18,20) becomes the last section and the loop stops with 7 sections.
            for (int i = 1; i <= MAX_COLUMNS; i++) {
                if (fromIndex < list.size() && (fromIndex + step) < list.size()) {
                    List<ParallelAdBean> cc = new ArrayList<>();
                    List<ParallelAdBean> result = list.subList(fromIndex, fromIndex + step);
                    log("choseAdForLoad: addAll subList = [" + fromIndex + ", " + (fromIndex + step) + "), size = " + result.size());
                    cc.addAll(result);
                    sectionArrayList.add(cc);
                    fromIndex = fromIndex + step;
                } else if ((fromIndex + step) >= list.size()) {
                    List<ParallelAdBean> cc = new ArrayList<>();
                    List<ParallelAdBean> result = list.subList(fromIndex, list.size());
                    log("end choseAdForLoad: addAll subList = [" + fromIndex + ", " + list.size() + "), size = " + result.size());
                    cc.addAll(result);
                    sectionArrayList.add(cc);
                    break;
                } else if (fromIndex >= list.size()) {
                    //fromIndex已超出列表范围，不再取值
                    loge("choseAdForLoad: fromIndex >= list.size, fromIndex = " + fromIndex + ", list.size = " + list.size());
                    break;
                }
            }
        }
        log("end: sectionArrayList size = " + sectionArrayList.size() + ", step = " + step + ", MAX_ROWS = " + MAX_ROWS + ", CURRENT_LOAD_ROW = " + CURRENT_LOAD_ROW);
        List<ParallelAdBean> result = new ArrayList<>();
        // One bean is taken from each section. With price comparison it is the first bean, except
        // on the final round where it is the last; without price comparison it is always the last.
        // The flag is read from the section's first bean, and sortByPrice has set it to true for
        // any bean chosen in an earlier round.
        for (List<ParallelAdBean> sublist : sectionArrayList) {
            boolean priceCompare = sublist.get(0).getUsePriceCompare();
            ParallelAdBean adBean;
            if (priceCompare) {
                adBean = CURRENT_LOAD_ROW == MAX_ROWS ?  sublist.get(sublist.size() - 1) : sublist.get(0);
            } else {
                adBean = sublist.get(sublist.size() - 1);
            }
            result.add(adBean);
        }
        log("choseAdForLoad: " + result.size());
        return result;
    }

    /**
     * Each bean is switched to price comparison before sorting, so the order depends on
     * ParallelAdBean.compareTo honouring that flag. The flag stays set on those bean objects for
     * later sorts and for choseAdForLoad. A null or empty list is left untouched.
     */
    public static void sortByPrice(List<ParallelAdBean> initList) {
        if (initList == null || initList.isEmpty()) {
            return;
        }
        for (ParallelAdBean parallelAdBean : initList) {
            parallelAdBean.setUsePriceCompare(true);
        }
        Collections.sort(initList);
    }

    //本次广告加载事件是否成功了，由全层同步
    public boolean isParallelAdSuccess() {
        // True only after the final round produced a winner, until the next loadMultiAd clears
        // bestParallelAd.
        return bestParallelAd != null;
    }

    //销毁除adBean以外所有已创建的并行广告
    private void destroyAllParallelAd(ParallelAdBean adBean) {
        // destroy() passes null, so the identity skip matches no key, because ConcurrentHashMap
        // keys are never null. Ad objects are destroyed only when a winner exists and its platform
        // is not 50. In every case the map is cleared afterwards, also after an exception, so
        // later lookups such as sendLossNotification find nothing.
        log("destroyAllParallelAd: " + adBean + ", " + mBestParallelBean + ", mParallelAdBeanMap.size = " + (mParallelAdBeanMap != null ? mParallelAdBeanMap.size() : 0));
        try {
            for (ParallelAdBean bean : ((AbstractMap<ParallelAdBean, T>) mParallelAdBeanMap).keySet()) {
                log("destroyAllParallelAd: adBean=" + bean);
                //跳过传入的广告
                if (adBean == bean) {
                    continue;
                }
                if (mBestParallelBean == null || mBestParallelBean.getAdPlat() == 50) {
                    //没有最优广告或最优广告为平台50（小米）时不销毁
                    continue;
                }
                T splashAvd = mParallelAdBeanMap.get(bean);
                log("destroyAllParallelAd: " + splashAvd);
                handleDestory(splashAvd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        log("destroyAllParallelAd: mParallelAdBeanMap clear");
        mParallelAdBeanMap.clear();
    }

    private void handleDestory(T splashAvd) {
        // The winning ad is destroyed on the main thread through uiHandler; any other ad is
        // destroyed right away on the calling thread, either an ad handler thread or the thread
        // that called destroy(). Exceptions from destroyAd are printed and swallowed.
        if (checkIsBestAd(splashAvd)) {
            uiHandler.post(() -> {
                try {
                    destroyAd(splashAvd);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } else {
            try {
                destroyAd(splashAvd);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //传入的广告是否为最优广告
    private boolean checkIsBestAd(T adBean) {
        // Reference comparison, so a null argument counts as the best ad while no winner exists.
        boolean result = adBean == bestParallelAd;
        log("checkIsBestAd: result = " + result + ", " + adBean + ", " + bestParallelAd);
        return result;
    }

    //销毁传入广告对应的handler，传入null时销毁所有handler
    private void destroyAllAdHandler(ParallelAdBean adBean) {
        // Each handler owns a HandlerThread started in loadMultiAd. Pending messages such as armed
        // timeouts are removed first, then the looper is quit, which ends the thread. quitSafely
        // on API 18 and later still delivers messages that are already due; quit drops them all.
        log("destroyAllAdHandler: " + adBean);
        try {
            if (adBean == null) {
                for (ParallelAdBean value : allHandlerMap.keySet()) {
                    Handler handler = allHandlerMap.get(value);
                    handler.removeCallbacksAndMessages(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        handler.getLooper().quitSafely();
                    } else {
                        handler.getLooper().quit();
                    }
                }
                allHandlerMap.clear();
            } else {
                Handler handler = allHandlerMap.get(adBean);
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        handler.getLooper().quitSafely();
                    } else {
                        handler.getLooper().quit();
                    }
                    allHandlerMap.remove(adBean);
                }
            }
        } catch (ConcurrentModificationException concurrentModificationException) {
            concurrentModificationException.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the per-round flags, so each round starts unfinished and with no winner. Each chosen
     * bean then gets its own HandlerThread and handler, is sent MSG_LOAD_AD and is registered in
     * allHandlerMap.
     */
    public void loadMultiAd(Context context, List<ParallelAdBean> splashAdModels) {
        log("loadMultiSplash: " + context + ", " + hasBestAd);
        hasDestroy = false;
        bestParallelAd = null;
        hasBestAd = false;

        for (ParallelAdBean adBean : splashAdModels) {
            // Thread names carry the round, logical platform and ad id, and show up in every
            // handler log line.
            String name = getAdHandlerThreadName(adBean.getLogicPlat() + "_" + adBean.getAdId());
            HandlerThread mThread = new HandlerThread(name);
            mThread.start();
            Handler handler = new Handler(mThread.getLooper()) {
                // The ad object created on MSG_LOAD_AD, kept per handler so that the later timeout
                // or failure message destroys the same object.
                private T splashAvd;

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    String name = getLooper().getThread().getName();
                    //已销毁则不再处理
                    log(name + " handleMessage: " + msg.what + ", " + adBean + ", hasDestroy = " + hasDestroy);
                    // Every message is dropped once destroy() has set hasDestroy.
                    if (checkDestroyStatus()) {
                        return;
                    }
                    switch (msg.what) {
                        //拉取
                        case MSG_LOAD_AD:
                            log(name + " handleMessage: MSG_LOAD_AD " + adBean + ", " + hasDestroy);
                            if (checkDestroyStatus()) {
                                return;
                            }
                            log(name + " 开始拉取 = " + adBean);
                            int platId = adBean.getAdPlat();
                            // A null factory, or a factory that returns no ad object, marks the
                            // bean NO_AD and reports through MSG_LOAD_FAILED, which closes it like
                            // any other failure.
                            AvdsFactory adFactory = InitFactory.initAdFactory(context, platId);
                            log("handleMessage: adFactory = " + adFactory);
                            // Statistics are sent only when the feature flag is on; the factory
                            // entry is 1 when a factory was found and 0 when not.
                            if (FeatureFlags.isStatisticEnabled()) {
                                Map<String, Object> map = new HashMap<>();
                                map.put("adPlat", platId);
                                map.put("adId", adBean.getAdId());
                                map.put("tag", adBean.getTag());
                                map.put("factory", adFactory == null ? 0 : 1);
                                //====统计代码====
                                handleParallelAdStatistic(context.getApplicationContext(), 1007, map, adPosition, adBean.getIs_now());
                            }
                            if (adFactory != null) {
                                adFactory.setAd_source(adBean.getAdPlat());
                                //由工厂创建对应类型的广告对象
                                splashAvd = adFactory.getAD(getAdType());
                                //splashAvd可能为空
                                if (splashAvd != null) {
                                    log("mParallelAdBeanMap put = " + adBean);
                                    mParallelAdBeanMap.put(adBean, splashAvd);
                                }

                                log(name + " handleMessage: splashAvd = " + splashAvd + ", " + adBean);
                                if (splashAvd != null) {
                                    // The timeout is armed before applyAvd so it covers the whole
                                    // load; out_time is in milliseconds for sendMessageDelayed.
                                    // Handling MSG_LOAD_SUCCESS or MSG_LOAD_FAILED cancels it, and
                                    // if it fires first it removes those pending messages.
                                    Message outTimeMessage = obtainMessage(MSG_OUTTIME);
                                    outTimeMessage.obj = adBean;
                                    long timeout = adBean.getOut_time();
                                    sendMessageDelayed(outTimeMessage, timeout);
                                    Map<String, Object> map = new HashMap<>();
                                    String adId = adBean.getAdId();
                                    log("adPlat = " + platId + ", adId = " + adId);
                                    map.put("adId", adId);
                                    map.put("adPlat", platId);
                                    map.put("oaid", DualaidApkInfoUser.getOAID(context));
                                    // STARTED counts as unfinished in checkIsTheBestAd, so the
                                    // round cannot close while this ad is still loading.
                                    adBean.setStatus(AdStatus.STARTED);
                                    try {
                                        // applyAvd starts the load, and results come back through
                                        // this callback. With FIX_MULTI_BUG set, status and price
                                        // changes from it are posted to managerHandler, so they
                                        // are ordered with checkIsTheBestAd.
                                        applyAvd(context, new AvdParallelCallBack() {
                                            @Override
                                            public void onAdHandle(int status, Map<String, Object> map) {
                                                super.onAdHandle(status, map);
                                                // The bean is recovered from the ad object through
                                                // the subclass rather than from the captured adBean.
                                                // Anything that is not a ParallelAdBean makes the
                                                // whole callback a no-op.
                                                Object o = getValueFromInfoMap(splashAvd);
                                                ParallelAdBean adBean1 = o instanceof ParallelAdBean ? (ParallelAdBean) o : null;
                                                String name = getLooper().getThread().getName();
                                                log(name + " onAdHandle: belongAdBean = " + adBean1 + ", action = " + status +
                                                        ", " + bestParallelAd + ", " + splashAvd + ", hasDestroy = " + hasDestroy);
                                                if (adBean1 != null) {
                                                    AdStatus adBeanStatus = adBean1.getStatus();
                                                    // For status 1004, a competing ad with a known price
                                                    // writes its price under KEY_WIN_PRICE into the
                                                    // callback's map, which then goes to statistics and
                                                    // the outer callback.
                                                    if (1004 == status) {
                                                        if (adBean1.isCompeteAd() && adBean1.getPrice() != -1) {
                                                            map.put(KEY_WIN_PRICE, adBean1.getPrice());
                                                        }
                                                    }
                                                    map.put("price_param", adBean1.getPrice());
                                                    map.put("tag", adBean1.getTag());
                                                    //====统计代码====
                                                    handleParallelAdStatistic(context.getApplicationContext(), status, map, adPosition, adBean1.getIs_now());
                                                    //已销毁则不再处理
                                                    if (checkDestroyStatus()) {
                                                        return;
                                                    }
                                                    log("onAdHandle: splash status = " + adBeanStatus + ", " + adBean1);
                                                    // A bean that already timed out gets only its status
                                                    // overwritten on the manager thread and sends no new
                                                    // result, so its round outcome is reported once. A
                                                    // status equal to MSG_OUTTIME sets LOAD_SUCCESS, and
                                                    // one equal to MSG_LOAD_SUCCESS sets NO_AD.
                                                    if (adBeanStatus == AdStatus.OUTTIME) {
                                                        if (status == MSG_OUTTIME) {
                                                            //已超时的广告只更新状态，不再通知拉取结果
                                                            if (adBean1 != null) {
                                                                if (FIX_MULTI_BUG) {
                                                                    managerHandler.post(() -> {
                                                                        adBean1.setStatus(AdStatus.LOAD_SUCCESS);
                                                                    });
                                                                } else {
                                                                    adBean1.setStatus(AdStatus.LOAD_SUCCESS);
                                                                }
                                                            }
                                                        } else if (status == MSG_LOAD_SUCCESS) {
                                                            if (adBean1 != null) {
                                                                if (FIX_MULTI_BUG) {
                                                                    managerHandler.post(() -> {
                                                                        adBean1.setStatus(AdStatus.NO_AD);
                                                                    });
                                                                } else {
                                                                    adBean1.setStatus(AdStatus.NO_AD);
                                                                }
                                                            }
                                                        }
                                                        return;
                                                    }
                                                    // Callback status values are matched against the
                                                    // handler's own codes: a status equal to MSG_OUTTIME
                                                    // is handled as a fill and a status equal to
                                                    // MSG_LOAD_SUCCESS as no fill.
                                                    switch (status) {
                                                        case MSG_OUTTIME:
                                                            // A bean with unknown price (-1) takes the price the
                                                            // ad reports under "price"; the value must be an
                                                            // Integer for the cast. The update is posted to the
                                                            // manager thread before the status change below, so
                                                            // checkIsTheBestAd already sees the new price.
                                                            if (adBean1.getPrice() == -1) {
                                                                if (map != null) {
                                                                    Object priceObject = map.get("price");
                                                                    log("onAdHandle: priceObject = " + priceObject);
                                                                    if (priceObject != null) {
                                                                        int price = (int) priceObject;
                                                                        log("onAdHandle: 竞价类 ad 返回，重置价格：" + price);
                                                                        if (adBean1 != null) {
                                                                            if (FIX_MULTI_BUG) {
                                                                                managerHandler.post(() -> {
                                                                                    adBean1.setPrice(price);
                                                                                });
                                                                            } else {
                                                                                adBean1.setPrice(price);
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }

                                                            // For ad platform 50, every fill also calls the
                                                            // outer callback's onRemember.
                                                            if (adBean1.getAdPlat() == 50) {
                                                                log("remember xiaomi ad time");
                                                                if (mCallBackForAdAction != null) {
                                                                    mCallBackForAdAction.onRemember();
                                                                }
                                                            }

                                                            if (adBean1 != null) {
                                                                log("onAdHandle LOAD_SUCCESS: " + adBean1);
                                                                if (FIX_MULTI_BUG) {
                                                                    // The status is set on the manager thread first, and
                                                                    // only then is MSG_LOAD_SUCCESS sent. Handling it
                                                                    // sends MSG_MANAGER_POST_RESULT, which therefore
                                                                    // always arrives after the status change.
                                                                    managerHandler.post(() -> {
                                                                        log("managerHandler onAdHandle LOAD_SUCCESS: " + adBean1);
                                                                        adBean1.setStatus(AdStatus.LOAD_SUCCESS);
                                                                        sendEmptyMessage(MSG_LOAD_SUCCESS);
                                                                    });
                                                                } else {
                                                                    adBean1.setStatus(AdStatus.LOAD_SUCCESS);
                                                                    sendEmptyMessage(MSG_LOAD_SUCCESS);
                                                                }
                                                            }
                                                            break;
                                                        case MSG_LOAD_SUCCESS:
                                                            if (adBean1 != null) {
                                                                log("onAdHandle NO_AD: " + adBean1);
                                                                if (FIX_MULTI_BUG) {
                                                                    managerHandler.post(() -> {
                                                                        log("managerHandler onAdHandle NO_AD: " + adBean1);
                                                                        adBean1.setStatus(AdStatus.NO_AD);
                                                                        sendEmptyMessage(MSG_LOAD_FAILED);
                                                                    });
                                                                } else {
                                                                    adBean1.setStatus(AdStatus.NO_AD);
                                                                    sendEmptyMessage(MSG_LOAD_FAILED);
                                                                }
                                                            }
                                                            break;
                                                        default:
                                                            break;
                                                    }
                                                    // Events are forwarded outward only for the winning
                                                    // ad. Until the final round ends bestParallelAd is
                                                    // null, so nothing is forwarded during loading.
                                                    if (mCallBackForAdAction != null && bestParallelAd != null && bestParallelAd == splashAvd) {
                                                        mCallBackForAdAction.onHandle(status, map);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onAdDismissed() {
                                                super.onAdDismissed();
                                                log("onAdDismissed: bestSplash = " + bestParallelAd + ", " + splashAvd);
                                                if (mCallBackForAdAction != null && bestParallelAd != null && bestParallelAd == splashAvd) {
                                                    //只回传最优广告的关闭事件
                                                    mCallBackForAdAction.onAdDismiss();
                                                }
                                            }
                                        }, null, map, splashAvd, adBean);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    adBean.setStatus(AdStatus.NO_AD);
                                    sendEmptyMessage(MSG_LOAD_FAILED);
                                }
                            } else {
                                adBean.setStatus(AdStatus.NO_AD);
                                sendEmptyMessage(MSG_LOAD_FAILED);
                            }
                            break;
                        //超时
                        case MSG_OUTTIME:
                            log(name + " 拉取超时 = " + adBean + ", " + splashAvd);
                            if (checkDestroyStatus()) {
                                return;
                            }
                            // Dropping queued result messages makes a timed-out ad report exactly
                            // one result; a later callback is absorbed by the OUTTIME check in
                            // onAdHandle.
                            removeMessages(MSG_LOAD_SUCCESS);
                            removeMessages(MSG_LOAD_FAILED);
                            handleDestory(splashAvd);
                            //通知manager线程拉取结果
                            if (adBean != null && managerHandler != null) {
                                if (FIX_MULTI_BUG) {
                                    // The OUTTIME change is posted before the POST_RESULT message
                                    // on the same queue, so checkIsTheBestAd sees it.
                                    managerHandler.post(() -> {
                                        adBean.setStatus(AdStatus.OUTTIME);
                                    });
                                } else {
                                    adBean.setStatus(AdStatus.OUTTIME);
                                }
                                Message message = managerHandler.obtainMessage(MSG_MANAGER_POST_RESULT);
                                message.obj = adBean;
                                managerHandler.sendMessage(message);
                                // The timeout statistic also records the bean's request order.
                                Map<String, Object> map = new HashMap<>();
                                map.put("adId", adBean.getAdId());
                                map.put("adPlat", adBean.getAdPlat());
                                map.put("order", adBean.getRequestOrder());
                                map.put("tag", adBean.getTag());
                                //====统计代码====
                                handleParallelAdStatistic(context.getApplicationContext(), 1003, map, adPosition, adBean.getIs_now());
                            }
                            break;
                        //拉取成功
                        case MSG_LOAD_SUCCESS:
                            log(name + " 有填充 " + adBean);
                            if (checkDestroyStatus()) {
                                return;
                            }
                            // Cancels the timeout, so a filled ad is not later reported as timed
                            // out as well.
                            removeMessages(MSG_OUTTIME);
                            //通知manager线程拉取结果
                            if (adBean != null && managerHandler != null) {
                                Message message = managerHandler.obtainMessage(MSG_MANAGER_POST_RESULT);
                                message.obj = adBean;
                                managerHandler.sendMessage(message);
                            }
                            break;
                        //无填充
                        case MSG_LOAD_FAILED:
                            log(name + " 无填充 " + adBean);
                            if (checkDestroyStatus()) {
                                return;
                            }
                            removeMessages(MSG_OUTTIME);
                            // A failed ad's object is destroyed right away, before its result is
                            // reported like the others.
                            handleDestory(splashAvd);
                            //通知manager线程拉取结果
                            if (adBean != null && managerHandler != null) {
                                Message message = managerHandler.obtainMessage(MSG_MANAGER_POST_RESULT);
                                message.obj = adBean;
                                managerHandler.sendMessage(message);
                            }
                            break;
                        default:
                            break;
                    }
                }
            };
            if (isParallelAdSuccess()) {
                break;
            }
            handler.sendEmptyMessage(MSG_LOAD_AD);
            // The handler is registered so that destroyAllAdHandler can later quit its thread.
            allHandlerMap.put(adBean, handler);
        }
    }

    private String getAdHandlerThreadName(String key) {
        return "adHandlerThread_" + CURRENT_LOAD_ROW + "_" + key;
    }

    /**
     * @return 是否已经销毁
     */
    private boolean checkDestroyStatus() {
        return hasDestroy;
    }

    /**
     * 查询自己在当前集合中是否是价格最优的
     * LOAD_SUCCESS，移除价格不高于自己的广告，有价格更高且已成功的广告时移除自己
     * <p>
     * NO_AD、OUTTIME，记录为竞价失败
     * <p>
     * 本轮所有广告都结束后，通知manager线程进入下一步
     */
    private synchronized void checkIsTheBestAd(ParallelAdBean bean) {
        // Runs only on the manager thread through MSG_MANAGER_POST_RESULT, once per finished ad.
        // Results for beans already removed from the round, for instance dropped by a
        // better-priced fill, are ignored.
        log(Thread.currentThread().getName() + " start 执行广告查询 checkIsTheBestAd: " + adForLoadList.size() + ", " + bean);
        if (!adForLoadList.contains(bean)) {
            loge("checkIsTheBestAd not contain = " + bean);
            return;
        }
        ParellelAdLevelResultBean.ResultsDTO.DetailDTO detailDTO = new ParellelAdLevelResultBean.ResultsDTO.DetailDTO();
        // The detail row records whether this bean filled, its id and its price at the moment its
        // result arrived.
        detailDTO.setOk(bean.getStatus() == AdStatus.LOAD_SUCCESS ? 1 : 0);
        detailDTO.setAdId(bean.getAdId());
        detailDTO.setPrice(bean.getPrice());
        resultsDTO.getDetail().add(detailDTO);
        log("AD_POST_DEBUG checkIsTheBestAd: detailDTO = " + resultsDTO);
        if (bean.getStatus() == AdStatus.LOAD_SUCCESS) {
            boolean removeSelf = false;
            //如果成功的话，先把价格不高于自己的全部踢出去，然后查询自己是否是集合中最大的
            for (Iterator<ParallelAdBean> iterator = adForLoadList.iterator(); iterator.hasNext(); ) {
                ParallelAdBean baseAdModel = iterator.next();
                if (baseAdModel.getPrice() == -1) {
                    //如果是未知价格不参与竞价
                    continue;
                }
                if (baseAdModel != bean && baseAdModel.getPrice() <= bean.getPrice()) {
                    iterator.remove();
                    handleAdBeanList.remove(baseAdModel);
                    log("checkIsTheBestAd:  001 isCompeteAd = " + (baseAdModel.isCompeteAd() ? baseAdModel : false));
                    checkNeedSendLossNotification(baseAdModel);
                } else {
                    //价格比自己高且已拉取成功时，把自己移出
                    if (baseAdModel.getStatus() == AdStatus.LOAD_SUCCESS && bean.getPrice() < baseAdModel.getPrice()) {
                        removeSelf = true;
                    }
                }
            }
            // A loaded bean that has a costlier loaded rival leaves the round, so it never reaches
            // loadSuccessAdBeanList.
            if (removeSelf) {
                adForLoadList.remove(bean);
                handleAdBeanList.remove(bean);
                log("checkIsTheBestAd:  001 removeSelf isCompeteAd = " + (bean.isCompeteAd() ? bean : false));
                checkNeedSendLossNotification(bean);
            }
            //无填充或超时的广告记录为竞价失败
        } else if (bean.getStatus() == AdStatus.NO_AD || bean.getStatus() == AdStatus.OUTTIME) {
            log("checkIsTheBestAd:  004");
            checkNeedSendLossNotification(bean);
        }

        // Once a winner exists for this instance, later results only add detail rows and loss
        // entries.
        if (isParallelAdSuccess()) {
            return;
        }

        //拉取成功的竞价广告按价格重新插入列表
        if (adForLoadList.contains(bean) && bean.isCompeteAd() && bean.getStatus() == AdStatus.LOAD_SUCCESS) {
            adForLoadList.remove(bean);
            try {
                insertIntoSortList(bean, adForLoadList);
            } catch (Exception e) {
                Log.e(TAG, "checkIsTheBestAd: has exception " + e.getMessage());
                e.printStackTrace();
            }
        }
        if (checkDestroyStatus()) {
            return;
        }

        //列表首位拉取成功时，其余已创建的竞价广告记为竞价失败
        //本轮所有广告都结束后通知manager线程进入下一步
        log("checkIsTheBestAd: size = " + adForLoadList.size() + ", hasBestAd = " + hasBestAd);
        // hasBestAd is set once this round's POST_NEXT is sent, so later results in the same round
        // cannot send it again; loadMultiAd clears it for the next round.
        if (hasBestAd) {
            log("checkIsTheBestAd: 已经产生最优广告，后续的逻辑无需执行");
            return;
        }
        if (adForLoadList.size() >= 1) {
            log("*********start*********");
            for (ParallelAdBean adBean : adForLoadList) {
                log("*** " + adBean + " ***\n");
            }
            log("**********end**********");
            // The round closes only when every remaining bean is LOAD_SUCCESS, NO_AD or OUTTIME.
            // If the price leader filled, every other created competing bean is first queued as a
            // loser. If the leader is still pending, nothing is sent and a later result repeats
            // the check.
            ParallelAdBean firstBean = adForLoadList.get(0);
            if (firstBean.getStatus() == AdStatus.LOAD_SUCCESS) {
                if (adForLoadList.size() > 1) {
                    //list[0]是最优广告，其余已创建的广告记为竞价失败
                    for (int index = 1; index < adForLoadList.size(); index++) {
                        ParallelAdBean adBean = adForLoadList.get(index);
                        boolean b = mParallelAdBeanMap.containsKey(adBean);
                        log("checkIsTheBestAd: bean = " + adBean + ", " + b + ", " + mParallelAdBeanMap);
                        if (b) {
                            checkNeedSendLossNotification(adBean);
                        }
                    }
                }
                boolean hasUnFinish = false;
                for (ParallelAdBean adBean : adForLoadList) {
                    log("checkIsTheBestAd: bean status = " + adBean);
                    if (!(adBean.getStatus() == AdStatus.LOAD_SUCCESS
                            || adBean.getStatus() == AdStatus.NO_AD
                            || adBean.getStatus() == AdStatus.OUTTIME)) {
                        hasUnFinish = true;
                        break;
                    }
                }
                log("checkIsTheBestAd: result = " + !hasUnFinish);
                if (!hasUnFinish) {
                    hasBestAd = true;
                    Message message = managerHandler.obtainMessage(MSG_MANAGER_POST_NEXT);
                    log("checkIsTheBestAd: 发消息通知 本层拉取结束，有广告拉取成功");
                    managerHandler.sendMessage(message);
                }
            } else if (firstBean.getStatus() == AdStatus.NO_AD || firstBean.getStatus() == AdStatus.OUTTIME) {
                //所有广告都结束后通知manager线程进入下一步
                boolean allFinish = true;
                boolean hasLoadAd = false;
                for (ParallelAdBean adBean : adForLoadList) {
                    if (adBean.getStatus() == AdStatus.LOAD_SUCCESS) {
                        hasLoadAd = true;
                    }
                    if (!(adBean.getStatus() == AdStatus.NO_AD
                            || adBean.getStatus() == AdStatus.OUTTIME
                            || adBean.getStatus() == AdStatus.LOAD_SUCCESS)) {
                        allFinish = false;
                        break;
                    }
                }
                log("checkIsTheBestAd: allFinish = " + allFinish + ", hasLoadAd = " + hasLoadAd);
                if (allFinish) {
                    hasBestAd = true;
                    final String msg2 = hasLoadAd ? "拉取到了广告" : "未拉取到广告";
                    Message message = managerHandler.obtainMessage(MSG_MANAGER_POST_NEXT);
                    message.obj = null;
                    log("checkIsTheBestAd: 发消息通知 本层所有广告都拉取结束, " + msg2);
                    managerHandler.sendMessage(message);
                }
            }
        } else {
            // A round emptied by removals closes immediately.
            hasBestAd = true;
            Message message = managerHandler.obtainMessage(MSG_MANAGER_POST_NEXT);
            message.obj = null;
            log("checkIsTheBestAd: 发消息通知 本层最终一个广告都没有拉到");
            managerHandler.sendMessage(message);
        }
        log(Thread.currentThread().getName() + " end 执行广告查询 checkIsTheBestAd: " + handleAdBeanList.size() + ", " + bean);
    }

    /**
     * Only competing ads whose object was created are queued, so beans that never got an ad object
     * receive no notice.
     */
    private void checkNeedSendLossNotification(ParallelAdBean bean) {
        //已创建的竞价广告需要发送竞价失败通知
        if (bean.isCompeteAd() && mParallelAdBeanMap.containsKey(bean)) {
            log("checkNeedSendLossNotification " + bean);
            lossAdBeanList.add(bean);
        }
    }

    /**
     * @param winSplash 决策出的最优广告
     */
    public void sendLossNotification(ParallelAdBean winSplash) {
        // Runs on the manager thread when loading ends. Values in mParallelAdBeanMap must be
        // BaseAvd objects for the cast, and entries whose object is gone are skipped. lossReason
        // is 1 when the loser had a known price, 2 when its price was unknown and it had no fill,
        // otherwise 10001.
        log("sendLossNotification: " + lossAdBeanList.size() + ", " + winSplash);
        if (!lossAdBeanList.isEmpty() && winSplash != null) {
            for (ParallelAdBean adBean : lossAdBeanList) {
                log("sendLossNotification:  002=" + adBean);
                if (adBean == null) {
                    continue;
                }
                BaseAvd baseAvd = (BaseAvd) mParallelAdBeanMap.get(adBean);
                log("sendLossNotification:  003 = " + baseAvd);
                if (baseAvd != null) {
                    int lossReason = 10001;
                    if (adBean.getPrice() != -1) {
                        lossReason = 1;
                    } else {
                        if (adBean.getStatus() == AdStatus.NO_AD) {
                            lossReason = 2;
                        }
                    }
                    int adPlat = adBean.getAdPlat();
                    String gdtLossReason = "";
                    // For platforms that AvdsFactory.isGdtPlat accepts, a second reason depends on
                    // the winner: "4" for a competing winner on such a platform, "1" for a
                    // non-competing one, "3" for another platform numbered above 1000, "2"
                    // otherwise. Other losers pass an empty string.
                    if (AvdsFactory.isGdtPlat(adPlat)) {
                        int winAdPlat = winSplash.getAdPlat();
                        if (AvdsFactory.isGdtPlat(winAdPlat)) {
                            if (winSplash.isCompeteAd()) {
                                gdtLossReason = "4";
                            } else {
                                gdtLossReason = "1";
                            }
                        } else {
                            if (winAdPlat > 1000) {
                                gdtLossReason = "3";
                            } else {
                                gdtLossReason = "2";
                            }
                        }
                    }
                    log("checkNeedSendLossNotification: sendLossNotification lossReason = " + lossReason + ", " + gdtLossReason);
                    // Each loser gets the winner's price scaled by whetherUploadWinPrice, or -1
                    // when its platform is not listed.
                    int winPrice = whetherUploadWinPrice(adPlat, winSplash.getPrice());
                    log("sendLossNotification: winPrice=" + winPrice);
                    baseAvd.sendLossNotification(winPrice, lossReason, gdtLossReason);
                }
            }
        }
    }

    /**
     * 是否上传win_price给广告平台
     * @param adPlat 广告cp
     * @param price 最优广告的价格
     * @return 需要上传时返回按比例计算的价格，否则返回-1
     */
    private int whetherUploadWinPrice(int adPlat, int price) {
        // The winner's price is passed on only to platforms listed in the publisher config; a
        // missing config or list gives -1. Example: price 999 with ratio 0.5 gives 499.5,
        // truncated by the int cast to 499.
        AdPubConfig config = AdConfigUtil.getAdPubConfig(VipStatus.getAppContext());
        log("whetherUploadWinPrice = " + config);
        if (config != null) {
            boolean needUpload = false;
            List<Integer> platList = config.getPlatList();
            if (platList != null) {
                needUpload = platList.contains(adPlat);
            }
            if (needUpload) {
                return (int) (price * config.getWinPriceRatio());
            }
        }
        return -1;
    }

    private void insertIntoSortList(ParallelAdBean bean, List<ParallelAdBean> list) throws Exception {
        // Inserts before the first bean whose known price is not above its own, so among equal
        // prices the new bean goes first, and beans priced -1 are passed over. Example: [A 50, C
        // -1, D 20] with B 30 gives index 2 and [A, C, B, D]; if no bean qualifies, the new bean
        // is appended.
        if (bean.getPrice() == -1) {
            throw new Exception("It is a bad bean with price is -1");
        }
        int index = -1;
        for (int i = 0; i < list.size(); i++) {
            ParallelAdBean bean0 = list.get(i);
            if (bean0.getPrice() != -1 && bean0.getPrice() <= bean.getPrice()) {
                index = i;
                break;
            }
        }
        log("insertIntoSortList: index = " + index);
        if (index != -1) {
            list.add(index, bean);
        } else {
            list.add(bean);
        }
    }


    public void updateContext(Activity context) {
    }

    /**
     * hasDestroy is set first so ad handler messages and callbacks still in flight return early.
     * Then ad objects, ad handler threads and the manager thread are torn down, and main-thread
     * posts not yet run, including the caller's Runnable, are removed.
     */
    public void destroy() {
        log("destroy: ");
        hasDestroy = true;
        //销毁所有的handler和广告，确保其再有填充时不再产生投放逻辑
        destroyAllParallelAd(null);
        destroyAllAdHandler(null);
        destroyManagerHandler();
        uiHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The manager thread is quit only from destroy(), so a finished instance keeps it running
     * until destroy() is called.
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

    public void setCallBackForAdAction(CallBackForAdAction callBack) {
        mCallBackForAdAction = callBack;
    }

    /**
     * The type name appears in every log tag and in toString.
     */
    public abstract String getAdTypeName();

    /**
     * Passed to the factory's getAD to choose which kind of ad object to create.
     */
    protected abstract int getAdType();

    /**
     * Must start loading objectAvd and report through avdCallback; loadMultiAd passes a null
     * container.
     */
    protected abstract void applyAvd(Context context, AvdParallelCallBack avdCallback, ViewGroup adContainer, Map<String, Object> map, T objectAvd, ParallelAdBean baseAdModel);
    /**
     * May be called on the main thread for the winner or on an ad handler thread otherwise; see
     * handleDestory.
     */
    protected abstract void destroyAd(T objectAvd);

    public abstract boolean showAd(ViewGroup adContainer);

    /**
     * Must return the ParallelAdBean that the ad object belongs to; anything else makes onAdHandle
     * ignore the callback.
     */
    protected abstract Object getValueFromInfoMap(T splashAvd);

    /**
     * Called from ad handler threads and from the ad callback, with the status or statistic code
     * and the assembled map.
     */
    public abstract void handleParallelAdStatistic(Context context, int status, Map<String, Object> map, int position, boolean is_now);

    @Override
    public String toString() {
        // Collections are reported by size only, so the string stays short while lists change on
        // other threads.
        return "AdPlatForParallel" + getAdTypeName() + "_" + adPosition +
                "{" +
                "CURRENT_LOAD_ROW=" + CURRENT_LOAD_ROW +
                ", LOGIC_PLAT='" + LOGIC_PLAT + '\'' +
                ", AD_PLAT=" + AD_PLAT +
                ", allAdBeanList=" + (allAdBeanList != null ? allAdBeanList.size() : 0) +
                ", handleAdBeanList=" + (handleAdBeanList != null ? handleAdBeanList.size() : 0) +
                ", loadSuccessAdBeanList=" + (loadSuccessAdBeanList != null ? loadSuccessAdBeanList.size() : 0) +
                ", lossAdBeanList=" + (lossAdBeanList != null ? lossAdBeanList.size() : 0) +
                ", allHandlerMap=" + (allHandlerMap != null ? allHandlerMap.size() : 0) +
                ", mParallelAdBeanMap=" + (mParallelAdBeanMap != null ? mParallelAdBeanMap.size() : 0) +
                ", adForLoadList=" + (adForLoadList != null ? adForLoadList.size() : 0) +
                ", bestParallelAd=" + bestParallelAd +
                ", hasDestroy=" + hasDestroy +
                ", mBestParallelBean=" + mBestParallelBean +
                ", hasBestAd=" + hasBestAd +
                '}';
    }
}
