/*
 * Fetches ad-control settings from remote servers, stores them on the device, and reads them back
 * when ads are scheduled. queryAdSwitcherNew first calls pullNonStandardAdConfig. It then posts
 * AES-encrypted parameters built by getMapParamsForServer through doNetPost, walks the XML reply
 * with a pull parser and writes each tag's values into the "adSwitcher" and "adChannelTab"
 * preference files. pullNewSplashConfigFromServer and pullAdPubConfig save JSON replies in
 * PreferenceStore. getParallelStrategyBean, getAdPubConfig, getNonStandardConfigBean and
 * getShakeBeanMap later parse those with Gson for blacklist checks and shake parameters. The
 * singleton instance holds the preferences handle, a re-entry flag, the throttle state for the
 * splash pull and the cached non-standard config. Launch counts written by recordLaunchCount are
 * summed and pruned when request parameters are built.
 */
package com.android.app.content.avds;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.android.app.content.avds.config.AdPubConfig;
import com.android.util.encrypt.AES;
import com.galtenor.kxqp.SmtServService;
import com.galtenor.kxqp.info.DualaidApkInfoUser;
import com.galtenor.kxqp.info.OpenUdidProvider;
import com.galtenor.kxqp.model.ResponseData;
import com.galtenor.kxqp.splash.SplashHelper;
import com.galtenor.kxqp.splash.bean.NewShakeBean;
import com.galtenor.kxqp.splash.bean.NonStandardConfigBean;
import com.galtenor.kxqp.splash.bean.ParallelAdBean;
import com.galtenor.kxqp.splash.bean.ParallelStrategyBean;
import com.galtenor.kxqp.util.CommonData;
import com.galtenor.kxqp.util.HttpUtil;
import com.galtenor.kxqp.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sollevia.clouds.DeviceIdManager;
import com.sollevia.clouds.RequestHelper;
import com.sollevia.clouds.help.AdBlockChecker;
import com.sollevia.clouds.help.AdInterceptor;
import com.sollevia.clouds.help.CpuTabBean;
import com.sollevia.clouds.help.FeatureFlags;
import com.sollevia.clouds.help.MultiPkgManager;
import com.sollevia.clouds.help.PreferenceStore;
import com.sollevia.clouds.help.VipStatus;
import com.sollevia.clouds.help.ad.FreePayChecker;
import com.sollevia.clouds.help.ad.OldManManager;
import com.sollevia.clouds.net.ApiClient;
import com.sollevia.clouds.net.ApiService;
import com.sollevia.clouds.util.UrlUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Instance state is reached only through getInstance, so the re-entry flag, throttle fields and
 * cached non-standard config are shared by every caller in the process.
 */
public class AdConfigUtil {

    /**
     * Ad-type selectors for inBlackList: TYPE_SPLASH accepts blacklist codes 1 and 3, TYPE_INSERT
     * accepts codes 2 and 3.
     */
    public static final int TYPE_SPLASH = 1001;
    public static final int TYPE_INSERT = 1002;
    private static final String TAG = "AdConfigUtil";

    private static final int NO_SPLASH = 1;
    private static final int NO_INSERT = 2;
    private static final int NO_SPLASH_INSERT = 3;
    private static final int AD_IS_SUPPORT = 1;
    private static final int AD_NOT_SUPPORT = 0;
    private static AdConfigUtil sAdConfigUtil;

    /**
     * Set just before the network work in queryAdSwitcherNew and cleared after its try/catch;
     * while it is true, another call to queryAdSwitcherNew returns immediately.
     */
    private boolean loadAdConfiging = false;
    /**
     * The "adSwitcher" preferences file, opened once in the constructor.
     * checkNeedShowSplashAdClickButton opens the same file by name to read otherParams.
     */
    private SharedPreferences adSwitchSp;

    /**
     * Throttle state for pullNewSplashConfigFromServer: the time of the last request and the
     * package-list string sent with it.
     */
    private long lastUploadTime = 0;
    private String lastMultiPkgs = null;

    /**
     * Raw JSON last read by getParallelStrategyBean; each call overwrites it from PreferenceStore.
     */
    private String splashConfig;

    /**
     * nonStandardAdConfig holds the last raw reply or stored text. mNonStandardConfigBean keeps
     * the last successful parse, so a failed or non-success parse leaves the previous bean in
     * place.
     */
    private String nonStandardAdConfig;
    private NonStandardConfigBean mNonStandardConfigBean = null;

    /**
     * Used both as an XML tag name in the controller reply and as the preference key that stores
     * that tag's text.
     */
    public static final String OTHER_PARAMS = "otherParams";

