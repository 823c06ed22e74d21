/*
 * Fetches ad configuration from the app's servers and turns it into SharedPreferences entries that
 * other code reads to decide which ad platforms fill each banner, splash, channel and interstitial
 * slot. queryAdSwitcherNew is the main path: it first pulls the splash strategy JSON through
 * pullNewSplashConfigFromServer, then requests an XML switch document, walks it with a pull parser
 * and writes per-slot keys into the "adSwitcher" file held by the singleton. Every request carries
 * the query map built by getMapParamsForServer, which adds device, version, launch-count and
 * supported-platform data. Smaller helpers record daily launch counts, store the pub and
 * non-standard configs, and read stored values back for callers.
 */
package com.galtenor.kxqp.avds;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import com.mibelor.masteraid.AppHelper;
import com.mibelor.masteraid.ConsultSession;
import com.mibelor.masteraid.common.CpuTabItem;
import com.mibelor.masteraid.common.AppContextProvider;
import com.mibelor.masteraid.common.AppGlobals;
import com.mibelor.masteraid.common.AdPrivacyChecker;
import com.mibelor.masteraid.common.PrefsHelper;
import com.mibelor.masteraid.common.VipStatusChecker;
import com.mibelor.masteraid.common.ad.AdSwitchManager;
import com.mibelor.masteraid.common.vip.AesCrypto;
import com.mibelor.masteraid.common.ad.PathHelper;
import com.galtenor.kxqp.SmtServService;
import com.sollevia.clouds.help.AdBlockChecker;
import com.galtenor.kxqp.net.url.UrlBuilder;
import com.galtenor.kxqp.info.DualaidApkInfoUser;
import com.galtenor.kxqp.PkgInfoLoader;
import com.galtenor.kxqp.splash.bean.ParallelStrategyBean;
import com.galtenor.kxqp.util.CommonData;
import com.galtenor.kxqp.util.RequestEncoder;
import com.galtenor.kxqp.common.util.DeviceUtils;
import com.sollevia.clouds.VipUtil;
import com.galtenor.kxqp.log.DebugLog;
import com.sollevia.daclouddual.main.core.ApiFactory;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class AdConfigUtil {

    private static final String TAG = "AdConfigUtil";

    /**
     * Key under which the raw otherParams text is stored in "adSwitcher";
     * checkNeedShowSplashAdClickButton reads it back under the same name.
     */
    public static final String OTHER_PARAMS = "otherParams";
    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static AdConfigUtil sAdConfigUtil;
    /**
     * Set while queryAdSwitcherNew is fetching and parsing, so a call made during that window
     * returns at once instead of starting a second pass over the same preference keys.
     */
    private boolean loadAdConfiging = false;
    /**
     * Last parsed splash strategy; getParallelStrategyBean replaces it whenever splashConfig is
     * non-empty, and the setter and pullNewSplashConfigFromServer overwrite it directly.
     */
    private ParallelStrategyBean mParallelStrategyBean = null;
    /**
     * Raw JSON text of the splash strategy, kept in memory so getParallelStrategyBean only reads
     * the "splashStrategy" preferences file while this is empty.
     */
    private String splashConfig;

    private static final int AD_IS_SUPPORT = 1;
    private static final int AD_NOT_SUPPORT = 0;

    /**
     * The "adSwitcher" preferences file that receives almost all parsed slot settings; the static
     * checkNeedShowSplashAdClickButton opens the same file by name rather than through this field.
     */
    private SharedPreferences adSwitchSp;

    private AdConfigUtil() {
        // Uses the application-wide context from AppGlobals, so the file is opened through that
        // context rather than through whichever context first calls getInstance.
        adSwitchSp = AppGlobals.getContext().getSharedPreferences("adSwitcher", Context.MODE_PRIVATE);
    }

    /**
     * Returns the shared instance, building it on the first call; because the constructor opens
     * the preferences file, that first call needs AppGlobals to already hold a context.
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
     * Runs the full query with force set to true.
     */
    public void queryAdSwitcherNew(Context context) {
        queryAdSwitcherNew(context, true);
    }

    /**
     * Refreshes every ad switch. Both fetches return their response text to this method, so the
     * calling thread waits for the network. Order of work: re-entry guard, payment check, service
     * start, paying-user shortcut, splash config pull, switch XML fetch and parse, then the
     * summaries written after the parse.
     */
    public void queryAdSwitcherNew(Context context, boolean force) {
        DebugLog.logDebug(TAG, "queryAdSwitcherNew: " + force + ", loadAdConfiging = " + loadAdConfiging);
        // Returns while an earlier call is still between setting and clearing loadAdConfiging.
        if (loadAdConfiging) {
            return;
        }
        // Evaluated before the null check on context below, so this line, and the AdBlockChecker
        // and getMapParamsForServer calls later, still receive a null context.
        boolean checkPay = AesCrypto.isVip(context)
                || VipStatusChecker.isVip(context) || VipStatusChecker.isTrial(context);
        if (context != null) {
            try {
                // Starts SmtServService with an action made of the package name plus
                // ".action.check_free_pay"; a failure to start it is printed and the query carries
                // on.
                Intent intent = new Intent(context, SmtServService.class);
                intent.setAction(context.getPackageName() + ".action.check_free_pay");
                context.startService(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        boolean intercept = AdBlockChecker.isBlocked(context, true);
        DebugLog.logDebug(TAG, "queryAdSwitcherNew: intercept = " + intercept);
        boolean openAd = false;
        DebugLog.logDebug(TAG, "queryAdSwitcherNew: checkPay = " + checkPay);
        // Paying or trial users get the whole adSwitcher file wiped, keeping only
        // lastDelRedPocketTime when it is positive, so slot keys from an earlier ad-enabled
        // session do not linger.
        if (checkPay) {
            long time = adSwitchSp.getLong("lastDelRedPocketTime", 0);
            DebugLog.logDebug(TAG, "lastDelRedPocketTime = " + time);
            adSwitchSp.edit().clear().apply();
            if (time > 0) {
                adSwitchSp.edit().putLong("lastDelRedPocketTime", time).apply();
            }
            // When AdSwitchManager reports ads open for this paying user, the method returns
            // before fetching anything; the guard flag has not been set yet, so nothing needs
            // resetting.
            openAd = AdSwitchManager.getInstance().isAdOpen(context);
            DebugLog.logDebug(TAG, "queryAdSwitcherNew: openAd = " + openAd);
            if (openAd) {
                return;
            }
        }
        // Set before the first network call so overlapping calls are turned away for the whole
        // fetch and parse; cleared at the end after success or after the catch below absorbs an
        // exception.
        loadAdConfiging = true;
        // The splash strategy request runs to completion first, so the interstitial keys it writes
        // are in place before the switch XML is requested.
        pullNewSplashConfigFromServer(context);
        DebugLog.logDebug(TAG, "lumo:query entered");
        String getURL = ApiFactory.serverUrl(CommonData.NAD_CONTROLLER_NEW_URL);
        String responce;
        // Starts from the shared parameter map; for any key already present, the puts below keep
        // its place in the LinkedHashMap but replace its value.
        Map<String, Object> map = getMapParamsForServer(context);
        // Request-specific fields for the switch controller; support is the string "3" here, while
        // pullNonStandardAdConfig sends a bracketed list under the same name.
        map.put("ad_type_max", 73);
        map.put("branch", 67);
        map.put("support", "3");
        map.put("mainSplashSupportZero", 1);
        map.put("mainSplashSupportMin", 1);
        map.put("apl", "baidu;wdj");
        map.put("s2s_support_activity", 1);
        try {
            // Appends the map to the controller URL in insertion order.
            getURL = UrlBuilder.build(getURL, map);
            DebugLog.logDebug(TAG, "queryAdSwitcherNew:-----getURL = " + getURL);
            responce = PkgInfoLoader.fetch(getURL, false, 15000, 15000);
            // A null response becomes an empty string, and an empty or blank body leaves is null,
            // so the parser is given no stream to read.
            String xml = (responce != null) ? responce : "";
            DebugLog.logDebug(TAG, "qasNew result=" + responce);
            DebugLog.logDebug(TAG, "qasNew xml=" + xml);
            ByteArrayInputStream is = null;
            if (xml != null && !xml.trim().equals("")) {
                is = new ByteArrayInputStream(xml.getBytes());
            }
            // Android's pull parser, told to decode the bytes as UTF-8.
            XmlPullParser xmlPullParser = Xml.newPullParser();
            xmlPullParser.setInput(is, "UTF-8");
            int event = xmlPullParser.getEventType();
            // Running counters for this response: blPos, splashPos, spAppPos and chPos count slots
            // as they arrive, while bTotal holds the banner total saved by the previous run for
            // the cleanup after the loop.
            int blPos = 0;
            int bTotal = 0;
            int splashPos = 0;
            int spAppPos = 0;
            int chPos = 0;
            // Collects per-slot banner and splash summaries from handleBannerInfo and
            // handleSplashInfo; after the loop it is only written to the log.
            JSONArray jsonArray = new JSONArray();
            List<CpuTabItem> cpuTabBeanList = new ArrayList<>();
            JSONArray adSetting = null;
            // Sum of the ch values of every cl entry whose con is 1, saved to "adChannelTab" once
            // parsing ends.
            int bdChannelTypes = 0;
            // Read once before the loop; the otherParams branch asks isOldMan again at the moment
            // that tag is reached.
            boolean isOldEver = AdSwitchManager.getInstance().isOldMan(context);
            // Only START_TAG events do work. Element text is consumed inside the branches through
            // nextText, which leaves the parser on the matching END_TAG, so the next() at the
            // bottom of the loop moves past it.
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG: {
                        String tagName = xmlPullParser.getName();
                        // Runs on every start tag until AdPrivacyChecker reports acceptance, and
                        // only for users that isOldMan did not flag.
                        if (!isOldEver && !AdPrivacyChecker.isAccepted()) {
                            AdPrivacyChecker.init();
                        }
                        // Paying users only keep the channel, ad id, banner status and extra parameter settings
                        if (checkPay && !"cl".equals(tagName) &&
                                (!"adIdSetting".equals(tagName)
                                        && !TextUtils.equals(tagName, OTHER_PARAMS))
                                && !TextUtils.equals(tagName, "bsc16022")) {
                            DebugLog.logDebug(TAG, "queryAdSwitcherNew: breadk = " + tagName);
                            break;
                        }
                        // adpl entries store two ints per package name: dis under the name itself
                        // and ti under the name plus "ti". A missing attribute skips the entry,
                        // and a value Integer.parseInt rejects is printed and skipped.
                        if (tagName.equalsIgnoreCase("adpl")) {
                            String pn = xmlPullParser.getAttributeValue(null, "pn");
                            String dis = xmlPullParser.getAttributeValue(null, "dis");
                            String ti = xmlPullParser.getAttributeValue(null, "ti");
                            if (dis != null && pn != null && ti != null) {
                                try {
                                    int tempDis = Integer.parseInt(dis);
                                    int del = Integer.parseInt(ti);
                                    adSwitchSp.edit().putInt(pn, tempDis).apply();
                                    adSwitchSp.edit().putInt(pn + "ti", del).apply();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            }
                        }
                        // bar only loads the banner total saved last time; banner slots are not
                        // cleared here but after the loop, where only slots beyond this response's
                        // count are removed.
                        if (tagName.equals("bar")) {
                            bTotal = adSwitchSp.getInt("b_total", 0);
                            InitFactory.b_total = bTotal;
                            DebugLog.logError(TAG, "b_total:" + bTotal);
                        } else if (tagName.equals("sp")) {
                            splashPos = adSwitchSp.getInt("sp_total", 0);
                            InitFactory.sp_total = splashPos;
                            DebugLog.logError(TAG, "sp_total" + splashPos);
                            for (int i = 1; i <= splashPos || i <= 8; i++) {
                                String pref = InitFactory.getPref("sl", i);
                                removeDataByPref(adSwitchSp, pref);
                            }
                            adSwitchSp.edit().putInt("sp_total", 0).apply();
                            splashPos = 0;
                        } else if (tagName.equals("ap")) {
                            spAppPos = adSwitchSp.getInt(InitFactory.KEY_SP_APP_TOTAL, 0);
                            InitFactory.sp_app_total = spAppPos;
                            DebugLog.logError(TAG, "ap = " + InitFactory.KEY_SP_APP_TOTAL + ", " + spAppPos);
                            // Same clearing as sp, applied to the app-splash slots and their own
                            // total key.
                            for (int i = 1; i <= spAppPos || i <= 8; i++) {
                                String pref = InitFactory.getPref(InitFactory.KEY_SPLASH_APP_NAME, i);
                                removeDataByPref(adSwitchSp, pref);
                            }
                            adSwitchSp.edit().putInt(InitFactory.KEY_SP_APP_TOTAL, 0).apply();
                            spAppPos = 0;
                        } else if (tagName.equals("ch")) {
                            InitFactory.ch_total = adSwitchSp.getInt("ch_total", 0);
                            DebugLog.logError(TAG, "ch_total: " + chPos);
                            DebugLog.logError(TAG, "ch_total" + InitFactory.ch_total);
                            // Same clearing for channel slots; the saved total is also copied into
                            // InitFactory.ch_total before being zeroed.
                            for (int i = 1; i <= InitFactory.ch_total || i <= 8; i++) {
                                String pref = InitFactory.getPref("cl", i);
                                removeDataByPref(adSwitchSp, pref);
                            }
                            adSwitchSp.edit().putInt("ch_total", 0).apply();
                            chPos = 0;
                        } else if (tagName.equals("bl")) {
                            blPos++;
                            String pref = InitFactory.getPref(tagName, blPos);
                            final int pos = PkgInfoLoader.toInt(xmlPullParser.getAttributeValue(null, "pos"));
                            if (blPos < pos) {
                                blPos = pos;
                            }
                            // b_total is rewritten on every bl, holding the higher of the count
                            // and the pos seen so far.
                            adSwitchSp.edit().putInt("b_total", blPos).apply();
                            DebugLog.logError(TAG, "b_total:" + blPos + " pref:" + pref);
                            int con = PkgInfoLoader.toInt(xmlPullParser.getAttributeValue(null, "con"));
                            int con2 = PkgInfoLoader.toInt(xmlPullParser.getAttributeValue(null, "con2"));
                            int con3 = PkgInfoLoader.toInt(xmlPullParser.getAttributeValue(null, "con3"));
                            int subCon = PkgInfoLoader.toInt(xmlPullParser.getAttributeValue(null, "subcon"));
                            // The two-argument toInt calls pass 0 as the fallback for flag and 5
                            // for scti.
                            int flag = PkgInfoLoader.toInt(xmlPullParser.getAttributeValue(null, "flag"), 0);
                            int timeOut = PkgInfoLoader.toInt(xmlPullParser.getAttributeValue(null, "scti"), 5);
                            String oceanAppId = xmlPullParser.getAttributeValue(null, "bid");

                            // Outside the domestic build, platform code 35 is swapped for 33 in
                            // each of the three con choices before anything is stored or
                            // summarised.
                            if (!AppHelper.isDomestic()) {
                                if (con == 35) {
                                    con = 33;
                                }
                                if (con2 == 35) {
                                    con2 = 33;
                                }
                                if (con3 == 35) {
                                    con3 = 33;
                                }
                            }
                            adSwitchSp.edit().putInt(pref + "con", con).apply();
                            adSwitchSp.edit().putInt(pref + "con2", con2).apply();
                            adSwitchSp.edit().putInt(pref + "con3", con3).apply();

                            // subcon is removed first and only written back when positive, so a
                            // response without it clears a value left by an earlier run.
                            adSwitchSp.edit().remove(pref + "subcon").apply();
                            if (subCon > 0) {
                                adSwitchSp.edit().putInt(pref + "subcon", subCon).apply();
                            }
                            adSwitchSp.edit().putInt(pref + "pos", pos).apply();
                            adSwitchSp.edit().putInt(pref + "flag", flag).apply();
                            adSwitchSp.edit().putInt(pref + "scti", timeOut).apply();
                            // bid is only written when present; otherwise an older bid under the
                            // same prefix stays.
                            if (oceanAppId != null) {
                                adSwitchSp.edit().putString(pref + "bid", oceanAppId).apply();
                            }
                            handleBannerInfo(jsonArray, pos, con, con2, con3, subCon);
                            // con 3 marks a banner that carries its own image: ic, url, md5 and
                            // name are stored, and the image file is prepared through PathHelper.
                            if (con == 3) {
                                String ic = xmlPullParser.getAttributeValue(null, "ic");
                                String url = xmlPullParser.getAttributeValue(null, "url");
                                // Whitespace around ic and url is trimmed before both the
                                // preference write and the PathHelper setup; null values pass
                                // through unchanged.
                                ic = (ic != null) ? ic.trim() : ic;
                                url = (url != null) ? url.trim() : url;

                                adSwitchSp.edit().putString(pref + "ic", ic).apply();
                                adSwitchSp.edit().putString(pref + "url", url).apply();
                                adSwitchSp.edit().putString(pref + "md5", xmlPullParser.getAttributeValue(null, "md5")).apply();
                                adSwitchSp.edit().putString(pref + "name", xmlPullParser.getAttributeValue(null, "name")).apply();
                                {
                                    PathHelper pathHelper = new PathHelper(context);
                                    pathHelper.setIc(ic);
                                    pathHelper.setUrl(url);
                                    pathHelper.setMd5(xmlPullParser.getAttributeValue(null, "md5"));
                                    pathHelper.setName(xmlPullParser.getAttributeValue(null, "name"));
                                    pathHelper.setPos(pos);
                                    pathHelper.setAd_source(3);
                                    pathHelper.setAd_flag_upload(flag);
                                    pathHelper.setAd_bid(oceanAppId);

                                    if (pathHelper.isValid(pathHelper.getIc())) {
                                        // Reuse the cached banner image when its md5 matches, otherwise download it
                                        String[] temp = pathHelper.getIc().split("\\/");
                                        if (temp == null || temp.length == 0) {
                                            Log.e(TAG, "htcbanner ic :" + pathHelper.getIc());
                                            return;
                                        }
                                        // The file name is the last path segment of ic, so an ic
                                        // ending in "/banner.png" is looked up as banner.png
                                        // inside PathHelper's directory.
                                        String savePath = PathHelper.getDirPath(context) + temp[temp.length - 1];
                                        File file = new File(savePath);
                                        String fileMd5 = AppHelper.getInstance().getFileMd5(savePath);
                                        // The local copy is used only when the file exists and
                                        // both its md5 and the configured md5 pass isValid and are
                                        // equal; every other case downloads the image again.
                                        if (file.exists() && pathHelper.isValid(fileMd5) && pathHelper.isValid(pathHelper.getMd5()) && fileMd5.equals(pathHelper.getMd5())) {
                                            pathHelper.useLocal();
                                        } else {
                                            pathHelper.download(pathHelper.getIc(), pathHelper.getMd5());
                                        }
                                    }
                                }
                            }
                        } else if (tagName.equals("sl")) {
                            // sl entries with pos 2 are skipped outright: no keys are written and
                            // they do not count toward sp_total. Unlike bl, the prefix here is
                            // built from pos itself.
                            final int pos = PkgInfoLoader.toInt(xmlPullParser.getAttributeValue(null, "pos"));
                            boolean hasSupportSl = pos != 2;
                            if (hasSupportSl) {
                                splashPos++;
                                String pref = InitFactory.getPref(tagName, pos);
                                if (splashPos < pos) {
                                    splashPos = pos;
                                }
                                // sp_total follows the same higher-of-count-and-pos rule as
                                // b_total.
                                adSwitchSp.edit().putInt("sp_total", splashPos).apply();

                                splashDataHandle(context, jsonArray, xmlPullParser, adSwitchSp, pos, pref);
                            }
                        } else if (tagName.equals(InitFactory.KEY_SPLASH_APP_NAME)) {
                            spAppPos++;
                            final int pos = PkgInfoLoader.toInt(xmlPullParser.getAttributeValue(null, "pos"));
                            // App-splash slots are kept under their own "al" prefix, the keys the
                            // "ap" tag clears.
                            String pref = InitFactory.getPref(tagName, pos);

                            DebugLog.logDebug(TAG, "name = " + tagName + ", pref = " + pref + ", pos = " + pos
                                    + ", sp_app_total = " + spAppPos);
                            // The app-splash total ends as the larger of entries seen and highest
                            // pos: entries at pos 1 and 4 leave the count at 2, which is then
                            // raised to 4.
                            if (spAppPos < pos) {
                                spAppPos = pos;
                            }
                            adSwitchSp.edit().putInt(InitFactory.KEY_SP_APP_TOTAL, spAppPos).apply();

                            splashDataHandle(context, jsonArray, xmlPullParser, adSwitchSp, pos, pref);
                        } else if (tagName.equals("cl")) {
                            // chPos counts cl entries and is raised to pos; the prefix uses pos,
                            // and ch_total is rewritten on each entry.
                            chPos++;
                            final int pos = PkgInfoLoader.toInt(xmlPullParser.getAttributeValue(null, "pos"));
                            String pref = InitFactory.getPref(tagName, pos);
                            if (chPos < pos) {
                                chPos = pos;
                            }
                            adSwitchSp.edit().putInt("ch_total", chPos).apply();
                            DebugLog.logError(TAG, "b_total:" + blPos + " pref:" + pref);
                            int con = PkgInfoLoader.toInt(xmlPullParser.getAttributeValue(null, "con"));
                            int time = PkgInfoLoader.toInt(xmlPullParser.getAttributeValue(null, "time"));
                            int ch = PkgInfoLoader.toInt(xmlPullParser.getAttributeValue(null, "ch"), 0);
                            int flag = PkgInfoLoader.toInt(xmlPullParser.getAttributeValue(null, "flag"), 0);
                            String bid = xmlPullParser.getAttributeValue(null, "bid");

                            // ch and flag use 0 as their toInt fallback here; title is stored as
                            // given, even when the attribute is absent.
                            adSwitchSp.edit().putInt(pref + "ch", ch).apply();
                            adSwitchSp.edit().putString(pref + "title", xmlPullParser.getAttributeValue(null, "title")).apply();
                            adSwitchSp.edit().putInt(pref + "con", con).apply();
                            adSwitchSp.edit().putInt(pref + "pos", pos).apply();
                            adSwitchSp.edit().putInt(pref + "time", time).apply();
                            adSwitchSp.edit().putInt(pref + "flag", flag).apply();
                            if (bid != null) {
                                adSwitchSp.edit().putString(pref + "bid", bid).apply();
                            }
                            // Only con 1 entries add to bdChannelTypes: two con 1 entries with ch
                            // 2 and ch 4 give 6, while a con 2 entry adds nothing.
                            if (con == 1) {
                                bdChannelTypes += ch;
                            }
                            {
                                // A CpuTabItem is built for every cl entry by reading each
                                // attribute again from the parser, this time with the one-argument
                                // toInt, and is saved as JSON after the loop.
                                CpuTabItem cpuTabItem = new CpuTabItem();
                                cpuTabItem.setPos(PkgInfoLoader.toInt(xmlPullParser.getAttributeValue(null, "pos")));
                                cpuTabItem.setTitle(xmlPullParser.getAttributeValue(null, "title"));
                                cpuTabItem.setCon(PkgInfoLoader.toInt(xmlPullParser.getAttributeValue(null, "con")));
                                cpuTabItem.setCh(PkgInfoLoader.toInt(xmlPullParser.getAttributeValue(null, "ch")));
                                cpuTabItem.setTime(PkgInfoLoader.toInt(xmlPullParser.getAttributeValue(null, "time")));
                                cpuTabItem.setLink(xmlPullParser.getAttributeValue(null, "link"));
                                cpuTabItem.setFlag(PkgInfoLoader.toInt(xmlPullParser.getAttributeValue(null, "flag")));

                                String str = "pos:" + cpuTabItem.getPos() + ",title:" + cpuTabItem.getTitle() + ",con:" + cpuTabItem.getCon() + ",ch:" + cpuTabItem.getCh() + ",time:" + cpuTabItem.getTime() + ",link:" + cpuTabItem.getLink() + ",flag:" + cpuTabItem.getFlag();
                                DebugLog.logError(TAG, str);
                                cpuTabBeanList.add(cpuTabItem);
                            }

                        } else if (tagName.equals("bdallice")) {
                            // bdallice stores its con and pos as a small JSON string under the tag
                            // name itself.
                            int con = PkgInfoLoader.toInt(xmlPullParser.getAttributeValue(null, "con"));
                            int pos = PkgInfoLoader.toInt(xmlPullParser.getAttributeValue(null, "pos"));
                            JSONObject object = new JSONObject();
                            object.put("con", con);
                            object.put("pos", pos);
                            adSwitchSp.edit().putString(tagName, object.toString()).apply();
                            DebugLog.logError(TAG, tagName + ":" + object.toString());
                        } else if (tagName.equals("order")) {
                            // order stores its three condition strings as JSON, with spcon saved
                            // under the name slcon.
                            String blCondition = xmlPullParser.getAttributeValue(null, "blcon");
                            String icCondition = xmlPullParser.getAttributeValue(null, "iccon");
                            String slCondition = xmlPullParser.getAttributeValue(null, "spcon");
                            JSONObject object = new JSONObject();
                            object.put("blcon", blCondition);
                            object.put("iccon", icCondition);
                            object.put("slcon", slCondition);
                            adSwitchSp.edit().putString(tagName, object.toString()).apply();
                            DebugLog.logError(TAG, object.toString());
                        } else if (tagName.equals("ad")) {
                            // ad entries accumulate into adSetting, which is created on the first
                            // one and only logged after the loop.
                            if (adSetting == null) {
                                adSetting = new JSONArray();
                            }
                            JSONObject object = new JSONObject();
                            object.put("con", xmlPullParser.getAttributeValue(null, "con"));
                            object.put("jn", xmlPullParser.getAttributeValue(null, "jn"));
                            object.put("jf", xmlPullParser.getAttributeValue(null, "jf"));
                            adSetting.put(object);
                        } else if (tagName.equals("baidubanner")) {
                            // Each single-value tag from here on reads its element text with
                            // nextText and stores it under a preference key, some differing from
                            // the tag name, such as stoptime becoming splashOutTime; time values
                            // parsed with toInt are widened to long for putLong.
                            long bdBannerTime = PkgInfoLoader.toInt(xmlPullParser.nextText());
                            DebugLog.logError(TAG, "------bdBannerDelayTime>>>" + bdBannerTime);
                            adSwitchSp.edit().putLong("bdBannerDelayTime", bdBannerTime).apply();
                        } else if (tagName.equals("back")) {
                            long rePullTime = PkgInfoLoader.toInt(xmlPullParser.nextText());
                            DebugLog.logError(TAG, "------rePullAdTime>>>" + rePullTime);
                            adSwitchSp.edit().putLong("rePullAdTime", rePullTime).apply();
                        } else if (tagName.equals("reqcount")) {
                            int requestCount = PkgInfoLoader.toInt(xmlPullParser.nextText());
                            adSwitchSp.edit().putInt("splashRequestCount", requestCount).apply();

                        } else if (tagName.equals("stoptime")) {
                            int outTime = PkgInfoLoader.toInt(xmlPullParser.nextText());
                            adSwitchSp.edit().putInt("splashOutTime", outTime).apply();
                        } else if ("spouttime".equals(tagName)) {
                            long time = PkgInfoLoader.toInt(xmlPullParser.nextText());
                            adSwitchSp.edit().putLong("splashNetConnectTime", time).apply();
                        } else if ("spOldFailedStrategy".equals(tagName)) {
                            int strategy = PkgInfoLoader.toInt(xmlPullParser.nextText());
                            adSwitchSp.edit().putInt("splashOldFailedStrategy", strategy).apply();
                        } else if ("maxSubCon".equals(tagName)) {
                            int maxSubCon = PkgInfoLoader.toInt(xmlPullParser.nextText());
                            DebugLog.logDebug(TAG, "maxSubCon = " + maxSubCon);
                            adSwitchSp.edit().putInt("maxSubCon", maxSubCon).apply();
                        } else if ("useTemplet".equals(tagName)) {
                            // Only useTemplet has its own try, so a bad value here is printed and
                            // parsing continues, whereas a throw in the other single-value
                            // branches ends the whole parse through the outer catch.
                            try {
                                int templetValue = PkgInfoLoader.toInt(xmlPullParser.nextText());
                                DebugLog.logDebug(TAG, "templetValue = " + templetValue);
                                adSwitchSp.edit().putInt("useTemplet", templetValue).apply();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if ("bln".equals(tagName)) {
                            // The bln text is stored unchanged as bannerNewPolicy.
                            String bannerNewPolicy = xmlPullParser.nextText();
                            DebugLog.logDebug(TAG, "queryAdSwitcherNew: bannerNewPolicy = "
                                    + bannerNewPolicy);
                            adSwitchSp.edit().putString("bannerNewPolicy",
                                    bannerNewPolicy).apply();
                        } else if (TextUtils.equals(tagName, "bsc16022")) {
                            int status = PkgInfoLoader.toInt(
                                    xmlPullParser.getAttributeValue(null, "status"));
                            DebugLog.logDebug(TAG, "queryAdSwitcherNew: status=" + status);
                            // The -1 default means the first status seen is written unless it is
                            // -1 itself; later runs write only when the value changes.
                            int preStatus = adSwitchSp.getInt("sp_banner_show_status", -1);
                            if (preStatus != status) {
                                adSwitchSp.edit().putInt("sp_banner_show_status", status).apply();
                            }
                        } else if (TextUtils.equals(tagName, OTHER_PARAMS)) {
                            // The raw otherParams text is always saved, and is applied through
                            // AdSwitchManager only when isOldMan is false at this point.
                            String otherParams = xmlPullParser.nextText();
                            DebugLog.logDebug(TAG, "queryAdSwitcherNew: otherParams = " + otherParams);
                            adSwitchSp.edit().putString(OTHER_PARAMS, otherParams).apply();
                            boolean isOld = AdSwitchManager.getInstance().isOldMan(context);
                            if (!isOld) {
                                AdSwitchManager.getInstance().applyOtherParams(context, otherParams);
                                Log.d(TAG, "queryAdSwitcherNew: checkOldMan");
                            }
                        } else if (TextUtils.equals(tagName, "adIdSetting")) {
                            // adIdSetting text is handed to handleAdIdSetting, which keeps it in
                            // the "baidu" preferences.
                            String idJson = xmlPullParser.nextText();
                            handleAdIdSetting(context, idJson);
                        } else if ("lookActivity".equals(tagName)) {
                            // lookActivity text is a JSON object of reward times keyed by position
                            // number.
                            String value = xmlPullParser.nextText();
                            handleRewardSetting(context, value);
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG:
                        break;
                }
                // Advances to the next event; an END_DOCUMENT ends the loop.
                event = xmlPullParser.next();
            }
            {
                DebugLog.logDebug(TAG, "onStartCommand: adSetting = " + jsonArray.toString());
                // Channel results go to a separate "adChannelTab" file: bdChannelTypes, and the
                // cpuTabBean array, which is overwritten on every parse and becomes "[]" when no
                // cl entry arrived.
                SharedPreferences sharedPreferences = context.getSharedPreferences("adChannelTab", Context.MODE_PRIVATE);
                sharedPreferences.edit().putInt("bdChannelTypes", bdChannelTypes).apply();

                JSONArray jsonArray1 = new JSONArray();
                // Copies each CpuTabItem's seven fields into a JSON object, keeping the order in
                // which the cl entries arrived.
                for (int i = 0; i < cpuTabBeanList.size(); i++) {
                    JSONObject jsonObject = new JSONObject();
                    CpuTabItem cpuTabItem = cpuTabBeanList.get(i);
                    jsonObject.put("pos", cpuTabItem.getPos());
                    jsonObject.put("title", cpuTabItem.getTitle());
                    jsonObject.put("con", cpuTabItem.getCon());
                    jsonObject.put("ch", cpuTabItem.getCh());
                    jsonObject.put("time", cpuTabItem.getTime());
                    jsonObject.put("link", cpuTabItem.getLink());
                    jsonObject.put("flag", cpuTabItem.getFlag());
                    DebugLog.logError(TAG, "cpuTab jsonObject>>>" + jsonObject.toString());
                    jsonArray1.put(jsonObject);
                }
                String jsonArray2 = jsonArray1.toString();
                DebugLog.logError(TAG, "cpuTab jsonArray>>>" + jsonArray2);
                sharedPreferences.edit().putString("cpuTabBean", jsonArray2).apply();

                is.close();
                if (adSetting != null) {
                    DebugLog.logError(TAG, adSetting.toString());
                }
                // Removes banner slots left from a longer earlier list: with a saved total of 5
                // and a final blPos of 3, slots 4 and 5 are cleared; slots above 8 are never
                // touched here.
                if (bTotal > 0 && bTotal > blPos) {
                    for (int i = blPos + 1; i <= bTotal && i <= 8; i++) {
                        String pref = InitFactory.getPref("bl", i);
                        removeDataByPref(adSwitchSp, pref);
                    }
                }
            }

        } catch (Exception e) {
            DebugLog.logDebug(TAG, "queryAppConfig e=" + e);
            e.printStackTrace();
        }

        // Cleared after success or a caught exception, so the next call may run.
        loadAdConfiging = false;
    }

    /**
     * Builds the parameters every request in this class sends; the LinkedHashMap keeps insertion
     * order, so the URL lists them in the order added. It carries version data, PkgInfoLoader's
     * common parameters, the session uid when present, device ids with empty-string fallbacks, the
     * package name, encoded platform lists, the A/B branch, recent launch counts, first-use time,
     * a WeChat login flag and the client clock.
     */
    private Map<String, Object> getMapParamsForServer(Context context) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("sdkver", DualaidApkInfoUser.getOTAVersion(context));
        map.put("vc", DualaidApkInfoUser.getApkVersion(context));
        map.put("vn", DualaidApkInfoUser.getApkVersionName(context));
        map.put("first_vc", DualaidApkInfoUser.getFirstApkVersion(context));
        PkgInfoLoader.addCommonParams(context, map);
        DebugLog.logDebug(TAG, "getMapParamsForServer chid=" + DualaidApkInfoUser.getApkMainCh(context) + "subchid=" + DualaidApkInfoUser.getApkSubCh(context));
        ConsultSession session = ConsultSession.getInstance();
        // The session is initialised before its uid is read; a null uid is left out of the map
        // rather than sent empty.
        session.init(context);
        String uid = session.getUid();
        if (uid != null) {
            map.put("uid", uid);
        }
        String imei = DeviceUtils.getImei(context, false);
        map.put("imei", ((imei != null) ? imei : ""));
        String imsi = DeviceUtils.getSubscriberId2(context);
        map.put("imsi", ((imsi != null) ? imsi : ""));
        map.put("pkg", context.getPackageName());

        // The platform JSON from getSupportPlat passes through RequestEncoder before being added;
        // the bidding list below gets the same treatment.
        map.put("support_ad_plat", RequestEncoder.encode(getSupportPlat(context)));
        String supportBiddingPlat = getSupportBiddingPlat(context);
        Log.d(TAG, "getMapParamsForServer: supportBiddingPlat = " + supportBiddingPlat);
        // support_bidding is only sent when the bidding list is non-empty.
        if (!TextUtils.isEmpty(supportBiddingPlat)) {
            map.put("support_bidding", RequestEncoder.encode(supportBiddingPlat));
        }
        map.put("abTestBranch", AppContextProvider.getAbTestBranch(context));
        map.put("abTestBranchName", AppContextProvider.getAbTestBranchName(context));
        map.put("issl", "1");
        int last3AppLaunchCount = getLast3DaysAppLaunchCount(context);
        map.put("last3DaysLaunchCounts", last3AppLaunchCount);
        map.put("firstTime", DualaidApkInfoUser.getNewUserTime(context));

        boolean logined = checkWxHasLoginSuccess(context);
        map.put("wxLoginSuccess", logined ? 1 : 0);
        // Client clock in milliseconds since the epoch.
        map.put("clientTime", System.currentTimeMillis());
        return map;
    }

    /**
     * Returns "[17,36]": both codes are put unconditionally, so the length check passes and null
     * is only reached if building the array throws.
     */
    private String getSupportBiddingPlat(Context context) {
        JSONArray jsonArray = new JSONArray();
        try {
            jsonArray.put(17);
            jsonArray.put(36);
            if (jsonArray.length() > 0) {
                return jsonArray.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /***
     * 获取最近３天启动的app次数
     */
    private static int getLast3DaysAppLaunchCount(Context context) {
        String format = "yyyy-MM-dd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        // The three keys are the "yyyy-MM-dd" dates of now, now minus one day and now minus two
        // days in the device's default time zone, so the total covers the current day and the two
        // days before it.
        long now = System.currentTimeMillis();
        String tomorrow = simpleDateFormat.format(new Date(now));
        String today = simpleDateFormat.format(new Date(now - (24L * 60L * 60L * 1000L)));
        String yesterday = simpleDateFormat.format(new Date(now - (24L * 60L * 60L * 1000L) * 2L));
        Log.d(TAG, "getLast3DaysAppLaunchCount: "
                + tomorrow + ", " + today + ", " + yesterday + ", " + now);
        // Reads the per-day JSON written by recordLaunchCount; an empty string fails to parse as a
        // JSONObject, and the method then returns 0.
        String launchCount = PrefsHelper.getString(context, "app_info", "user_launch_app_count", "");
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(launchCount);
            int tomorrowCount = jsonObject.optInt(tomorrow, 0);
            int todayCount = jsonObject.optInt(today, 0);
            int yesterdayCount = jsonObject.optInt(yesterday, 0);
            Log.d(TAG, "getLast3DaysAppLaunchCount: " + tomorrowCount + ", " + todayCount
                    + ", " + yesterdayCount);
            // Rebuilds the object with only these three days and only positive counts, dropping
            // older dates: {D:2, D-1:0, D-5:4} becomes {D:2} and the total is 2.
            JSONObject jsonObject1 = new JSONObject();
            if (tomorrowCount > 0) {
                jsonObject1.put(tomorrow, tomorrowCount);
            }
            if (todayCount > 0) {
                jsonObject1.put(today, todayCount);
            }
            if (yesterdayCount > 0) {
                jsonObject1.put(yesterday, yesterdayCount);
            }
            int total = tomorrowCount + todayCount + yesterdayCount;
            // Writes back only when some count is positive and the pruned text differs, so an
            // object already holding just these days is not rewritten.
            if (total > 0 && !TextUtils.equals(jsonObject.toString(), jsonObject1.toString())) {
                PrefsHelper.putString(context, "app_info", "user_launch_app_count", jsonObject1.toString());
            }
            return total;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Adds one launch to today's entry in the per-day JSON, keyed by "yyyy-MM-dd" in the default
     * time zone. The count stops at 1000, so 999 becomes 1000 and 1000 stays 1000. Older days
     * remain until getLast3DaysAppLaunchCount prunes them.
     */
    public static void recordLaunchCount(Context context) {
        String format = "yyyy-MM-dd";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        long timestamp = System.currentTimeMillis();
        Date date = new Date(timestamp);
        long time = date.getTime();
        String dateTime = simpleDateFormat.format(date);
        Log.d(TAG, "recordLaunchCount: dateTime = " + dateTime + ", " + timestamp);
        String launchCount = PrefsHelper.getString(context, "app_info", "user_launch_app_count", "");
        JSONObject jsonObject;
        try {
            if (TextUtils.isEmpty(launchCount)) {
                jsonObject = new JSONObject();
            } else {
                jsonObject = new JSONObject(launchCount);
            }
            int count = jsonObject.optInt(dateTime, 0);
            if (count < 1000) {
                count++;
            }
            jsonObject.put(dateTime, count);
            PrefsHelper.putString(context, "app_info", "user_launch_app_count", jsonObject.toString());
            DebugLog.logDebug(TAG, "recordLaunchCount: " + jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True once the "wx_login_success_count_0" counter in "abi_config" is above zero.
     */
    private static boolean checkWxHasLoginSuccess(Context context) {
        int successCount = PrefsHelper.getInt(context, "abi_config", "wx_login_success_count_0", 0);
        Log.d(TAG, "checkWxHasLoginSuccess: " + successCount);
        return successCount > 0;
    }

    /**
     * Whenever splashConfig is non-empty, it is parsed again with Gson on every call, after being
     * loaded from "splashStrategy" preferences if memory held nothing. When both are empty, it
     * returns whatever bean the field already holds, possibly null. Gson's JsonSyntaxException on
     * malformed text is not caught here.
     */
    public ParallelStrategyBean getParallelStrategyBean(Context context) {
        DebugLog.logDebug(TAG, "start getSplashStrategeyBean: " + splashConfig);
        if (TextUtils.isEmpty(splashConfig)) {
            splashConfig = PrefsHelper.getString(context, "splashStrategy", "config", "");
        }
        DebugLog.logDebug(TAG, "getSplashStrategeyBean: config = " + splashConfig);
        if (!TextUtils.isEmpty(splashConfig)) {
            Gson gson = new Gson();
            mParallelStrategyBean = gson.fromJson(splashConfig, ParallelStrategyBean.class);
        }
        DebugLog.logDebug(TAG, "end getSplashStrategeyBean: " + mParallelStrategyBean);
        return mParallelStrategyBean;
    }

    /**
     * Replaces the cached bean without touching splashConfig, so the next getParallelStrategyBean
     * call with a non-empty splashConfig parses over it.
     */
    public void setParallelStrategyBean(ParallelStrategyBean parallelStrategyBean) {
        mParallelStrategyBean = parallelStrategyBean;
    }

    /** Fetches the ad pub config (the bidding's platforms and price rules) and saves a non-empty answer. */
    public static void pullAdPubConfig(Context context) {
        // Calls getInstance only to reach the instance method getMapParamsForServer; a null or
        // empty reply leaves any stored config untouched.
        String result = PkgInfoLoader.fetch(UrlBuilder.build(ApiFactory.serverUrl(CommonData.AD_PUB_CONFIG_URL),
                getInstance().getMapParamsForServer(context)), false, 15000, 15000);
        if (!TextUtils.isEmpty(result)) {
            PrefsHelper.putString(context, "adConfig", "ad_pub_config", result);
        }
    }

    /**
     * Fetches the non-standard ad config for the platforms the strips support (31, 77, 87) and
     * saves a non-empty answer. Blocks on the network: not for the main thread.
     */
    public void pullNonStandardAdConfig(Context context) {
        Map<String, Object> map = getMapParamsForServer(context);
        map.put("support", "[31,77,87]");
        map.put("flag", 2);
        String result = PkgInfoLoader.fetch(UrlBuilder.build(ApiFactory.serverUrl(CommonData.NON_STANDARD_AD_URL), map),
                false, 15000, 15000);
        DebugLog.logDebug(TAG, "pullNonStandardAdConfig: result = " + result);
        if (!TextUtils.isEmpty(result)) {
            PrefsHelper.putString(context, "adConfig", "non_standard_ad_config", result);
        }
    }

    /**
     * The non-standard ad config (the gourd and through strips) last saved from adIconList.php,
     * parsed afresh on each call; null when none was saved or its code is not 1.
     */
    public com.galtenor.kxqp.splash.bean.NonStandardConfigBean getNonStandardConfigBean(Context context) {
        String config = PrefsHelper.getString(context, "adConfig", "non_standard_ad_config", "");
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        try {
            // The anonymous TypeToken subclass captures the generic
            // ResponseData<NonStandardConfigBean> type, which a plain class literal cannot carry
            // because of type erasure.
            java.lang.reflect.Type type = new com.google.gson.reflect.TypeToken<com.sollevia.kxqp.gs.data.ResponseData<
                    com.galtenor.kxqp.splash.bean.NonStandardConfigBean>>() {
            }.getType();
            com.sollevia.kxqp.gs.data.ResponseData<com.galtenor.kxqp.splash.bean.NonStandardConfigBean> beans =
                    new Gson().fromJson(config, type);
            return beans != null && beans.code == 1 ? beans.data : null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Requests the splash strategy with supportS2S and supportCent set, stores the "data" object
     * both in "splashStrategy" preferences and in memory, then copies interstitial timings into
     * adSwitcher. A null or empty reply returns early, and JSON or Gson failures are printed and
     * absorbed.
     */
    public void pullNewSplashConfigFromServer(Context context) {
        String getURL = ApiFactory.serverUrl(CommonData.SPLASH_AD_URL);
        Map<String, Object> map = getMapParamsForServer(context);
        map.put("supportS2S", 1);
        map.put("supportCent", 1);
        getURL = UrlBuilder.build(getURL, map);
        String result = PkgInfoLoader.fetch(getURL, false, 15000, 15000);
        DebugLog.logDebug(TAG, "pullNewSplashConfigFromServer:-----getURL = " + getURL
                + ", \n result = " + result);
        if (TextUtils.isEmpty(result)) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);
            // Everything below reads from the "data" object; a reply without it writes nothing.
            jsonObject = jsonObject.optJSONObject("data");
            if (jsonObject != null) {
                Gson gson = new Gson();
                ParallelStrategyBean parallelStrategyBean = gson.fromJson(jsonObject.toString()
                        , ParallelStrategyBean.class);
                DebugLog.logDebug(TAG, "pullNewSplashConfigFromServer: " + parallelStrategyBean);
                if (parallelStrategyBean != null) {
                    // The stored text is the re-serialised "data" object, not the whole reply,
                    // which is the form getParallelStrategyBean parses back.
                    PrefsHelper.putString(context, "splashStrategy", "config", jsonObject.toString());
                    splashConfig = jsonObject.toString();
                    setParallelStrategyBean(parallelStrategyBean);
                }
                //解析插屏广告单独配置
                JSONObject timeObject = jsonObject.optJSONObject("time");
                // time.insert holds three groups of timings, each stored under its own
                // interstitial prefix: the plain fields under slot 1, the app_ fields under slot 2
                // and the short_ fields under slot 3. optInt gives 0 for any missing field, so an
                // absent value overwrites the stored one with 0.
                if (timeObject != null) {
                    JSONObject globalObject = timeObject.optJSONObject("insert");
                    if (globalObject != null) {
                        int interstitial_time = globalObject.optInt("time");
                        int minInter_time = globalObject.optInt("min_time");
                        int interstitial_jump_time = globalObject.optInt("jump_time");

                        int appInterstitial_time = globalObject.optInt("app_time");
                        int appMinInter_time = globalObject.optInt("app_min_time");
                        int appInterstitial_jump_time = globalObject.optInt("app_jump_time");

                        int smallInterstitial_time = globalObject.optInt("short_time");
                        int smallMinInter_time = globalObject.optInt("short_min_time");
                        int smallInterstitial_jump_time = globalObject.optInt("short_jump_time");

                        String key = InitFactory.getPref("interstitial", 1);
                        String key2 = InitFactory.getPref("interstitial", 2);
                        String key3 = InitFactory.getPref("interstitial", 3);
                        // Each slot receives the same three key suffixes: time, minInterTime and
                        // interstitial_jump_time.
                        adSwitchSp.edit().putInt(key + "time", interstitial_time).apply();
                        adSwitchSp.edit().putInt(key + "minInterTime", minInter_time).apply();
                        adSwitchSp.edit().putInt(key + "interstitial_jump_time", interstitial_jump_time).apply();

                        adSwitchSp.edit().putInt(key2 + "time", appInterstitial_time).apply();
                        adSwitchSp.edit().putInt(key2 + "minInterTime", appMinInter_time).apply();
                        adSwitchSp.edit().putInt(key2 + "interstitial_jump_time", appInterstitial_jump_time).apply();

                        adSwitchSp.edit().putInt(key3 + "time", smallInterstitial_time).apply();
                        adSwitchSp.edit().putInt(key3 + "minInterTime", smallMinInter_time).apply();
                        adSwitchSp.edit().putInt(key3 + "interstitial_jump_time", smallInterstitial_jump_time).apply();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores reward times for positions 1 to AvdIdManager.POSITION_MAX from a JSON object keyed by
     * position number as text, so {"2":30} writes reward_2 = 30. Missing keys are skipped, and so
     * is an explicit -1 because it equals the sentinel; keys outside that range are ignored.
     */
    private void handleRewardSetting(Context context, String value) {
        try {
            JSONObject jsonObject = new JSONObject(value);
            for (int i = 1; i <= AvdIdManager.POSITION_MAX; i++) {
                int time = jsonObject.optInt("" + i, -1);
                if (time != -1) {
                    PrefsHelper.putInt(context, "reward_setting", "reward_" + i, time);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the ad-id JSON unparsed under idJsonNew in the "baidu" preferences; null or empty text
     * returns early, leaving the previous value.
     */
    private void handleAdIdSetting(Context context, String idJson) {
        DebugLog.logDebug(TAG, "handleAdIdSetting: " + idJson);
        if (TextUtils.isEmpty(idJson)) {
            return;
        }
        try {
            DebugLog.logDebug(TAG, "handleAdIdSetting: " + idJson);
            SharedPreferences baidu = context.getSharedPreferences("baidu", Context.MODE_PRIVATE);
            baidu.edit().putString("idJsonNew", idJson).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * 删除sp内数据
     */
    private void removeDataByPref(SharedPreferences sharedPreferences, String pref) {
        // Removes only the bare prefix key and its con, pos, bid and flag keys; con2, con3,
        // subcon, time and other per-slot keys stay until a later write replaces them.
        sharedPreferences.edit().remove(pref).apply();
        sharedPreferences.edit().remove(pref + "con").apply();
        sharedPreferences.edit().remove(pref + "pos").apply();
        sharedPreferences.edit().remove(pref + "bid").apply();
        sharedPreferences.edit().remove(pref + "flag").apply();
    }

    /**
     * Appends one summary object per banner slot: pos 1 with con 17, con2 31, con3 0 and subCon 0
     * gives {"banner_1_con":17,"banner_1_con2":31,"banner_1_con3":0}; subCon appears only when
     * positive.
     */
    private void handleBannerInfo(JSONArray jsonArray, int pos, int con, int con2, int con3, int subCon) {
        try {
            JSONObject object = new JSONObject();
            object.put("banner_" + pos + "_con", con);
            object.put("banner_" + pos + "_con2", con2);
            object.put("banner_" + pos + "_con3", con3);
            if (subCon > 0) {
                object.put("banner_" + pos + "_subCon", subCon);
            }

            jsonArray.put(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same summary shape for splash slots, using the "splash_" key prefix.
     */
    private void handleSplashInfo(JSONArray jsonArray, int pos, int con, int con2, int con3, int subCon) {
        JSONObject object = new JSONObject();
        try {
            object.put("splash_" + pos + "_con", con);
            object.put("splash_" + pos + "_con2", con2);
            object.put("splash_" + pos + "_con3", con3);
            if (subCon > 0) {
                object.put("splash_" + pos + "_subCon", subCon);
            }

            jsonArray.put(object);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared writer for sl and app-splash entries: reads the slot's attributes, applies the region
     * overrides, then stores everything under pref. The caller supplies pref and pos and keeps the
     * running totals; this method touches none of them.
     */
    private void splashDataHandle(Context context, JSONArray jsonArray, XmlPullParser xmlPullParser, SharedPreferences adSwitchSp, int pos, String pref) {
        DebugLog.logDebug(TAG, "splashDataHandle pos = " + pos + ", pref = " + pref);

        int con = PkgInfoLoader.toInt(xmlPullParser.getAttributeValue(null, "con"));
        int con2 = PkgInfoLoader.toInt(xmlPullParser.getAttributeValue(null, "con2"));
        int con3 = PkgInfoLoader.toInt(xmlPullParser.getAttributeValue(null, "con3"));
        int subCon = PkgInfoLoader.toInt(xmlPullParser.getAttributeValue(null, "subcon"));
        int time = PkgInfoLoader.toInt(xmlPullParser.getAttributeValue(null, "time"));
        int flag = PkgInfoLoader.toInt(xmlPullParser.getAttributeValue(null, "flag"), 0);
        String oceanAppId = xmlPullParser.getAttributeValue(null, "bid");
        int minInterTime = PkgInfoLoader.toInt(xmlPullParser.getAttributeValue(null, "minInterTime"), 0);
        int startTime = PkgInfoLoader.toInt(xmlPullParser.getAttributeValue(null, "startTime"), 0);
        // In the local or special regions all three choices become 17; the sl_2 check below runs
        // afterwards, so when both apply, 31 wins.
        if (AppHelper.isLocalRegion(context)
                || AppHelper.isSpecialRegion(context)) {
            con = con2 = con3 = 17;
        }

        if (TextUtils.equals("sl_2", pref)
                && (AppContextProvider.isSplashSpecialA(context)
                || AppContextProvider.isSplashSpecialB(context))) {
            con = con2 = con3 = 31;
        }
        adSwitchSp.edit().putInt(pref + "con", con).apply();
        adSwitchSp.edit().putInt(pref + "con2", con2).apply();
        adSwitchSp.edit().putInt(pref + "con3", con3).apply();
        // Same remove-then-write rule for subcon as in the banner branch, so a missing or zero
        // value clears an older one.
        adSwitchSp.edit().remove(pref + "subcon").apply();
        if (subCon > 0) {
            adSwitchSp.edit().putInt(pref + "subcon", subCon).apply();
        }
        handleSplashInfo(jsonArray, pos, con, con2, con3, subCon);
        adSwitchSp.edit().putInt(pref + "pos", pos).apply();
        // The slot whose prefix equals KEY_SPLASH_APP_NAME_3 stores codetime and hottime instead
        // of time; every other slot stores time.
        if (TextUtils.equals(pref, InitFactory.KEY_SPLASH_APP_NAME_3)) {
            int codetime = PkgInfoLoader.toInt(xmlPullParser.getAttributeValue(null, "codetime"));
            int hotTime = PkgInfoLoader.toInt(xmlPullParser.getAttributeValue(null, "hottime"));
            DebugLog.logDebug(TAG, "codeTime = " + codetime + "，hotTime = " + hotTime);

            adSwitchSp.edit().putInt(pref + "codetime", codetime).apply();
            adSwitchSp.edit().putInt(pref + "hottime", hotTime).apply();
        } else {
            adSwitchSp.edit().putInt(pref + "time", time).apply();
        }
        adSwitchSp.edit().putInt(pref + "flag", flag).apply();
        if (oceanAppId != null) {
            adSwitchSp.edit().putString(pref + "bid", oceanAppId).apply();
        }

        // Both values default to 0 and go into one edit; startTime is saved under the key
        // splashStartMinute.
        adSwitchSp.edit().putInt(pref + "minInterTime", minInterTime)
                .putInt(pref + "splashStartMinute", startTime).apply();
    }

    /**
     * 返回支持的广告平台和广告类型
     */
    public String getSupportPlat(Context context) {
        // Builds the JSON list of platform codes this build declares, each with 0/1 flags for
        // banner, splash, reward and insert; getMapParamsForServer sends it as support_ad_plat.
        // For example, getAdPlatStatus(15, 1, 1) adds
        // {"AdPlat":15,"banner":1,"splash":1,"reward":0,"insert":0}.
        JSONArray jsonArray = new JSONArray();
        putToJsonArray(jsonArray, getAdPlatStatus(1, 1, 1, 0, 1));
        putToJsonArray(jsonArray, getAdPlatStatus(15, 1, 1));
        putToJsonArray(jsonArray, getAdPlatStatus(17, 1, 1, 1, 1));
        putToJsonArray(jsonArray, getAdPlatStatus(18, 1, 1));
        putToJsonArray(jsonArray, getAdPlatStatus(28, 1, 1));
        putToJsonArray(jsonArray, getAdPlatStatus(29, 0, 1));

        // The following platforms need jrttnew version 20 or later
        boolean sdkEver20 = VipUtil.getJarVersion(context, "jrttnew") >= 20;
        // The 13 entries in this block are sent only when the jrttnew jar version reported by
        // VipUtil is at least 20.
        if (sdkEver20) {
            putToJsonArray(jsonArray, getAdPlatStatus(31, 1, 1, 1, 1));
            putToJsonArray(jsonArray, getAdPlatStatus(37, 1, 1));
            putToJsonArray(jsonArray, getAdPlatStatus(38, 1, 0));
            putToJsonArray(jsonArray, getAdPlatStatus(39, 1, 0));
            putToJsonArray(jsonArray, getAdPlatStatus(40, 1, 0));
            putToJsonArray(jsonArray, getAdPlatStatus(41, 1, 0));
            putToJsonArray(jsonArray, getAdPlatStatus(42, 1, 0));
            putToJsonArray(jsonArray, getAdPlatStatus(43, 1, 0));
            putToJsonArray(jsonArray, getAdPlatStatus(44, 1, 0));
            putToJsonArray(jsonArray, getAdPlatStatus(45, 1, 0));
            putToJsonArray(jsonArray, getAdPlatStatus(46, 1, 0));
            putToJsonArray(jsonArray, getAdPlatStatus(47, 1, 0));
            putToJsonArray(jsonArray, getAdPlatStatus(71, 0, 1, 0, 1));
        }
        putToJsonArray(jsonArray, getAdPlatStatus(32, 0, 1));
        putToJsonArray(jsonArray, getAdPlatStatus(33, 1, 0));
        putToJsonArray(jsonArray, getAdPlatStatus(34, 1, 0));
        putToJsonArray(jsonArray, getAdPlatStatus(35, 1, 0));
        putToJsonArray(jsonArray, getAdPlatStatus(36, 1, 1));
        putToJsonArray(jsonArray, getAdPlatStatus(53, 1, 1));
        boolean isXmRom = android.os.Build.BRAND.equalsIgnoreCase("xiaomi")
                || android.os.Build.MANUFACTURER.equalsIgnoreCase("xiaomi");
        putToJsonArray(jsonArray, getAdPlatStatus(62, 0, 1));
        putToJsonArray(jsonArray, getAdPlatStatus(61, 0, 1));
        putToJsonArray(jsonArray, getAdPlatStatus(70, 1, 1));
        putToJsonArray(jsonArray, getAdPlatStatus(72, 1, 0, 0, 1));
        putToJsonArray(jsonArray, getAdPlatStatus(67, 1, 1, 0, 1));
        putToJsonArray(jsonArray, getAdPlatStatus(68, 1, 1));
        return jsonArray.toString();
    }

    /**
     * Skips null, which getAdPlatStatus returns only when building the object throws.
     */
    private void putToJsonArray(JSONArray jsonArray, JSONObject object) {
        if (object != null) {
            jsonArray.put(object);
        }
    }

    /**
     * Three-argument form: reward and insert are both 0.
     */
    private JSONObject getAdPlatStatus(int adPlat, int banner, int splash) {
        return getAdPlatStatus(adPlat, banner, splash, 0);
    }

    /**
     * Without insert (0).
     */
    private JSONObject getAdPlatStatus(int adPlat, int banner, int splash, int reward) {
        return getAdPlatStatus(adPlat, banner, splash, reward, 0);
    }

    /**
     * Builds one platform entry with the keys AdPlat, banner, splash, reward and insert.
     */
    private JSONObject getAdPlatStatus(int adPlat, int banner, int splash, int reward, int insert) {
        try {
            JSONObject object = new JSONObject();
            object.put("AdPlat", adPlat);
            object.put("banner", banner);
            object.put("splash", splash);
            object.put("reward", reward);
            object.put("insert", insert);
            return object;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 是否需要展示点击按钮
     */
    public static boolean checkNeedShowSplashAdClickButton(Context context) {
        // Returns true only when the saved otherParams JSON has adFloatSwitch equal to "1"; a
        // numeric 1 also passes because optString turns it into text. Empty or unparsable text
        // raises a JSONException inside and yields false.
        SharedPreferences adSwitch = context.getSharedPreferences("adSwitcher", Context.MODE_PRIVATE);
        String otherParams = adSwitch.getString(OTHER_PARAMS, "");
        Log.d(TAG, "checkNeedShowSplashAdClickButton: otherParams=" + otherParams);

        try {
            JSONObject jsonObject = new JSONObject(otherParams);
            String adFloatSwitch = jsonObject.optString("adFloatSwitch");
            Log.d(TAG, "checkNeedShowSplashAdClickButton: " + adFloatSwitch);

            if (TextUtils.equals(adFloatSwitch, "1")) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
