/*
 * Turns an ad platform type number into a ready AvdsFactory, loading the needed jar at runtime
 * when the factory class cannot yet be resolved. initAdFactory is the cached entry point: it
 * checks avdsFactoryMap and, on a miss, calls getFactoryByType. That method first searches the
 * rows from FactoryData for a matching "con" value and otherwise falls back to a fixed switch of
 * class and jar names. Once the class resolves through Reflecting, the jar is prepared, a static
 * getInstance is invoked, and the factory gets its platform id, application, privacy setting and
 * SDK init. Some types call initAdFactory for other types first, so those factories are built and
 * cached before the dependent one.
 */
package com.galtenor.kxqp.avds;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.sollevia.clouds.VipUtil;
import com.sollevia.clouds.help.FeatureFlags;
import com.sollevia.clouds.help.AdBlockChecker;
import com.mibelor.masteraid.common.PrefsHelper;
import com.mibelor.masteraid.common.VipStatusChecker;
import com.galtenor.kxqp.info.DualaidApkInfoUser;
import com.galtenor.kxqp.ui.InitialData;
import com.galtenor.kxqp.util.FileUtil;
import com.galtenor.kxqp.log.DebugLog;
import com.galtenor.kxqp.util.Reflecting;
import com.sollevia.daclouddual.main.application.MainApplication;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds only static members. The state shared across calls is avdsFactoryMap, plus
 * Reflecting.mClassLoader, which getFactoryByType fills when it is empty.
 */
public class InitFactory {
    private static final String TAG = "InitFactory";
    private static ArrayList<HashMap<String,String >> factoryData =new ArrayList<>();
    /**
     * Passed to FactoryData.getFactoryData; being a compile-time false, every lookup here passes
     * false.
     */
    private static final boolean DEBUG = false;

    public final static String JAR_KS = "ks";
    public final static String JAR_NAME_ADMOB = "admob";
    public final static String JAR_NAME_AL = "al";
    public final static String JAR_NAME_ALIPAY = "alipay";
    public final static String JAR_NAME_AV = "av";
    public final static String JAR_NAME_BAI_DU = "bd";
    public final static String JAR_NAME_BAI_DU_MAP = "baidumap";
    public final static String JAR_NAME_BASE = "baseJar";
    public final static String JAR_NAME_CBX = "cbx";
    public final static String JAR_NAME_CC = "cc";
    public final static String JAR_NAME_CLIB = "clib";
    public final static String JAR_NAME_FB = "fb";
    public final static String JAR_NAME_FLS = "cooperative";
    public final static String JAR_NAME_GDT = "gdt";
    public final static String JAR_NAME_GDTNEW = "gdtnew";
    public final static String JAR_NAME_GDT_COMPETE = "gdtsplashCompete";
    public final static String JAR_NAME_GDT_NEW2 = "gdtnew2";
    public final static String JAR_NAME_GDT_SPLASH = "gdtsplash";
    public final static String JAR_NAME_GDT_TEMPLET = "gdtTemplet";
    public final static String JAR_NAME_HT = "ht";
    public final static String JAR_NAME_IT = "it";
    public final static String JAR_NAME_JC = "jc";
    public final static String JAR_NAME_JD_PAY = "jdpay";
    public final static String JAR_NAME_JIAYIN = "jiayin";
    public final static String JAR_NAME_JINGDONG = "jingdong";
    public final static String JAR_NAME_JRTT = "jrtt";
    public final static String JAR_NAME_JUHE = "juhe";
    public final static String JAR_NAME_KLEVIN = "klevin";
    public final static String JAR_NAME_KX = "kx";
    public final static String JAR_NAME_LM = "lm";
    public final static String JAR_NAME_LS = "ls";
    public final static String JAR_NAME_MEISHU = "meishu";
    public final static String JAR_NAME_MIMO = "mimo";
    public final static String JAR_NAME_MINTEGRAL = "mintegral";
    public final static String JAR_NAME_MT = "mt";
    public final static String JAR_NAME_OAID = "oaid";
    public final static String JAR_NAME_OKHTTP3 = "okhttp3";
    public final static String JAR_NAME_OPPO_AD = "oppoAd";
    public final static String JAR_NAME_OPPO_OPERATE = "oppoOperate";
    public final static String JAR_NAME_PP = "pp";
    public final static String JAR_NAME_PUSH_GT = "pushgt";
    public final static String JAR_NAME_PUSH_HUAWEI = "pushhuawei";
    public final static String JAR_NAME_PUSH_JG = "pushjg";
    public final static String JAR_NAME_PUSH_MEIZU = "pushmeizu";
    public final static String JAR_NAME_PUSH_XIAOMI = "pushxiaomi";
    public final static String JAR_NAME_WX = "wx";
    public final static String JAR_NAME_XF = "xf";
    public final static String JAR_NAME_XIAOMAN = "xiaoMan";
    public final static String JAR_NAME_YC = "yc";
    public final static String JAR_NAME_YINLIAN = "yinLianPay";
    public final static String JAR_NAME_YZ = "yz";
    public final static String JAR_NAME_ZH = "zh";
    public final static String JAR_NAME_ZM = "zm";
    public final static String JRTT_NEW_NAME = "jrttnew";