    /**
     * VipStatus.getContext() must already return a usable context when getInstance is first
     * called, because the preferences handle is opened here.
     */
    private AdConfigUtil() {
        adSwitchSp = VipStatus.getContext().getSharedPreferences("adSwitcher", Context.MODE_PRIVATE);
    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static AdConfigUtil getInstance() {
        if (sAdConfigUtil == null) {
            synchronized (AdConfigUtil.class) {
                sAdConfigUtil = new AdConfigUtil();
            }
        }
        return sAdConfigUtil;
    }

    /**
     * Convenience overload that passes onlyFirst as true.
     */
    public void queryAdSwitcherNew(Context mContext) {
        queryAdSwitcherNew(mContext, true);
    }

    /**
     * Runs synchronously: both network requests return their reply directly, so parsing starts
     * only after they finish. Order is: re-entry check, suppression check (which may wipe the
     * preferences and return), non-standard config pull, controller request, then XML parsing.
     */
    public void queryAdSwitcherNew(Context mContext, boolean onlyFirst) {

        LogUtil.d(TAG, "queryAdSwitcherNew: " + onlyFirst + ", loadAdConfiging = " + loadAdConfiging);

        // Re-entry guard; the flag is set further down and cleared only after parsing ends.
        if (loadAdConfiging) {
            return;
        }

        // checkPay is true when any of the three checks returns true. When set, it wipes the
        // stored switches below and later limits parsing to four tags.
        boolean checkPay = FreePayChecker.isFreePay(mContext) || AdBlockChecker.isBlockedByPkg(mContext) || AdBlockChecker.isBlockedByConfig(mContext);

        // Starts SmtServService with the package-specific check_free_pay action. Any exception,
        // such as a refused service start, is caught so the query still continues.
        if (mContext != null) {
            try {
                Intent intent = new Intent(mContext, SmtServService.class);
                intent.setAction(mContext.getPackageName() + ".action.check_free_pay");
                mContext.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        boolean intercept = new AdInterceptor(mContext).check(null);
        LogUtil.d(TAG, "queryAdSwitcherNew: intercept = " + intercept);

        LogUtil.d(TAG, "queryAdSwitcherNew: checkPay = " + checkPay);
        // With checkPay the whole adSwitcher file is cleared. lastDelRedPocketTime is read first
        // because clear() would erase it, and it is written back only when positive.
        if (checkPay) {
            long lastDelRedPocketTime = adSwitchSp.getLong("lastDelRedPocketTime", 0);
            LogUtil.d(TAG, "lastDelRedPocketTime = " + lastDelRedPocketTime);
            adSwitchSp.edit().clear().apply();
            // 清空后保留红包删除时间
            if (lastDelRedPocketTime > 0) {
                adSwitchSp.edit().putLong("lastDelRedPocketTime", lastDelRedPocketTime).apply();
            }
            // 看配置
            boolean openAd = OldManManager.getInstance().isAdOpen(mContext);
            LogUtil.d(TAG, "queryAdSwitcherNew: openAd = " + openAd);
            // Returning here happens before loadAdConfiging is set, so nothing is fetched and no
            // later call is blocked. When isAdOpen is false, execution continues with checkPay
            // still true.
            if (openAd) {
                return;
            }
        }
        // Cleared again after the try/catch, so network or parse exceptions inside the try still
        // release the guard.
        loadAdConfiging = true;

        // The non-standard config is fetched and cached before the controller request, so
        // getNonStandardConfigBean sees the new reply while the controller XML is still being
        // parsed.
        pullNonStandardAdConfig(mContext);
        LogUtil.d(TAG, "feng:query entered");
        String url = UrlUtil.resolve(CommonData.NAD_CONTROLLER_NEW_URL);
        // Starts from the common parameter map and adds controller-only fields below. All values
        // are serialised together into one encrypted JSON body by doNetPost.
        Map<String, Object> params = getMapParamsForServer(mContext);
        //最大的广告位位置
        params.put("ad_type_max", 93);
        //策略表名
        params.put("branch", 67);
        //控制器版本
        params.put("support", "3");
        // 计费点开启回主屏幕的开关
        params.put("mainSplashSupportZero", 1);
        // 计费点开启回主屏幕短轮询的开关
        params.put("mainSplashSupportMin", 1);
        // 返回控制器广告id策略情况
        params.put("apl", "baidu;wdj");
        // 获取插屏页面跳转的开关
        params.put("s2s_support_activity", 1);

        try {
            // doNetPost may return null; it is normalised to an empty string so the trim check
            // below can run without a null test.
            String result = doNetPost(url, params);
            String xml = result;
            if (xml == null) {
                xml = "";
            }
            LogUtil.d(TAG, "qasNew result=" + result);
            LogUtil.d(TAG, "qasNew xml=" + xml);
            ByteArrayInputStream stream = null;
            if (xml != null && !xml.trim().equals("")) {
                stream = new ByteArrayInputStream(xml.getBytes());
            }
            XmlPullParser parser = Xml.newPullParser();

            parser.setInput(stream, "UTF-8");
            // The first event reported is START_DOCUMENT. The loop below handles only START_TAG;
            // every other event is stepped over with next().
            int eventType = parser.getEventType(); // 产生第一个事件

            // ch_total, s_total and s_app_total track the slot counts written back to preferences.
            // bd_count sums ch values of "cl" entries whose con is 1. b_total is taken from
            // storage when a "bar" tag appears.
            int ch_total = 0;
            List<CpuTabBean> mCpuTabBeans = new ArrayList<>();
            int bd_count = 0;
            int s_total = 0;
            int s_app_total = 0;
            int b_total = 0;
            JSONArray adJsonArray = null;
            // Read once before the loop; it decides whether FeatureFlags.init runs on start tags.
            boolean isOldMan = OldManManager.getInstance().isOldMan(mContext);
            while (eventType != XmlPullParser.END_DOCUMENT) {// 子节点
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        // FeatureFlags.init runs lazily on the first start tag that finds it not
                        // ready, and only for non-old-man users.
                        if (!isOldMan && !FeatureFlags.isReady()) {
                            FeatureFlags.init();
                        }
                        // Under checkPay only cl, adIdSetting, otherParams and bsc16022 are
                        // processed. Any other tag breaks out of the switch and parsing moves to
                        // the next event. For example, an "sl" tag is skipped, so splash slots
                        // stay cleared from the wipe above.
                        if (checkPay && (!TextUtils.equals(name, "cl") && !TextUtils.equals(name, "adIdSetting") && !TextUtils.equals(name, OTHER_PARAMS)) && !TextUtils.equals(name, "bsc16022")) {
                            LogUtil.d(TAG, "queryAdSwitcherNew: breadk = " + name);
                            break;
                        }

                        // All three attributes must be present. dis is stored under the key pn and
                        // ti under pn + "ti". Both are parsed before either write, so a
                        // non-numeric value writes neither. Example: pn="k", dis="1", ti="30"
                        // stores k=1 and kti=30.
                        if (name.equalsIgnoreCase("adpl")) {
                            String pn = parser.getAttributeValue(null, "pn");
                            String dis = parser.getAttributeValue(null, "dis");
                            String ti = parser.getAttributeValue(null, "ti");

                            if (dis != null && pn != null && ti != null) {
                                try {
                                    int idis = Integer.parseInt(dis);
                                    int iti = Integer.parseInt(ti);
                                    adSwitchSp.edit().putInt(pn, idis).apply();
                                    adSwitchSp.edit().putInt(pn + "ti", iti).apply();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // Only loads the stored "b_total" count. The cleanup after the loop
                        // removes "bl" slots 1 to b_total, capped at 8.
                        if (name.equals("bar")) {
                            InitFactory.b_total = adSwitchSp.getInt("b_total", 0);
                            b_total = InitFactory.b_total;
                            LogUtil.i(TAG, "b_total:" + InitFactory.b_total);
                        } else if (name.equals("sp")) {
                            InitFactory.sp_total = adSwitchSp.getInt("sp_total", 0);
                            LogUtil.i(TAG, "sp_total" + InitFactory.sp_total);
                            // 清除旧的开屏数据
                            for (int i = 1; i <= InitFactory.sp_total || i <= 8; i++) {
                                String pref = InitFactory.getPref("sl", i);
                                removeDataByPref(adSwitchSp, pref);
                            }
                            adSwitchSp.edit().putInt("sp_total", 0).apply();
                            s_total = 0;
                        } else if (name.equals("ap")) {
                            InitFactory.sp_app_total = adSwitchSp.getInt(InitFactory.KEY_SP_APP_TOTAL, 0);
                            LogUtil.i(TAG, "ap = " + InitFactory.KEY_SP_APP_TOTAL + ", " + InitFactory.sp_app_total);
                            // 清除旧的应用开屏数据
                            for (int i = 1; i <= InitFactory.sp_app_total || i <= 8; i++) {
                                String pref = InitFactory.getPref(InitFactory.KEY_SPLASH_APP_NAME, i);
                                removeDataByPref(adSwitchSp, pref);
                            }
                            adSwitchSp.edit().putInt(InitFactory.KEY_SP_APP_TOTAL, 0).apply();
                            s_app_total = 0;
                        } else if (name.equals("ch")) {
                            InitFactory.ch_total = adSwitchSp.getInt("ch_total", 0);
                            LogUtil.i(TAG, "ch_total: " + ch_total);
                            LogUtil.i(TAG, "ch_total" + InitFactory.ch_total);
                            // 清除旧的频道数据
                            for (int i = 1; i <= InitFactory.ch_total || i <= 8; i++) {
                                String pref = InitFactory.getPref("cl", i);
                                removeDataByPref(adSwitchSp, pref);
                            }
                            adSwitchSp.edit().putInt("ch_total", 0).apply();
                            ch_total = 0;
                        } else if (name.equals("sl")) {
                            // A "pos" of 2 skips the tag entirely and is not counted. s_total is
                            // incremented and then raised to pos, so the stored sp_total is the
                            // larger of the count and the highest position. Example: pos 1 then
                            // pos 3 gives 1, then 2 raised to 3, so sp_total ends as 3.
                            int pos = RequestHelper.parseInt(parser.getAttributeValue(null, "pos"));
                            boolean isOk = pos != 2;
                            if (!isOk) {
                                break;
                            }
                            s_total++;
                            String pref = InitFactory.getPref(name, pos);
                            if (s_total < pos) {
                                s_total = pos;
                            }
                            adSwitchSp.edit().putInt("sp_total", s_total).apply();
                            splashDataHandle(parser, adSwitchSp, pos, pref);
                        } else if (name.equals(InitFactory.KEY_SPLASH_APP_NAME)) {
                            s_app_total++;
                            int pos = RequestHelper.parseInt(parser.getAttributeValue(null, "pos"));
                            String pref = InitFactory.getPref("sl", pos);
                            LogUtil.d(TAG, "name = " + name + ", pref = " + pref + ", pos = " + pos + ", sp_app_total = " + s_app_total);
                            if (s_app_total < pos) {
                                s_app_total = pos;
                            }
                            adSwitchSp.edit().putInt(InitFactory.KEY_SP_APP_TOTAL, s_app_total).apply();
                            splashDataHandle(parser, adSwitchSp, pos, pref);
                        } else if (name.equals("cl")) {
                            ch_total++;
                            int pos = RequestHelper.parseInt(parser.getAttributeValue(null, "pos"));
                            String pref = InitFactory.getPref(name, pos);
                            if (ch_total < pos) {
                                ch_total = pos;
                            }
                            adSwitchSp.edit().putInt("ch_total", ch_total).apply();
                            LogUtil.i(TAG, "b_total:0 pref:" + pref);
                            int con = RequestHelper.parseInt(parser.getAttributeValue(null, "con"));
                            int time = RequestHelper.parseInt(parser.getAttributeValue(null, "time"));
                            int ch = RequestHelper.parseIntOr(parser.getAttributeValue(null, "ch"), 0);
                            int flag = RequestHelper.parseIntOr(parser.getAttributeValue(null, "flag"), 0);
                            String bid = parser.getAttributeValue(null, "bid");
                            adSwitchSp.edit().putInt(pref + "ch", ch).apply();
                            adSwitchSp.edit().putString(pref + "title", parser.getAttributeValue(null, "title")).apply();
                            adSwitchSp.edit().putInt(pref + "con", con).apply();
                            adSwitchSp.edit().putInt(pref + "pos", pos).apply();
                            adSwitchSp.edit().putInt(pref + "time", time).apply();
                            adSwitchSp.edit().putInt(pref + "flag", flag).apply();
                            if (bid != null) {
                                adSwitchSp.edit().putString(pref + "bid", bid).apply();
                            }
                            // Only channels with con == 1 add their ch to the sum. Example: (con
                            // 1, ch 3), (con 0, ch 5), (con 1, ch 2) gives bd_count 5.
                            bd_count = con == 1 ? bd_count + ch : bd_count;
                            // The bean re-reads the attributes, using parseInt for ch and flag as
                            // well. It is collected so the full tab list can be written as one
                            // JSON array after the document ends.
                            CpuTabBean cpuTabBean = new CpuTabBean();
                            cpuTabBean.setPos(RequestHelper.parseInt(parser.getAttributeValue(null, "pos")));
                            cpuTabBean.setTitle(parser.getAttributeValue(null, "title"));
                            cpuTabBean.setCon(RequestHelper.parseInt(parser.getAttributeValue(null, "con")));
                            cpuTabBean.setCh(RequestHelper.parseInt(parser.getAttributeValue(null, "ch")));
                            cpuTabBean.setTime(RequestHelper.parseInt(parser.getAttributeValue(null, "time")));
                            cpuTabBean.setLink(parser.getAttributeValue(null, "link"));
                            cpuTabBean.setFlag(RequestHelper.parseInt(parser.getAttributeValue(null, "flag")));
                            String desc = "pos:" + cpuTabBean.getPos() + ",title:" + cpuTabBean.getTitle() +
                                    ",con:" + cpuTabBean.getCon() + ",ch:" + cpuTabBean.getCh() +
                                    ",time:" + cpuTabBean.getTime() + ",link:" + cpuTabBean.getLink() +
                                    ",flag:" + cpuTabBean.getFlag();
                            LogUtil.i(TAG, desc);
                            mCpuTabBeans.add(cpuTabBean);
                        } else if (name.equals("bdallice")) {
                            int bdalliceCount = RequestHelper.parseInt(parser.getAttributeValue(null, "con"));
                            int pos = RequestHelper.parseInt(parser.getAttributeValue(null, "pos"));
                            JSONObject bdalliceJson = new JSONObject();
                            bdalliceJson.put("con", bdalliceCount);
                            bdalliceJson.put("pos", pos);
                            adSwitchSp.edit().putString(name, bdalliceJson.toString()).apply();
                            LogUtil.i(TAG, name + ":" + bdalliceJson.toString());
                        } else if (name.equals("order")) {
                            String order_blcon = parser.getAttributeValue(null, "blcon");
                            String order_iccon = parser.getAttributeValue(null, "iccon");
                            String order_slcon = parser.getAttributeValue(null, "spcon");
                            JSONObject orderJson = new JSONObject();
                            orderJson.put("blcon", order_blcon);
                            orderJson.put("iccon", order_iccon);
                            orderJson.put("slcon", order_slcon);
                            adSwitchSp.edit().putString(name, orderJson.toString()).apply();
                            LogUtil.i(TAG, orderJson.toString());
                        } else if (name.equals("ad")) {
                            if (adJsonArray == null) {
                                adJsonArray = new JSONArray();
                            }
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("con", parser.getAttributeValue(null, "con"));
                            jsonObject.put("jn", parser.getAttributeValue(null, "jn"));
                            jsonObject.put("jf", parser.getAttributeValue(null, "jf"));
                            adJsonArray.put(jsonObject);
                        } else if (name.equals("baidubanner")) {
                            // nextText() returns the element's text and leaves the parser on its
                            // END_TAG, so the next() at the bottom of the loop continues after
                            // this element. The int result is widened to long for putLong.
                            long bdBannerDelayTime = RequestHelper.parseInt(parser.nextText());
                            LogUtil.i(TAG, "------bdBannerDelayTime>>>" + bdBannerDelayTime);
                            adSwitchSp.edit().putLong("bdBannerDelayTime", bdBannerDelayTime).apply();
                        } else if (name.equals("back")) {
                            long rePullAdTime = RequestHelper.parseInt(parser.nextText());
                            LogUtil.i(TAG, "------rePullAdTime>>>" + rePullAdTime);
                            adSwitchSp.edit().putLong("rePullAdTime", rePullAdTime).apply();
                        } else if (name.equals("reqcount")) {
                            int reqcount = RequestHelper.parseInt(parser.nextText());
                            adSwitchSp.edit().putInt("splashRequestCount", reqcount).apply();
                        } else if (name.equals("stoptime")) {
                            int splashOutTime = RequestHelper.parseInt(parser.nextText());
                            adSwitchSp.edit().putInt("splashOutTime", splashOutTime).apply();
                        } else if ("spouttime".equals(name)) {
                            long splashNetConnectTime = RequestHelper.parseInt(parser.nextText());
                            adSwitchSp.edit().putLong("splashNetConnectTime", splashNetConnectTime).apply();
                        } else if ("spOldFailedStrategy".equals(name)) {
                            int splashOldFailedStrategy = RequestHelper.parseInt(parser.nextText());
                            adSwitchSp.edit().putInt("splashOldFailedStrategy", splashOldFailedStrategy).apply();
                        } else if ("maxSubCon".equals(name)) {
                            int maxSubCon = RequestHelper.parseInt(parser.nextText());
                            LogUtil.d(TAG, "maxSubCon = " + maxSubCon);
                            adSwitchSp.edit().putInt("maxSubCon", maxSubCon).apply();
                        } else if ("useTemplet".equals(name)) {
                            try {
                                int templetValue = RequestHelper.parseInt(parser.nextText());
                                LogUtil.d(TAG, "templetValue = " + templetValue);
                                adSwitchSp.edit().putInt("useTemplet", templetValue).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ("bln".equals(name)) {
                            String bannerNewPolicy = parser.nextText();
                            LogUtil.d(TAG, "queryAdSwitcherNew: bannerNewPolicy = " + bannerNewPolicy);
                            adSwitchSp.edit().putString("bannerNewPolicy", bannerNewPolicy).apply();
                        } else if (TextUtils.equals(name, "bsc16022")) {
                            int status = RequestHelper.parseInt(parser.getAttributeValue(null, "status"));
                            LogUtil.d(TAG, "queryAdSwitcherNew: status=" + status);
                            int oldStatus = adSwitchSp.getInt("sp_banner_show_status", -1);
                            if (oldStatus != status) {
                                adSwitchSp.edit().putInt("sp_banner_show_status", status).apply();
                            }
                        } else if (TextUtils.equals(name, OTHER_PARAMS)) {
                            String otherParams = parser.nextText();
                            LogUtil.d(TAG, "queryAdSwitcherNew: otherParams = " + otherParams);
                            adSwitchSp.edit().putString(OTHER_PARAMS, otherParams).apply();
                            // 针对老人
                            if (!OldManManager.getInstance().isOldMan(mContext)) {
                                OldManManager.getInstance().saveOtherParams(mContext, otherParams);
                                Log.d(TAG, "queryAdSwitcherNew: checkOldMan");
                            }
                        } else if (TextUtils.equals(name, "adIdSetting")) {
                            handleAdIdSetting(mContext, parser.nextText());
                        } else if ("lookActivity".equals(name)) {
                            handleRewardSetting(mContext, parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();// 获取下一个事件类型
            }
            // 文档结束：保存 cpuTab 数据并清理 banner 数据
            SharedPreferences mSharedPreferences = mContext.getSharedPreferences("adChannelTab", Context.MODE_PRIVATE);
            // Written after the whole document, so bdChannelTypes and the cpuTabBean array replace
            // the previous run's values. With no "cl" tags the array is "[]" and the sum is 0.
            mSharedPreferences.edit().putInt("bdChannelTypes", bd_count).apply();
            JSONArray cpuTabJArr = new JSONArray();
            for (int i = 0; i < mCpuTabBeans.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                CpuTabBean cpuTabBean = mCpuTabBeans.get(i);
                jsonObject.put("pos", cpuTabBean.getPos());
                jsonObject.put("title", cpuTabBean.getTitle());
                jsonObject.put("con", cpuTabBean.getCon());
                jsonObject.put("ch", cpuTabBean.getCh());
                jsonObject.put("time", cpuTabBean.getTime());
                jsonObject.put("link", cpuTabBean.getLink());
                jsonObject.put("flag", cpuTabBean.getFlag());
                LogUtil.i(TAG, "cpuTab jsonObject>>>" + jsonObject.toString());
                cpuTabJArr.put(jsonObject);
            }
            String jsonArray = cpuTabJArr.toString();
            LogUtil.i(TAG, "cpuTab jsonArray>>>" + jsonArray);
            mSharedPreferences.edit().putString("cpuTabBean", jsonArray).apply();

            stream.close();
            if (adJsonArray != null) {
                LogUtil.i(TAG, adJsonArray.toString());
            }
            // Removes at most eight "bl" slots; b_total is non-zero only if a "bar" tag was seen
            // and a positive total was stored.
            if (b_total > 0) {
                for (int i = 1; i <= b_total; i++) {
                    if (i > 8)
                        break;
                    String pref = InitFactory.getPref("bl", i);
                    removeDataByPref(adSwitchSp, pref);

                }
            }
        } catch (Exception e) {
            // Exceptions from the network, parser or JSON steps land here. Preferences written
            // before the failure stay as they are.
            LogUtil.d(TAG, "queryAppConfig e=" + e);
            e.printStackTrace();
        }
        loadAdConfiging = false;
    }

    /**
     * Builds the parameters shared by the controller and splash-strategy requests. LinkedHashMap
     * keeps insertion order, so the fields are iterated in the order they are added.
     */
    private Map<String, Object> getMapParamsForServer(Context mContext) {

        Map<String, Object> params = new LinkedHashMap<>();
        params.put("sdkver", DualaidApkInfoUser.getOTAVersion(mContext));
        params.put("vc", DualaidApkInfoUser.getApkVersion(mContext));
        params.put("vn", DualaidApkInfoUser.getApkVersionName(mContext));
        params.put("first_vc", DualaidApkInfoUser.getFirstApkVersion(mContext));
        RequestHelper.addCommonParams(mContext, params);
        LogUtil.d(TAG, "getMapParamsForServer chid=" + DualaidApkInfoUser.getApkMainCh(mContext)
                + "subchid=" + DualaidApkInfoUser.getApkSubCh(mContext));
        // The device-id manager is initialised with this context before its uid is read. uid is
        // sent only when non-null and aid only when non-empty.
        DeviceIdManager manager = DeviceIdManager.getInstance();
        manager.init(mContext);
        String uid = manager.getUid();
        if (uid != null) {
            params.put("uid", uid);
        }
        String aid = OpenUdidProvider.getOpenUdid(mContext);
        if (!TextUtils.isEmpty(aid)) {
            params.put("aid", aid);
        }
        //请求广告控制器-包名
        params.put("pkg", mContext.getPackageName());
        // Both platform lists are JSON text; support_bidding is left out when
        // getSupportBiddingPlat returns empty or null.
        params.put("support_ad_plat", AdConfigUtil.getSupportPlat(mContext));
        String supportBiddingPlat = getSupportBiddingPlat();
        Log.d(TAG, "getMapParamsForServer: supportBiddingPlat = " + supportBiddingPlat);
        if (!TextUtils.isEmpty(supportBiddingPlat)) {
            params.put("support_bidding", supportBiddingPlat);
        }
        params.put("abTestBranch", VipStatus.getAbTestBranch(mContext));
        params.put("abTestBranchName", VipStatus.getAbTestBranchName(mContext));
        params.put("issl", "1");
        // 最近3天app启动次数
        params.put("last3DaysLaunchCounts", getLast3DaysAppLaunchCount(mContext));

        params.put("firstTime", VipStatus.getFirstTime(mContext));

        boolean checkWxHasLoginSuccess = checkWxHasLoginSuccess(mContext);
        params.put("wxLoginSuccess", checkWxHasLoginSuccess ? 1 : 0);
        // Client wall-clock time in milliseconds at the moment the parameters are built.
        params.put("clientTime", System.currentTimeMillis());
        try {
            // The package-list string is parsed into a JSONArray so it nests as an array. A parse
            // failure only drops multiPkgList; supportMultiPkgs is still sent as 1.
            String allMultiAppListStr = MultiPkgManager.getInstance(mContext).getAllPkgListStr();
            LogUtil.d(TAG, "getMapParamsForServer: " + allMultiAppListStr);
            if (!TextUtils.isEmpty(allMultiAppListStr)) {
                JSONArray multiPkgJa = new JSONArray(allMultiAppListStr);
                params.put("multiPkgList", multiPkgJa);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        params.put("supportMultiPkgs", 1);
        return params;
    }

    /**
     * Builds a fixed list of platform numbers, in insertion order, and returns it as JSON array
     * text such as "[17,36,...]".
     */
    public static String getSupportBiddingPlat() {

        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(17);
            jsonArray.put(36);
            jsonArray.put(80);
            jsonArray.put(86);
            jsonArray.put(91);
            jsonArray.put(67);
            jsonArray.put(75);
            jsonArray.put(1);
            jsonArray.put(70);
            jsonArray.put(72);
            jsonArray.put(79);
            jsonArray.put(89);
            jsonArray.put(90);
            jsonArray.put(52);
            jsonArray.put(81);
            jsonArray.put(82);
            jsonArray.put(83);
            jsonArray.put(31);
            jsonArray.put(71);
            jsonArray.put(85);
            jsonArray.put(92);
            if (jsonArray.length() > 0) {
                return jsonArray.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses the strategy JSON saved by pullNewSplashConfigFromServer each time it is called. It
     * returns null when nothing is stored or parsing throws. Errors are caught too, so a Gson
     * failure cannot escape to callers such as inBlackList.
     */
    public ParallelStrategyBean getParallelStrategyBean(Context mContext) {
        ParallelStrategyBean adTemplateBean = null;
        splashConfig = PreferenceStore.get(mContext, "splashStrategy", "config", "");
        if (!TextUtils.isEmpty(splashConfig)) {
            try {
                adTemplateBean = new Gson().fromJson(splashConfig, ParallelStrategyBean.class);
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        return adTemplateBean;
    }

    /**
     * Synchronous request: call it off the main thread. It is skipped when the previous request
     * was less than 3 s ago and the package list is unchanged. On success only the reply's "data"
     * object is saved.
     */
    public void pullNewSplashConfigFromServer(Context mContext) {
        LogUtil.d(TAG, "AD_DEBUG 老策略 开始拉取 pullNewSplashConfigFromServer: start");
        // abs() keeps the gap positive if the clock moved backwards. Example: last request at T,
        // now T+2000 with an identical package list gives a gap of 2000 < 3000, so the method
        // returns.
        long subTimes = Math.abs(System.currentTimeMillis() - lastUploadTime);
        String allAppListStr = null;
        try {
            allAppListStr = MultiPkgManager.getInstance(mContext).getAllPkgListStr();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (subTimes < (3 * 1000)) {
            LogUtil.d(TAG, "pullNewSplashConfigFromServer: allMultiAppListStr = " + allAppListStr + ", lastMultiPkgs = " + lastMultiPkgs);
            if (TextUtils.equals(allAppListStr, lastMultiPkgs)) {
                Log.e(TAG, "AD_DEBUG 老策略pullNewSplashConfigFromServer: in 3s, pkgs is same");
                LogUtil.d(TAG, "AD_DEBUG 老策略 结束拉取 pullNewSplashConfigFromServer: end");
                return;
            }
        }
        // Recorded before the request is sent, so a failed request still throttles an identical
        // retry within 3 s.
        lastUploadTime = System.currentTimeMillis();
        lastMultiPkgs = allAppListStr;
        LogUtil.d(TAG, "pullNewSplashConfigFromServer: getSupportEncryptURL");
        Map<String, Object> params = getMapParamsForServer(mContext);
        LogUtil.d(TAG, "pullNewSplashConfigFromServer: getMapParamsForServer");
        params.put("supportS2S", 1);
        params.put("supportCent", 1);
        params.put("insertS2S", 1);
        params.put("supportShake", 1);
        // 是否支持服务端返回newPolicy开关表
        params.put("supportNewPolicy", 1);
        // 是否支持服务端返回的apiVer 高级模板 为4
        params.put("apiVer", 4);
        // The map is serialised to JSON, AES-encrypted to Base64 and passed to pullStrategy as one
        // string argument.
        LogUtil.d(TAG, "pullNewSplashConfigFromServer: param");
        String result = null;
        Retrofit retrofit = ApiClient.Factory.create(mContext, CommonData.userIconServerHostUrlSsl);
        ApiService apiService = retrofit.create(ApiService.class);
        JSONObject jsonObject = RequestHelper.toJson(params);
        LogUtil.v(TAG, "pullNewSplashConfigFromServer: mapToJson = " + jsonObject.toString());
        // Line breaks in the Base64 text are removed so the encrypted value is sent as one
        // unbroken token.
        String base64edString = AES.encryptToBase64(jsonObject.toString()).replaceAll("\r|\n", "");
        LogUtil.v(TAG, "pullNewSplashConfigFromServer: encryptToBase64 = " + base64edString);
        Call<ResponseBody> call = apiService.pullStrategy(base64edString);
        try {
            // execute() blocks until the response arrives. A non-2xx response leaves result null,
            // and the stored strategy is kept.
            Response<ResponseBody> execute = call.execute();
            Log.d(TAG, "pullNewSplashConfigFromServer: execute = " + execute);
            if (execute != null) {
                if (execute.isSuccessful()) {
                    Log.d(TAG, "pullNewSplashConfigFromServer: execute is successful");
                    ResponseBody body = execute.body();
                    result = body.string();
                } else {
                    Log.d(TAG, "pullNewSplashConfigFromServer: execute is not successful");
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.v(TAG, "AD_DEBUG 老策略 下发 pullNewSplashConfigFromServer result = " + result);
        if (!TextUtils.isEmpty(result)) {
            try {
                JSONObject jsonObjectResult = new JSONObject(result);
                // A reply without a "data" object leaves the previously saved strategy untouched.
                JSONObject data = jsonObjectResult.optJSONObject("data");
                if (data != null) {
                    LogUtil.d(TAG, "AD_DEBUG pullNewSplashConfigFromServer: 老策略服务器下发 userTag= "
                            + data.optString("tag"));
                    PreferenceStore.put(mContext, "splashStrategy", "config", data.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.d(TAG, "AD_DEBUG 老策略 结束拉取 pullNewSplashConfigFromServer: end");
    }

    /**
     * Serialises the map to JSON, AES-encrypts it to Base64 and posts it with two 15000 ms values.
     * Callers treat a null or empty return as no reply.
     */
    public static String doNetPost(
            String url,
            Map<String, Object> params) {

        JSONObject json = RequestHelper.toJson(params);
        LogUtil.v(TAG, "doNetPost: url = " + url + ", " + json.toString());

        String s = AES.encryptToBase64(json.toString());
        LogUtil.v(TAG, "doNetPost: encryptToBase64 = " + s);
        String postToString = HttpUtil.post(url, s, 15 * 1000, 15 * 1000);
        LogUtil.d(TAG, "doNetPost: post = " + postToString);
        return postToString;
    }

    /**
     * The field is assigned even when the reply is empty, which makes getNonStandardConfigBean
     * fall back to the stored copy. The stored copy and the parsed bean change only for a
     * non-empty reply.
     */
    private void pullNonStandardAdConfig(Context mContext) {
        String url = UrlUtil.resolve(CommonData.NON_STANDARD_AD_URL);
        Map<String, Object> dataParams = DeviceIdManager.baseParams(mContext);
        dataParams.put("support", getSupportNonStandardPlat());
        dataParams.put("first_vc", DualaidApkInfoUser.getFirstApkVersion(mContext));
        dataParams.put("flag", 2);
        String s = doNetPost(url, dataParams);
        LogUtil.v(TAG, "pullNonStandardAdConfig:----result = " + s);

        this.nonStandardAdConfig = s;

        if (!TextUtils.isEmpty(s)) {
            PreferenceStore.put(mContext, "adConfig", "non_standard_ad_config", s);
            setNonStandardConfigBean(s);
        }
    }

    /**
     * Stops when no server URL is configured. saveServerUrl runs whether or not the post returned
     * anything. The final getAdPubConfig call parses the stored config so init runs on the splash
     * strategy; its return value is not used here.
     */
    public static void pullAdPubConfig(Context context) {

        String url = RequestHelper.getServerUrl(context, CommonData.AD_PUB_CONFIG_URL);
        Log.d(TAG, "pullAdPubConfig: url=" + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Map<String, Object> dataParams = DeviceIdManager.baseParams(context);
        dataParams.put("first_vc", DualaidApkInfoUser.getFirstApkVersion(context));
        String result = doNetPost(UrlUtil.resolve(url), dataParams);
        LogUtil.v(TAG, "pullAdPubConfig = " + result);
        RequestHelper.saveServerUrl(context, url);
        if (!TextUtils.isEmpty(result)) {
            PreferenceStore.put(context, "adConfig", "ad_pub_config", result);
        }
        getAdPubConfig(context);
    }

    /**
     * Re-parses the stored text on every call. Only a reply with code 1 and non-null data is
     * accepted. init(SplashHelper.Strategy.getInstance()) runs on each successful parse before the
     * object is returned.
     */
    public static AdPubConfig getAdPubConfig(Context mContext) {
        AdPubConfig adPubConfig = null;
        String config = PreferenceStore.get(mContext, "adConfig", "ad_pub_config", "");
        Log.d(TAG, "getAdPubConfig: " + config);
        if (!TextUtils.isEmpty(config)) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<ResponseData<AdPubConfig>>() {
                }.getType();
                ResponseData<AdPubConfig> beans = gson.fromJson(config, type);
                if (beans != null && beans.code == 1 && beans.data != null) {
                    beans.data.init(SplashHelper.Strategy.getInstance());
                    adPubConfig = beans.data;
                    LogUtil.d(TAG, "getAdPubConfig: " + adPubConfig);
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
        return adPubConfig;
    }

    /**
     * Fixed platform list sent as the "support" field of the non-standard request.
     */
    private String getSupportNonStandardPlat() {
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(31);
            jsonArray.put(77);
            jsonArray.put(87);
            if (jsonArray.length() > 0) {
                return jsonArray.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Falls back to the persisted reply when the in-memory text is empty, then re-parses it. If
     * parsing fails, or the reply code is not 1, the bean from an earlier successful parse is
     * returned, or null if none.
     */
    public NonStandardConfigBean getNonStandardConfigBean(Context mContext) {
        if (TextUtils.isEmpty(nonStandardAdConfig)) {
            nonStandardAdConfig = PreferenceStore.get(mContext, "adConfig", "non_standard_ad_config", "");
        }
        if (!TextUtils.isEmpty(nonStandardAdConfig)) {
            setNonStandardConfigBean(nonStandardAdConfig);
        }
        LogUtil.d(TAG, "end mNonStandardAdBean: " + mNonStandardConfigBean);
        return mNonStandardConfigBean;
    }

    /**
     * Replaces the cached bean only when the wrapper parses with code 1 and non-null data; all
     * other input leaves it unchanged.
     */
    public void setNonStandardConfigBean(String nonStandardAdConfig) {
        if (!TextUtils.isEmpty(nonStandardAdConfig)) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<ResponseData<NonStandardConfigBean>>() {
                }.getType();
                ResponseData<NonStandardConfigBean> beans = gson.fromJson(nonStandardAdConfig, type);
                if (beans != null && beans.code == 1 && beans.data != null) {
                    this.mNonStandardConfigBean = beans.data;
                }
            } catch (Exception | Error e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads keys "1" through POSITION_MAX from the JSON object. A missing key or a value of -1 is
     * skipped. Example: {"1":5,"3":0} stores reward_1=5 and reward_3=0. Invalid JSON writes
     * nothing.
     */
    private void handleRewardSetting(Context context, String rewardSettings) {
        try {
            JSONObject jsonObject = new JSONObject(rewardSettings);
            for (int i = 1; i <= AvdIdManager.POSITION_MAX; i++) {
                int temp = jsonObject.optInt(i + "", -1);
                if (temp != -1) {
                    PreferenceStore.put(context, "reward_setting", "reward_" + i, temp);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty input returns without touching storage. Otherwise the raw text is saved under
     * "idJsonNew", replacing any earlier value.
     */
    private void handleAdIdSetting(Context context, String adIdsSettinged) {
        LogUtil.d(TAG, "handleAdIdSetting: " + adIdsSettinged);
        if (TextUtils.isEmpty(adIdsSettinged)) {
            return;
        }
        try {
            LogUtil.d(TAG, "handleAdIdSetting: " + adIdsSettinged);
            SharedPreferences sp = context.getSharedPreferences("baidu", Context.MODE_PRIVATE);
            sp.edit().putString("idJsonNew", adIdsSettinged).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the bare prefix key and its con, pos, bid and flag variants, each with its own
     * apply(). Keys with other suffixes, such as ch, title and time, are not removed here.
     */
    private void removeDataByPref(SharedPreferences sp, String pref) {
        sp.edit().remove(pref).apply();
        sp.edit().remove(pref + "con").apply();
        sp.edit().remove(pref + "pos").apply();
        sp.edit().remove(pref + "bid").apply();
        sp.edit().remove(pref + "flag").apply();
    }

    private void splashDataHandle(XmlPullParser parser, SharedPreferences sp, int pos, String pref) {
        LogUtil.d(TAG, "splashDataHandle pos = " + pos + ", pref = " + pref);
    }

    /**
     * Builds one entry per platform number with 0/1 flags for banner, splash, reward and insert.
     * Example: getAdPlatStatus(15, 1, 1) gives
     * {"AdPlat":15,"banner":1,"splash":1,"reward":0,"insert":0}. Entries 85, 86 and 91 are added
     * only when FeatureFlags.isExcluded() returns false.
     */
    public static String getSupportPlat(Context context) {

        JSONArray jsonArray = new JSONArray();

        JSONObject jsonObject = getAdPlatStatus(1, 1, 1, 0, 1);
        putToJsonArray(jsonArray, jsonObject);
        putToJsonArray(jsonArray, getAdPlatStatus(15, 1, 1));
        putToJsonArray(jsonArray, getAdPlatStatus(17, 1, 1, 1, 1));
        putToJsonArray(jsonArray, getAdPlatStatus(18, 1, 1));
        putToJsonArray(jsonArray, getAdPlatStatus(28, 1, 1));
        putToJsonArray(jsonArray, getAdPlatStatus(29, 0, 1));
        putToJsonArray(jsonArray, getAdPlatStatus(31, 1, 1, 1, 1));
        jsonObject = getAdPlatStatus(71, 0, 1, 0, 1);
        putToJsonArray(jsonArray, jsonObject);
        if (!FeatureFlags.isExcluded()) {
            jsonObject = getAdPlatStatus(85, 1, 1, 0, 1);
            putToJsonArray(jsonArray, jsonObject);
        }
        jsonObject = getAdPlatStatus(32, 0, 1);
        putToJsonArray(jsonArray, jsonObject);
        jsonObject = getAdPlatStatus(33, 1, 0);
        putToJsonArray(jsonArray, jsonObject);
        jsonObject = getAdPlatStatus(34, 1, 0);
        putToJsonArray(jsonArray, jsonObject);
        jsonObject = getAdPlatStatus(35, 1, 0);
        putToJsonArray(jsonArray, jsonObject);
        jsonObject = getAdPlatStatus(36, 1, 1, 0, 1);
        putToJsonArray(jsonArray, jsonObject);
        jsonObject = getAdPlatStatus(80, 1, 1, 0, 1);
        putToJsonArray(jsonArray, jsonObject);
        jsonObject = getAdPlatStatus(53, 1, 1);
        putToJsonArray(jsonArray, jsonObject);
        if (!FeatureFlags.isExcluded()) {
            jsonObject = getAdPlatStatus(86, 1, 1, 0, 1);
            putToJsonArray(jsonArray, jsonObject);
            jsonObject = getAdPlatStatus(91, 1, 0, 0, 0);
            putToJsonArray(jsonArray, jsonObject);
        }

        String manufacturer = Build.MANUFACTURER;
        String brand = Build.BRAND;
        if (brand.equalsIgnoreCase("xiaomi") || manufacturer.equalsIgnoreCase("xiaomi")) {
        }
        jsonObject = getAdPlatStatus(70, 1, 1, 0, 1);
        putToJsonArray(jsonArray, jsonObject);
        jsonObject = getAdPlatStatus(72, 1, 1, 0, 1);
        putToJsonArray(jsonArray, jsonObject);
        jsonObject = getAdPlatStatus(79, 0, 1, 0, 0);
        putToJsonArray(jsonArray, jsonObject);
        jsonObject = getAdPlatStatus(89, 0, 0, 0, 1);
        putToJsonArray(jsonArray, jsonObject);
        jsonObject = getAdPlatStatus(90, 1, 0, 0, 1);
        putToJsonArray(jsonArray, jsonObject);
        jsonObject = getAdPlatStatus(48, 1, 1, 0, 1);
        putToJsonArray(jsonArray, jsonObject);
        jsonObject = getAdPlatStatus(76, 0, 1, 0, 1);
        putToJsonArray(jsonArray, jsonObject);
        jsonObject = getAdPlatStatus(81, 1, 1, 0, 1);
        putToJsonArray(jsonArray, jsonObject);
        jsonObject = getAdPlatStatus(82, 0, 0, 0, 1);
        putToJsonArray(jsonArray, jsonObject);
        jsonObject = getAdPlatStatus(83, 0, 0, 0, 1);
        putToJsonArray(jsonArray, jsonObject);
        return jsonArray.toString();
    }

    /**
     * Skips the null that getAdPlatStatus returns when building the object fails.
     */
    private static void putToJsonArray(JSONArray jsonArray, JSONObject jsonObject) {
        if (jsonObject != null) {
            jsonArray.put(jsonObject);
        }
    }

    /**
     * Shorter overloads fill the missing reward and insert flags with 0.
     */
    private static JSONObject getAdPlatStatus(int adPlatNum, int banner, int splash) {
        return getAdPlatStatus(adPlatNum, banner, splash, 0);
    }

    private static JSONObject getAdPlatStatus(int adPlatNum, int banner, int splash, int videoAD) {
        return getAdPlatStatus(adPlatNum, banner, splash, videoAD, 0);
    }

    /**
     * The videoAD argument is written under "reward" and interstitial under "insert". Null is
     * returned only if building the object throws.
     */
    private static JSONObject getAdPlatStatus(int adPaltNum, int banner, int splash, int videoAD, int interstitial) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("AdPlat", adPaltNum);
            jsonObject.put("banner", banner);
            jsonObject.put("splash", splash);
            jsonObject.put("reward", videoAD);
            jsonObject.put("insert", interstitial);
            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads the otherParams text stored by queryAdSwitcherNew. An empty or invalid string fails
     * JSON parsing and gives false. optString turns a numeric 1 into "1", so both "1" and 1 give
     * true.
     */
    public static boolean checkNeedShowSplashAdClickButton(Context mContext) {
        SharedPreferences sp = mContext.getSharedPreferences("adSwitcher", Context.MODE_PRIVATE);
        String otherParams = sp.getString(OTHER_PARAMS, "");
        Log.d(TAG, "checkNeedShowSplashAdClickButton: otherParams=" + otherParams);
        try {
            JSONObject jsonObject = new JSONObject(otherParams);
            String adFloatSwitch = jsonObject.optString("adFloatSwitch");
            Log.d(TAG, "checkNeedShowSplashAdClickButton: " + adFloatSwitch);
            return TextUtils.equals(adFloatSwitch, "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sums today's count and the counts for the two dates 24 h and 48 h earlier, formatted in the
     * default time zone. If the total is positive, the stored JSON is rewritten to hold only those
     * non-zero days. Example: D=2, D-1=0, D-2=5 plus an older day gives 7, and the stored object
     * keeps only the D and D-2 entries.
     */
    private static int getLast3DaysAppLaunchCount(Context context) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long currentTimeMillis = System.currentTimeMillis();
        String todayDateTime = dateFormat.format(new Date(currentTimeMillis));
        String beforeOneDayDateTime = dateFormat.format(new Date(currentTimeMillis - 24 * 60 * 60 * 1000));
        String beforeTwoDayDateTime = dateFormat.format(new Date(currentTimeMillis - 48 * 60 * 60 * 1000));
        int todayCount = 0;
        int yesterdayCount = 0;
        int beforeTwoDayCount = 0;
        int totalCount = 0;
        String launch_app_success = PreferenceStore.get(context, "app_info", "user_launch_app_count", "");
        Log.d(TAG, "getLast3DaysAppLaunchCount: " + todayDateTime + ", " + beforeOneDayDateTime + ", " + beforeTwoDayDateTime + ", " + currentTimeMillis + ", " + launch_app_success);
        try {
            JSONObject launchAppCountJson = null;
            try {
                // Unreadable stored text is treated as an empty object, so all three counts fall
                // back to 0.
                launchAppCountJson = new JSONObject(launch_app_success);
            } catch (Exception e) {
                Log.e(TAG, "getLast3DaysAppLaunchCount: has exception = " + e.getMessage());
                launchAppCountJson = new JSONObject();
            }
            todayCount = Integer.valueOf(launchAppCountJson.optInt(todayDateTime, 0));
            yesterdayCount = Integer.valueOf(launchAppCountJson.optInt(beforeOneDayDateTime, 0));
            beforeTwoDayCount = Integer.valueOf(launchAppCountJson.optInt(beforeTwoDayDateTime, 0));
            Log.d(TAG, "getLast3DaysAppLaunchCount: " + todayCount + ", " + yesterdayCount + ", " + beforeTwoDayCount);
            JSONObject tempJsonObject = new JSONObject();
            if (todayCount > 0) {
                tempJsonObject.put(todayDateTime, todayCount);
            }
            if (yesterdayCount > 0) {
                tempJsonObject.put(beforeOneDayDateTime, yesterdayCount);
            }
            if (beforeTwoDayCount > 0) {
                tempJsonObject.put(beforeTwoDayDateTime, beforeTwoDayCount);
            }
            totalCount = todayCount + yesterdayCount + beforeTwoDayCount;
            if (totalCount > 0) {
                // Rewritten only when the pruned object differs from the stored text. A zero total
                // leaves storage unchanged, including any older dates.
                if (!TextUtils.equals(launchAppCountJson.toString(), tempJsonObject.toString())) {
                    PreferenceStore.put(context, "app_info", "user_launch_app_count", tempJsonObject.toString());
                }
            }
            return totalCount;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Increments today's counter in the shared per-day JSON, which getLast3DaysAppLaunchCount
     * later sums and prunes. The count stops at 1000: 999 becomes 1000, and 1000 stays 1000.
     * Invalid stored JSON throws and nothing is written.
     */
    public static void recordLaunchCount(Context context) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long currentTimeMillis = System.currentTimeMillis();
        Date date = new Date(currentTimeMillis);
        long time = date.getTime();
        String dateTime = dateFormat.format(date);
        Log.d(TAG, "recordLaunchCount: dateTime = " + dateTime + ", " + currentTimeMillis);
        String launchAppCount = PreferenceStore.get(context, "app_info", "user_launch_app_count", "");
        try {
            JSONObject jsonObject = TextUtils.isEmpty(launchAppCount) ? new JSONObject() : new JSONObject(launchAppCount);
            int times = jsonObject.optInt(dateTime, 0);
            times = times < 1000 ? times + 1 : times;
            jsonObject.put(dateTime, times);
            PreferenceStore.put(context, "app_info", "user_launch_app_count", jsonObject.toString());
            LogUtil.d(TAG, "recordLaunchCount: " + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True once the stored counter under "wx_login_success_count_0" is positive; the default of 0
     * gives false.
     */
    public static boolean checkWxHasLoginSuccess(Context context) {
        int wx_login_success_count = PreferenceStore.get(context, "abi_config", "wx_login_success_count_0", 0);
        Log.d(TAG, "checkWxHasLoginSuccess: " + wx_login_success_count);
        return wx_login_success_count > 0;
    }

    /**
     * 检测当前包名是否有实验包名黑名单
     */
    public static boolean inBlackList(Context context, String mValue, int mType, int adType) {
        // Only the first blacklist entry whose pkg equals mValue decides the result. mType 2
        // checks that entry's app code and mType 3 its st code; any other mType, a null context,
        // an empty value or a missing strategy gives false. Example: mType 2 with app = 3 and
        // adType TYPE_INSERT gives true.
        boolean result = false;
        if (context != null && !TextUtils.isEmpty(mValue)) {
            ParallelStrategyBean parallelStrategyBean = AdConfigUtil.getInstance().getParallelStrategyBean(context);
            if (parallelStrategyBean != null) {
                if (parallelStrategyBean.getBlacklist() != null && !parallelStrategyBean.getBlacklist().isEmpty()) {
                    for (ParallelStrategyBean.BpkgBean bpkgBean : parallelStrategyBean.getBlacklist()) {
                        if (TextUtils.equals(bpkgBean.getPkg(), mValue)) {
                            Log.d(TAG, "inBlackList: " + bpkgBean);
                            if (mType == 2) {
                                // app维度：0没有开关，1开屏开，2插屏开，3都开
                                int app = bpkgBean.getApp();
                                if (adType == TYPE_SPLASH) {
                                    result = app == 1 || app == 3;
                                } else if (adType == TYPE_INSERT) {
                                    result = app == 2 || app == 3;
                                }
                            } else if (mType == 3) {
                                // sdk维度：0没有开关，1开屏开，2插屏开，3都开
                                int s = bpkgBean.getSt();
                                if (adType == TYPE_SPLASH) {
                                    result = s == 1 || s == 3;
                                } else if (adType == TYPE_INSERT) {
                                    result = s == 2 || s == 3;
                                }
                            }
                            break;
                        }
                    }
                }
            }
            LogUtil.d(TAG, "inBlackList: " + result + ", " + mValue + ", " + mType + ", " + adType);
        }
        return result;
    }

    /**
     * Each platform number in an entry's con list is mapped to that entry's info list. A later
     * entry listing the same platform replaces the earlier mapping. Example:
     * [{con:[17,36],info:A},{con:[36],info:B}] gives 17→A and 36→B. No stored data, or a parse
     * failure, gives an empty map.
     */
    public static Map<Integer, List<ParallelStrategyBean.ShakeBean>> getShakeBeanMap(Context context) {
        List<NewShakeBean> newShakeBeans = null;
        String adShakeStr = PreferenceStore.get(context, "adConfig", "ad_shake", "");
        if (!TextUtils.isEmpty(adShakeStr)) {
            try {
                Gson gson = new Gson();
                Type type = new TypeToken<List<NewShakeBean>>() {
                }.getType();
                newShakeBeans = gson.fromJson(adShakeStr, type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.d(TAG, "getShakeBeanMap: " + newShakeBeans);
        Map<Integer, List<ParallelStrategyBean.ShakeBean>> shakeBeanList = new HashMap<>();
        if (newShakeBeans != null) {
            for (NewShakeBean newShakeBean : newShakeBeans) {
                if (newShakeBean.getCon() != null) {
                    for (Integer adplat : newShakeBean.getCon()) {
                        shakeBeanList.put(adplat, newShakeBean.getInfo());
                    }
                }
            }
        }
        return shakeBeanList;
    }

    /**
     * Index 4 is looked up as position 8; other indexes are used unchanged. The first shake bean
     * whose pos list contains the index ends the search, even when checkShakeId rejects the ad id.
     * On a match, shake type 1 adds show_shake, any other type adds shake_range, and hot is added
     * in both cases.
     */
    public static void scheduleSplashAdMapWithShakeBean(ParallelAdBean mBean, int index, Map<Integer, List<ParallelStrategyBean.ShakeBean>> shakeBeanList, Map<String, Object> argsMap) {
        if (shakeBeanList != null && shakeBeanList.containsKey(mBean.getAdPlat())) {
            List<ParallelStrategyBean.ShakeBean> shakeBeans = shakeBeanList.get(mBean.getAdPlat());
            Log.d(TAG, "scheduleAdMapWithShakeBean: " + shakeBeans);
            if (shakeBeans != null) {
                for (ParallelStrategyBean.ShakeBean shakeBean : shakeBeans) {
                    if (shakeBean.getPos() != null && !shakeBean.getPos().isEmpty()) {
                        if (index == 4) {
                            index = 8;
                        }
                        if (shakeBean.getPos().contains(index)) {
                            if (shakeBean.checkShakeId(mBean.getAdId())) {
                                int shakeType = shakeBean.getShakeType();
                                if (shakeType == 1) {
                                    argsMap.put("show_shake", shakeBean.getShowShake());
                                } else {
                                    argsMap.put("shake_range", shakeBean.getSk());
                                }
                                argsMap.put("hot", shakeBean.getHot());
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    public static void scheduleInsertAdMapWithShakeBean(ParallelAdBean mBean, int index, Map<Integer, List<ParallelStrategyBean.ShakeBean>> shakeBeanList, Map<String, Object> argsMap) {
        // For platforms 36 and 86, close_valid_after is added when the ad-pub config exists and
        // its close status is 1. This runs before, and independently of, the shake lookup.
        if (mBean.getAdPlat() == 36 || mBean.getAdPlat() == 86) {
            AdPubConfig adPubConfig = AdConfigUtil.getAdPubConfig(VipStatus.getContext());
            if (adPubConfig != null) {
                AdPubConfig.CloseConfig closeConfig = adPubConfig.getCloseConfig();
                if (closeConfig.getStatus() == 1) {
                    argsMap.put("close_valid_after", closeConfig.getValidAfter());
                }
            }
        }
        if (shakeBeanList != null && shakeBeanList.containsKey(mBean.getAdPlat())) {
            List<ParallelStrategyBean.ShakeBean> shakeBeans = shakeBeanList.get(mBean.getAdPlat());
            if (shakeBeans != null) {
                for (ParallelStrategyBean.ShakeBean shakeBean : shakeBeans) {
                    Log.d(TAG, "scheduleInsertAdMapWithShakeBean: " + shakeBean);
                    if (shakeBean.getPos() != null && !shakeBean.getPos().isEmpty()) {
                        boolean scheduleAd = false;
                        // Insert indexes map to shake positions 1→4, 2→5, 3→6 and 4→9. Any other
                        // index never matches, so no shake keys are added. Unlike the splash
                        // variant, hot is never set here.
                        switch (index) {
                            case 1:
                                scheduleAd = shakeBean.getPos().contains(4);
                                break;
                            case 2:
                                scheduleAd = shakeBean.getPos().contains(5);
                                break;
                            case 3:
                                scheduleAd = shakeBean.getPos().contains(6);
                                break;
                            case 4:
                                scheduleAd = shakeBean.getPos().contains(9);
                                break;
                        }
                        if (scheduleAd) {
                            if (shakeBean.checkShakeId(mBean.getAdId())) {
                                int shakeType = shakeBean.getShakeType();
                                if (shakeType == 1) {
                                    argsMap.put("show_shake", shakeBean.getShowShake());
                                } else {
                                    argsMap.put("shake_range", shakeBean.getSk());
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Non-VIP users always get false. VIP users get the stored launch_app_success flag, which
     * defaults to false.
     */
    public static boolean whetherToShowAd(Context context) {
        // 针对vip
        if (VipStatus.isVip(context)) {
            return PreferenceStore.get(context, "user_phone_info", "launch_app_success", false);
        }
        return false;
    }

}