    /**
     * Jar keys built from the constants above, so JAR_NAME_BAI_DU contributes "bd"; jrttnew, cbx
     * and other keys listed in DYNAMIC_JARS are not part of it.
     */
    public final static String[] JAR_NAMES = {JAR_NAME_BAI_DU, JAR_NAME_ZH, JAR_NAME_JC, JAR_NAME_AL,
            JAR_NAME_GDT, JAR_NAME_CC, JAR_NAME_FB, JAR_NAME_ADMOB, JAR_NAME_MT, JAR_NAME_JRTT,
            JAR_NAME_GDTNEW, JAR_NAME_XF, JAR_NAME_PP, JAR_NAME_CLIB, JAR_NAME_YC,JAR_NAME_KX
            ,JAR_NAME_IT,JAR_NAME_YZ,JAR_NAME_LS,JAR_NAME_HT,JAR_NAME_LM,JAR_NAME_AV,
            JAR_NAME_BAI_DU_MAP, JAR_NAME_ZM, JAR_NAME_ALIPAY,JAR_NAME_GDT_SPLASH,JAR_NAME_GDT_COMPETE,
            JAR_NAME_GDT_TEMPLET, JAR_NAME_GDT_NEW2, JAR_NAME_YINLIAN};

    private static final boolean isMiUi = Build.BRAND.equalsIgnoreCase("xiaomi") ||
            Build.MANUFACTURER.equalsIgnoreCase("xiaomi");

    /**
     * Each row pairs a jar key with a flag stored as the text "true" or "false" from
     * String.valueOf, so a reader must compare or parse the string rather than read a boolean.
     */
    public final static String[][] DYNAMIC_JARS =  {{JAR_NAME_BAI_DU,String.valueOf(true)},{JAR_NAME_GDTNEW,String.valueOf(true)},
            {JRTT_NEW_NAME,String.valueOf(true)},{JAR_NAME_CBX,String.valueOf(true)},{JAR_NAME_JUHE,String.valueOf(false)},
            {JAR_NAME_MEISHU,String.valueOf(false)},{JAR_NAME_XIAOMAN,String.valueOf(true)}, {JAR_NAME_JIAYIN,String.valueOf(true)},
            {JAR_NAME_JINGDONG,String.valueOf(true)}, {JAR_NAME_MIMO,String.valueOf(false)}, {JAR_NAME_KLEVIN,String.valueOf(true)},
            {JAR_NAME_MINTEGRAL,String.valueOf(false)}};

    /**
     * Each row maps a jar key to the same factory class that the switch in getFactoryByType
     * hard-codes for that key (bd, gdtnew, jrttnew, cbx, juhe), so a renamed class has to be
     * changed in both places.
     */
    public final static String[][] FACTORY_NAMES = {
            {"bd", "com.galtenor.kxqp.avds.baidu.BdFactory"},
            {"gdtnew", "com.galtenor.kxqp.avds.guangdiantongnew.GdtnewFactory"},
            {"jrttnew", "com.galtenor.kxqp.avds.jrttnew.JrttNewFactory"},
            {JAR_NAME_CBX, "com.galtenor.kxqp.avds.cbx.CBXFactory"},
            {JAR_NAME_JUHE, "com.galtenor.kxqp.avds.juhe.JuheFactory"},
    };

    //assets目录下面的sdk文件
    public final static String[][] JAR_ASSETS_NAMES = {
            //百度分包的sdk
            {"bd", "bdxadsdk.jar"},
            {JAR_NAME_GDTNEW, "gdt_plugin/gdtadv2.jar"},
            {JRTT_NEW_NAME, "5d6c26c07537c40a9b3671124be5946b"},
            {JAR_NAME_CBX, "qa_cfg"},
            {JAR_NAME_YINLIAN, "data.bin"},
            {JAR_NAME_OAID,"zlsioh.dat"},
            {JAR_NAME_KLEVIN,"klevin/AdConfig"},
            {JAR_NAME_XIAOMAN,"webView_Bridge-mix.js"},
            {JAR_NAME_MINTEGRAL,"mbridge_download_dialog_view.xml"},
    };

    public static int failedMaxCount = 2;
    public final static String KEY_B_TOTAL = "b_total";
    public final static String KEY_SP_TOTAL = "sp_total";
    public final static String KEY_CH_TOTAL = "ch_total";
    public final static String KEY_BAN_SC_TIME = "scti";
    public final static String KEY_CODE_TIME = "codetime";
    public final static String KEY_HOT_TIME = "hottime";
    public final static String KEY_BANNER_SHOW_STATUS = "sp_banner_show_status";

    public final static String KEY_BANNER_SHOW_CONTROL = "bsc16022";
    public final static String KEY_CH_LASTTYPE = "lasttype";
    /**
     * Mutable counters defaulting to 1, paired by name with KEY_B_TOTAL, KEY_SP_TOTAL and
     * KEY_CH_TOTAL.
     */
    public static int b_total = 1;
    public static int sp_total = 1;
    public static int ch_total = 1;

    public final static String KEY_SPLASH_START_TIME = "splashStartMinute";
    public final static String KEY_SPLASH_MININTER_TIME = "minInterTime";

    public static int sp_app_total = 1;
    public static String KEY_SP_APP_TOTAL = "sp_app_total";
    public static String KEY_SPLASH_APP_NAME = "al";
    /**
     * Equals getPref(KEY_SPLASH_NAME, 3), since getPref joins "sl", "_" and 3.
     */
    public static String KEY_SPLASH_APP_NAME_3 = "sl_3";
    public final static String ADSP_NAME = "adSwitcher";
    public final static String ADTIMESP_NAME = "adSwitcherTime";
    public final static String KEY_CON = "con";
    public final static String KEY_SUB_CON = "subcon";
    public final static String KEY_BANNER_NAME = "bl";

    public final static String KEY_SPLASH_TAG = "sp";
    public final static String KEY_CH_NAME = "cl";
    public final static String KEY_POS = "pos";
    public final static String KEY_ICON_NAME = "ic";
    public final static String KEY_LASTTIME = "lasttime";
    public final static String KEY_TIME = "time";
    public final static String KEY_REWARD = "reward_";
    public final static String KEY_CH = "ch";

    public final static String KEY_SPLASH_NAME = "sl";
    public final static String KEY_INTERSTITIAL_NAME = "interstitial";
    public final static String KEY_TRYLUCKY_NAME = "trylucky";
    public final static String KEY_BDCC = "bdallice";
    public final static String KEY_BID = "bid";

    public final static String KEY_FAILE_COUNT = "failedcount";
    public final static String KEY_REWARD_SETTING = "lookActivity";
    public final static String KEY_TITLE = "title";
    public final static String KEY_FLAG = "flag";

    /**
     * Cache of built factories keyed by platform type. Only initAdFactory writes to it, and only
     * with non-null results, so a failed build is retried on the next request.
     */
    private static ConcurrentHashMap<Integer, AvdsFactory> avdsFactoryMap = new ConcurrentHashMap<>();


    /**
     * 获取工厂对象
     * @param type 广告平台类型
     * @return 工厂对象
     */
    public static AvdsFactory getFactoryByType(Context ctx, int type){
        DebugLog.logDebug(TAG, "getFactoryByType:_"+type+", "+ctx);
        boolean vip = VipStatusChecker.isVip(ctx);
        boolean firstEnterInDueFreePay = AdBlockChecker.isFirstEnterInDueFreePay(ctx);
        DebugLog.logDebug(TAG, "getFactoryByType: vip = "+vip+", "+firstEnterInDueFreePay);
        // A non-VIP user in the first-enter state gets no factory at all. This exit comes before
        // any class loading or caching.
        if (!vip && firstEnterInDueFreePay) {
            DebugLog.logDebug(TAG, "getFactoryByType: .......checkIsFirstEnterInDueFreePay");
            return null;
        }
        String jarName = "";
        String factoryName = "";
        ClassLoader classLoader = Reflecting.mClassLoader;
        // The shared loader is set from the application context only when none exists yet, so
        // Reflecting.getClass below has a loader; an existing loader is left as it is.
        if (classLoader == null) {
            Reflecting.mClassLoader = ctx.getApplicationContext().getClassLoader();
        }
        boolean found = false;
        //优先从新工厂中找
        ArrayList<HashMap<String,String>> factoryData = FactoryData.getFactoryData(DEBUG,ctx);
            // The type is compared as its decimal string with each row's "con" value, so type 17
            // needs a row holding "17". The first matching row supplies the jar key from "jn" and
            // the class name from "jf", and the switch below is skipped.
            for(int i=0;i<factoryData.size();i++){
                HashMap<String,String> map = factoryData.get(i);
                String typeStr = Integer.valueOf(type).toString();
                if(typeStr.equals(map.get(KEY_CON))){
                    found = true;
                    jarName =  map.get("jn");
                    factoryName = map.get("jf");
                    break;
                }
            }

        if(!found) {
            DebugLog.logDebug(TAG, "type:_" + type);
            //未单独指定jar的类型使用gdtnew的jar
            jarName = JAR_NAME_GDTNEW;
            switch (type) {
                case 1:
                    // Each time type 1 takes the switch path, the bd preparation runs and the two
                    // files handled by deleteBaiduDynamicFile are removed before the class lookup.
                    VipUtil.getInstance().prepareBaidu(ctx);
                    deleteBaiduDynamicFile(ctx);
                    jarName = "bd";
                    factoryName = "com.galtenor.kxqp.avds.baidu.BdFactory";
                    break;
                case 2:
                    // An empty factory name makes the check after the switch return null for this
                    // type; type 7 ends the same way.
                    jarName = "wdj";
                    factoryName = "";
                    break;
                case 4:
                    DebugLog.logDebug(TAG, "type:_zh" + type);
                    jarName = "zh";
                    factoryName = "com.galtenor.kxqp.avds.zhanghong.ZhFactory";
                    break;
                case 5:
                    DebugLog.logDebug(TAG, "type:_jc" + type);
                    jarName = "jc";
                    factoryName = "com.galtenor.kxqp.avds.jicheng.JcFactory";
                    break;
                case 6:
                    jarName = "al";
                    factoryName = "com.galtenor.kxqp.avds.alimama.AliFactory";
                    break;
                case 7:
                    jarName = "loadJdJar";
                    factoryName = "";
                    break;
                case 8:
                    jarName = "fb";
                    factoryName = "com.galtenor.kxqp.avds.facebook.FbFactory";
                    break;
                case 9:
                    jarName = "admob";
                    factoryName = "com.galtenor.kxqp.avds.admob.AdmobFactory";
                    break;
                case 10:
                    jarName = "gdt";
                    factoryName = "com.galtenor.kxqp.avds.guangdiantong.GdtFactory";
                    break;
                case 11:
                    jarName = "cc";
                    factoryName = "com.galtenor.kxqp.avds.commercial_cash.CcFactory";
                    break;
                case 12:
                    jarName = "mt";
                    factoryName = "com.galtenor.kxqp.avds.meitu.MtFactory";
                    break;
                // Types 15 and 16 share one factory class; the factory is told the exact type
                // later through setAdPlatId.
                case 15:
                case 16:
                    jarName = "jrtt";
                    factoryName = "com.galtenor.kxqp.avds.jinritoutiao.JrttFactory";
                    break;
                case 17:
                    factoryName = "com.galtenor.kxqp.avds.guangdiantongnew.GdtnewFactory";
                    break;
                case 18:
                    jarName = "xf";
                    factoryName = "com.galtenor.kxqp.avds.xunfei.XfFactory";
                    break;
                case 19:
                    jarName = "pp";
                    factoryName = "com.galtenor.kxqp.avds.pphelper.PpFactory";
                    break;
                case 20:
                    jarName = "yc";
                    factoryName = "com.galtenor.kxqp.avds.yincheng.YcFactory";
                    break;
                case 21:
                    jarName = "kx";
                    factoryName = "com.galtenor.kxqp.avds.kuxian.KxFactory";
                    break;
                case 22:
                    jarName = "it";
                    factoryName = "com.galtenor.kxqp.avds.imageter.ItFactory";
                    break;
                case 23:
                    jarName = "yz";
                    factoryName = "com.galtenor.kxqp.avds.youzi.YzFactory";
                    break;
                case 24:
                    jarName = "ls";
                    factoryName = "com.galtenor.kxqp.avds.lianshang.LsFactory";
                    break;
                case 25:
                    jarName = "ht";
                    factoryName = "com.galtenor.kxqp.avds.hongtu.HtFactory";
                    break;
                case 26:
                    jarName = "lm";
                    factoryName = "com.galtenor.kxqp.avds.luomi.LmFactory";
                    break;
                case 27:
                    jarName = "av";
                    factoryName = "com.galtenor.kxqp.avds.adview.AvFactory";
                    break;
                case 29:
                    factoryName = "com.galtenor.kxqp.avds.guangdiantongsplash_new.GdtSplashFactory";
                    break;
                case 32:
                    factoryName = "com.galtenor.kxqp.avds.gdtcompetesplash_new.GdtSplashCompeteFactory";
                    break;
                case 33:
                    factoryName = "com.galtenor.kxqp.avds.gdttempletnativead_new.GdtnewFactory";
                    break;
                case 36:
                    factoryName = "com.galtenor.kxqp.avds.guangdiantong2_new.GdtnewFactory";
                    break;
                case 53:
                    factoryName = "com.galtenor.kxqp.avds.gdtnewplatform.GdtnewPlatFormFactory";
                    break;
                case 31:
                    factoryName = "com.galtenor.kxqp.avds.jrttnew.JrttNewFactory";
                    jarName = "jrttnew";
                    break;
                // These types share JrttNewFactory37. Further down, the range check tries
                // getInstance(Context, int) for them first, so the class can tell the types apart.
                case 37:
                case 38:
                case 39:
                case 40:
                case 41:
                case 42:
                case 43:
                case 44:
                case 45:
                case 46:
                case 47:
                case 49:
                    factoryName = "com.galtenor.kxqp.avds.jrttnew.JrttNewFactory37";
                    jarName = "jrttnew";
                    break;
                case 48:
                    jarName = "ks";
                    factoryName = "com.galtenor.kxqp.avds.ks.KsFactory";
                    break;
                case 35:
                    jarName = JAR_NAME_OPPO_AD;
                    factoryName="com.galtenor.kxqp.avds.oppoAd.OppoAdFactory";
                    // Before the oppoAd factory class is looked up, baseJar is loaded if
                    // BaseJarCheckUtil cannot be resolved on the current loader.
                    Class aClass2 = Reflecting.getClass("com.galtenor.kxqp.common.BaseJarCheckUtil");
                    if (aClass2 == null) {
                        InitialData.getInstance(ctx).loadDynamicJar(JAR_NAME_BASE,
                                "com.galtenor.kxqp.common.BaseJarCheckUtil");
                    }
                    break;
                case 66:
                    factoryName = "com.galtenor.kxqp.avds.huawei.HuaweiFactory";
                    // A null jar key skips loadDynamicJar below, because TextUtils.isEmpty treats
                    // null as empty, so this class must already be reachable on the loader. Type
                    // 67 works the same way.
                    jarName = null;
                    break;
                case 67:
                    factoryName = "com.galtenor.kxqp.umeng.util.UMengFactory";
                    jarName = null;
                    break;
                case 70:
                    factoryName = "com.galtenor.kxqp.jingdong.JingdongFactory";
                    jarName = "jingdong";
                    break;
                case 71:
                    factoryName = "com.galtenor.kxqp.avds.jrttnew.JrttNewRenderFactory";
                    jarName = "jrttnew";
                    break;
                case 72:
                    factoryName = "com.galtenor.kxqp.jingdong.JDRenderFactory";
                    jarName = "jingdong";
                    break;
                case 52: {
                    // The type-17 factory is built or taken from the cache first, and through
                    // initAdFactory it is cached for later callers. If it is null, factoryName
                    // stays empty and the method returns null for juhe.
                    AvdsFactory factoryByTypeGdt = initAdFactory(ctx, 17);
                    DebugLog.logDebug(TAG, "getFactoryByType:JUHE factoryByType = " + factoryByTypeGdt);
                    if (factoryByTypeGdt != null) {
                        factoryName = "com.galtenor.kxqp.avds.juhe.JuheFactory";
                    }
                    jarName = "juhe";
                }

                    break;
                case 63: {//17，31，1
                    // All three factories are initialised even when an earlier one fails, and
                    // every one of them must be non-null. For example, if 17 succeeds but 31
                    // returns null, factoryName stays "" and the method returns null.
                    AvdsFactory factoryByTypeGdt = initAdFactory(ctx, 17);
                    AvdsFactory factoryByTypeJrtt = initAdFactory(ctx, 31);
                    AvdsFactory factoryByTypeBd = initAdFactory(ctx, 1);
                    DebugLog.logDebug(TAG, "getFactoryByType:MEISHU factoryByType = " + factoryByTypeGdt + "\n, factoryByType2=" + factoryByTypeJrtt + "\n, =" + factoryByTypeBd);
                    if(factoryByTypeGdt!=null&&factoryByTypeJrtt!=null&&factoryByTypeBd!=null){
                        factoryName = "com.galtenor.kxqp.meishu.MeishuFactory";
                    }
                    jarName = "meishu";
                }
                    break;
                case 61:{
                    // Same dependency rule as juhe: jiayin gets a class name only when the type-17
                    // factory exists.
                    AvdsFactory factoryByTypeGdt = initAdFactory(ctx, 17);
                    DebugLog.logDebug(TAG, "getFactoryByType:JIAYIN factoryByType = " + factoryByTypeGdt);
                    if (factoryByTypeGdt != null) {
                        factoryName = "com.galtenor.kxqp.jiayin.JiayinFactory";
                    }
                    jarName = "jiayin";
                }
                    break;
                case 62:
                    // cbx likewise depends on a non-null type-17 factory; otherwise the empty name
                    // returns null.
                    AvdsFactory factoryByTypeGdt = initAdFactory(ctx, 17);
                    DebugLog.logDebug(TAG, "getFactoryByType:CBX factoryByType = " + factoryByTypeGdt);
                    if (factoryByTypeGdt != null) {
                        factoryName = "com.galtenor.kxqp.avds.cbx.CBXFactory";
                    }
                    jarName = "cbx";
                    break;
                case 50:
                    jarName = JAR_NAME_MIMO;
                    factoryName = "com.galtenor.kxqp.avds.mimo.MimoAvdFactory";
                    break;
                case 68:
                    jarName = JAR_NAME_KLEVIN;
                    factoryName="com.galtenor.kxqp.klevin.KlevinFactory";
                    break;
                case 69:
                    jarName = JAR_NAME_MINTEGRAL;
                    factoryName = "com.galtenor.kxqp.mintegral.MintegralFactory";
                    break;
                // Any type without its own case lands here, such as 3, 28, 54 or 1001, and uses
                // the zm jar and factory.
                default:
                    jarName = "zm";
                    factoryName = "com.galtenor.kxqp.avds.zhuomeng.ZmFactory";
                    break;
            }
        }
        // Null, empty and the literal text "null" all stop here; the text case covers a row whose
        // "jf" holds that word.
        if(factoryName==null||"null".equals(factoryName)||"".equals(factoryName)){
           return null;
        }
        // The loader is tried as it is first. The jar is loaded and the lookup repeated only on a
        // miss, so a class that already resolves never causes a second jar load.
        Class aClass = Reflecting.getClass(factoryName);
        DebugLog.logDebug(TAG, "getFactoryByType: aClass = "+aClass);
        DebugLog.logDebug(TAG, "getFactoryByType: jarName = "+jarName+", aClass = "+aClass);
        if (aClass == null) {
            if (!TextUtils.isEmpty(jarName)) {
                InitialData.getInstance(ctx).loadDynamicJar(jarName, factoryName);
            }
            aClass = Reflecting.getClass(factoryName);
        }
        DebugLog.logDebug(TAG, "getFactoryByType: "+jarName+", "+factoryName+", "+aClass);
        // For jrttnew, cbx and juhe, a resolved factory class is not enough: a class from the SDK
        // itself must also resolve. Otherwise null is returned before any instance is created.
        if (JRTT_NEW_NAME.equals(jarName) && aClass != null) {
            Class aClass2 = Reflecting.getClass("com.bytedance.pangle.servermanager.MainServerManager");
            DebugLog.logDebug(TAG, "getFactoryByType: TTDislikeCommentLayout = "+aClass2);
            if (aClass2 == null) {
                Log.e(TAG, "getFactoryByType: TTDislikeWebViewActivity is null");
                return null;
            }
        }
        if (JAR_NAME_CBX.equals(jarName) && aClass != null) {
            Class aClass2 = Reflecting.getClass("com.qamob.api.comm.QaAdSdk");
            DebugLog.logDebug(TAG, "getFactoryByType: QaAdSdk = "+aClass2);
            if (aClass2 == null) {
                Log.e(TAG, "getFactoryByType: QaAdSdk is null");
                return null;
            }
        }
        if (JAR_NAME_JUHE.equals(jarName) && aClass != null) {
            Class aClass2 = Reflecting.getClass("com.common.util.sdk.client.AdRequest");
            Log.d(TAG, "getFactoryByType: AdRequest = " + aClass2);
            if (aClass2 == null) {
                Log.e(TAG, "getFactoryByType: AdRequest is null");
                return null;
            }
            // getSdkVersion is called with no arguments on the SDK class. The result must be a
            // non-empty digit string whose value is at least 2800015, so "2800014", "2.8" or null
            // each lead to null here.
            String version = (String) Reflecting.invokeMethod(new Class[0], new Object[0], "getSdkVersion", aClass2);
            Log.d(TAG, "getFactoryByType: sdkVersion=" + version);
            if (TextUtils.isEmpty(version) || !TextUtils.isDigitsOnly(version)
                    || Integer.parseInt(version) < 2800015) {
                return null;
            }
        }
        // isJarUsable decides only whether prepareJar runs. A resolved class still produces a
        // factory when it returns false.
        boolean jarEnabled = InitialData.isJarUsable(ctx, jarName);
        if (aClass != null) {
            if (jarEnabled) {
                InitialData.getInstance(ctx).prepareJar(ctx, jarName, factoryName, null);
                // The asset is opened only to feed a debug log. A jar key missing from
                // JAR_ASSETS_NAMES yields a null name, and any failure to open is printed and
                // ignored, so it never blocks factory creation.
                String sdkAssetFileName = getSdkAssetFileName(jarName);
                try {
                    DebugLog.logDebug(TAG, "getFactoryByType: open = "+ctx.getApplicationContext().getAssets().open(sdkAssetFileName)
                            +", "+jarName+", "+sdkAssetFileName);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            AvdsFactory adsFactory = null;
            // The && operators bind before ||, so this reads as (37..49 except 48) or above 1000.
            // So 38 and 1001 try getInstance(Context, int), while 48 and 50 go straight to the
            // single-argument form.
            if (type >= 37 && type <= 49 && !(type == 48) || type > 1000) {
                adsFactory = (AvdsFactory) Reflecting.invokeMethod(new Class[]{Context.class, int.class}, new Object[]{ctx, type}, "getInstance", aClass);
            }
            // This is also the fallback when the two-argument getInstance is missing or returns
            // null.
            if (adsFactory == null) {
                adsFactory = (AvdsFactory) Reflecting.invokeMethod(new Class[]{Context.class}, new Object[]{ctx}, "getInstance", aClass);
            }
            if (adsFactory != null) {
                // The factory records the requested type, not the case that chose its class; for
                // example, type 38 builds JrttNewFactory37 but getAdPlatId then reports 38.
                adsFactory.setAdPlatId(type);
                adsFactory.setApplication(MainApplication.instance);
                // The privacy switch defaults to true when "app_info" has no stored value.
                boolean status = PrefsHelper.getBoolean(ctx, "app_info", "privacy_setting_status", true);
                // For 70, 72 and 68, the privacy setting is applied both before and after initSdk;
                // other types get it only after.
                if (type == 70 || type == 72 || type == 68) {
                    adsFactory.setPersonalStatus(status);
                }
                adsFactory.initSdk(ctx);
                // The boolean returned by this second call feeds the personal-ads check below.
                boolean personalStatus = adsFactory.setPersonalStatus(status);
                int first = DualaidApkInfoUser.getFirstApkVersion(ctx);
                // The threshold is 820 by default and rises to 824 when either new-privacy flag is
                // set.
                int diffVer = 820;
                if (FeatureFlags.isNewPrivacyBuild() || FeatureFlags.isNewPrivacyChannel()) {
                    diffVer = 824;
                }
                DebugLog.logDebug(TAG, "getFactoryByType: limitPersonalAds = " + personalStatus
                        + ", type = " + type + ", adsFactory = " + adsFactory + ", status = " + status + ", first = " + first + ", diffVer = " + diffVer);
                // A factory is withheld only when both the stored switch and the factory's answer
                // are false and the first installed version is at least diffVer. For example, with
                // first = 822 it is dropped under 820 but kept under 824.
                if (!status && !personalStatus) {
                    if (first >= diffVer) {
                        DebugLog.logDebug(TAG, "getFactoryByType: personal switch is closed " + type);
                        // initSdk has already run at this point. Returning null also keeps the
                        // factory out of avdsFactoryMap, so a later initAdFactory call repeats the
                        // whole build.
                        return null;
                    }
                }
            }

            DebugLog.logDebug(TAG, "getFactoryByType: adsFactory = " + adsFactory + (adsFactory != null ? ", adPlat = " + adsFactory.getAdPlatId() : "") + ", type = " + type + ", " + jarName);
            return adsFactory;
        }
        // Reached when the class still cannot be resolved after the jar load attempt.
        return null;
    }

    private static boolean canUseNewJar(Context context) {
        int version = VipUtil.getJarVersion(context, "gdtnew");
        DebugLog.logDebug(TAG, "canUseNewJar: " + version);
        return version >= 63;
    }

    /**
     * Deletes a dex jar under the app data directory and a native library under the files
     * directory, each only if it exists. Any exception is printed and swallowed, so the type-1
     * lookup in getFactoryByType continues.
     */
    private static void deleteBaiduDynamicFile(Context context) {
        try {
            String filePath = context.getApplicationInfo().dataDir + File.separator + "app_baidu_ad_sdk" + File.separator + "security_sdk_dex.jar";
            File bdDexFile = new File(filePath);

            String libFilePath = context.getFilesDir() + File.separator + "com.sofire.zlu" + File.separator + "libzlusec3428.so";
            File bdLibFile = new File(libFilePath);

            DebugLog.logDebug(TAG, "deleteBaiduDynamicFile: filePath = " + filePath + ", exits = " + bdDexFile.exists()
                    + ", " + libFilePath + ", " + bdLibFile.exists());
            if (bdDexFile.exists()) {
                FileUtil.delete(bdDexFile);
            }
            if (bdLibFile.exists()) {
                FileUtil.delete(bdLibFile);
            }
            DebugLog.logDebug(TAG, "deleteBaiduDynamicFile: bdDexFile = " + bdDexFile.exists() + ", " + bdLibFile.exists());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only bid types 1 and 3 map to a string, their own decimal form; any other value, such as 2,
     * gives null.
     */
    public static String convertBid(int bidType) {
        switch (bidType) {
            case 1:
                return String.valueOf(1);
            case 3:
                return String.valueOf(3);
            default:
                return null;
        }
    }

    /**
     * Builds a per-mode preference key, e.g. ("sl", 3) gives "sl_3".
     */
    public static String getPref(String key,int mode){
        return key+"_"+mode;
    }

    /**
     * Linear scan of JAR_ASSETS_NAMES that returns the path of the first row whose key matches.
     * For example, "bd" gives "bdxadsdk.jar"; a null or unlisted key gives null.
     */
    public static String getSdkAssetFileName(String jar) {
        String filename = null;
        for (int i = 0; i < JAR_ASSETS_NAMES.length; i++) {
            String[] name = JAR_ASSETS_NAMES[i];
            if (TextUtils.equals(jar, name[0])) {
                filename = name[1];
                break;
            }
        }
        return filename;
    }

    /**
     * Read-only lookup in the cache. It returns null for any type initAdFactory never stored,
     * including types whose build returned null.
     */
    public static AvdsFactory getAdFactory(int adPlatId) {
        AvdsFactory avdsFactory = null;
        if (avdsFactoryMap.keySet().contains(adPlatId)) {
            avdsFactory = avdsFactoryMap.get(adPlatId);
        }
        DebugLog.logDebug(TAG, "getAdFactory: " + adPlatId + ", " + avdsFactory);
        return avdsFactory;
    }

    /**
     * 初始化广告工厂对象
     * @param type 广告平台类型
     * @param context 当前上下文
     * @return 工厂
     */
    public static AvdsFactory initAdFactory(Context context, int type) {
        DebugLog.logDebug(TAG, "1 initAdFactory: ");
        // Types -1 and 34 return null at once, without a cache check or build, so nothing is ever
        // stored under them.
        if (type == -1) {
            return null;
        }
        if (type == 34) {
            DebugLog.logDebug(TAG, "initAdFactory: bannerNewPolicy");
            return null;
        }
        // On a cache hit the stored instance is returned, and no VIP check, jar load or initSdk
        // runs again.
        boolean containsKey = avdsFactoryMap.containsKey(type);
        DebugLog.logDebug(TAG, "initAdFactory: contains = "+containsKey+", "+type);
        AvdsFactory adsFactory = null;
        if (!containsKey) {
            DebugLog.logDebug(TAG, "start initAdFactory: " + type);
            // The application context is passed, so a cached factory is built with that context
            // rather than the caller's. Nested calls from the juhe, jiayin, cbx and meishu cases
            // land here too, which is how their dependencies get cached.
            adsFactory = getFactoryByType(context.getApplicationContext(), type);
            // Only a non-null result is stored, so a failed type is built again on its next
            // request.
            if (adsFactory != null) {
                avdsFactoryMap.put(type, adsFactory);
            }
            DebugLog.logDebug(TAG, "end initAdFactory: " + type + ", " + adsFactory);
        } else {
            adsFactory = getAdFactory(type);
        }
        DebugLog.logDebug(TAG, "2 initAdFactory: ");
        return adsFactory;
    }

}
