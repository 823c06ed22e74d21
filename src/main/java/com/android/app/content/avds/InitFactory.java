/*
 * Turns an integer ad-platform type into a ready AvdsFactory, loading its class through reflection
 * and caching the result per type. initAdFactory is the entry point: on the main thread it calls
 * getFactoryByType and stores any non-null result in avdsFactoryMap, and off the main thread it
 * only returns what is already cached. getFactoryByType first looks the type up in FactoryData
 * entries, whose "con" field holds the type. Otherwise it falls back to a hard-coded switch. If
 * the class is not loadable it asks InitialData to load the named dynamic jar and retries, then
 * runs per-jar dependency and version checks. It then obtains the instance through a static
 * getInstance and initialises it, and the personal-ads setting can still veto it. Types 52, 61,
 * 62, 63 and 92 build other types through initAdFactory first, so their result depends on those
 * cached factories.
 */
package com.android.app.content.avds;

import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.info.DualaidApkInfoUser;
import com.galtenor.kxqp.pay.PayType;
import com.galtenor.kxqp.ui.InitialData;
import com.galtenor.kxqp.util.FileUtil;
import com.galtenor.kxqp.util.LogUtil;
import com.galtenor.kxqp.util.Reflecting;
import com.sollevia.clouds.help.AdBlockChecker;
import com.sollevia.clouds.help.FeatureFlags;
import com.sollevia.clouds.help.PreferenceStore;
import com.sollevia.clouds.help.VipStatus;
import com.sollevia.clouds.process.ProcessInitializer;
import com.sollevia.clouds.VipUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds only static members, so the factory cache and counters are shared across the whole
 * process.
 */
public class InitFactory {
	private static final String TAG = "InitFactory";
	private static final boolean DEBUG = false;

	/**
	 * These jar names are the keys passed to InitialData.loadDynamicJar and
	 * InitialData.checkAssetsNeedLoad, and matched in JAR_ASSETS_NAMES and checkNeedLimitLoadJar.
	 */
	public static final String JAR_NAME_ZM = "zm";
	public static final String JAR_NAME_BAI_DU = "bd";
	public static final String JAR_NAME_ZH = "zh";
	public static final String JAR_NAME_JC = "jc";
	public static final String JAR_NAME_AL = "al";
	public static final String JAR_NAME_GDT = "gdt";
	public static final String JAR_NAME_CC = "cc";
	public static final String JAR_NAME_FB = "fb";
	public static final String JAR_NAME_ADMOB = "admob";
	public static final String JAR_NAME_MT = "mt";
	public static final String JAR_NAME_JRTT = "jrtt";
	public static final String JAR_NAME_GDTNEW = "gdtnew";
	public static final String JAR_NAME_XF = "xf";
	public static final String JAR_NAME_PP = "pp";
	public static final String JAR_NAME_CLIB = "clib";
	public static final String JAR_NAME_YC = "yc";
	public static final String JAR_NAME_KX = "kx";
	public static final String JAR_NAME_IT = "it";
	public static final String JAR_NAME_YZ = "yz";
	public static final String JAR_NAME_LS = "ls";
	public static final String JAR_NAME_HT = "ht";
	public static final String JAR_NAME_LM = "lm";
	public static final String JAR_NAME_AV = "av";
	public static final String JAR_NAME_FLS = "cooperative";
	public static final String JAR_NAME_BXMAO = "bxMao";
	public static final String JAR_NAME_OKHTTP3 = "okhttp3";
	public static final String JAR_NAME_BASE = "baseJar";
	public static final String JAR_NAME_OPPO_AD = "oppoAd";
	public static final String JAR_NAME_OPPO_OPERATE = "oppoOperate";
	public static final String JAR_NAME_BAI_DU_MAP = "baidumap";
	public static final String JAR_NAME_ALIPAY = "alipay";
	public static final String JAR_NAME_GDT_SPLASH = "gdtsplash";
	public static final String JAR_NAME_GDT_COMPETE = "gdtsplashCompete";
	public static final String JAR_NAME_GDT_TEMPLET = "gdtTemplet";
	public static final String JAR_NAME_GDT_NEW2 = "gdtnew2";

	public static final String JAR_NAME_PUSH_MEIZU = "pushmeizu";
	public static final String JAR_NAME_PUSH_XIAOMI = "pushxiaomi";
	public static final String JAR_NAME_PUSH_HUAWEI = "pushhuawei";
	public static final String JAR_NAME_PUSH_OPPO = "pushoppo";
	public static final String JAR_NAME_PUSH_GT = "pushgt";
	public static final String JAR_NAME_PUSH_JG = "pushjg";
	public static final String JAR_NAME_JUHE = "juhe";
	public static final String JAR_NAME_OAID = "oaid";
	public static final String JRTT_NEW_NAME = "jrttnew";
	public static final String JAR_NAME_XIAOMAN = "xiaoMan";
	public static final String JAR_NAME_CBX = "cbx";
	public static final String JAR_NAME_JIAYIN = "jiayin";
	public static final String JAR_NAME_JINGDONG = "jingdong";
	public static final String JAR_NAME_JD_PAY = "jdpay";
	public static final String JAR_NAME_UMENG = "umeng";

	public static final String JAR_NAME_MEISHU = "meishu";
	public static final String JAR_NAME_MINTEGRAL = "mintegral";
	public static final String JAR_NAME_MIMO = "mimo";
	public static final String JAR_NAME_KS = "ks";
	public static final String JAR_NAME_TANX = "tanx";
	public static final String JAR_NAME_KLEVIN="klevin";
	public static final String JAR_NAME_LX = "lx";
	public static final String JAR_NAME_IQY = "iqy";
	public static final String JAR_NAME_WX = "wx";
	public static final String JAR_NAME_CSJ_MINI = "csjMini";
	public static final String JAR_NAME_YINLIAN = "yinLianPay";

	/**
	 * Minimum jar versions enforced by checkNeedLimitLoadJar. For example a "zm" factory whose
	 * getJarVersion returns "37" is below 38, so getFactoryByType returns null for it.
	 */
	public static final int JAR_ZM_LIMITED_VER = 38;
	public static final int JAR_JD_LIMITED_VER = 28;
	public static final int JAR_JRTTNEW_LIMITED_VER = 72;

	public static final String[] JAR_NAMES = {JAR_NAME_BAI_DU, JAR_NAME_ZH, JAR_NAME_JC, JAR_NAME_AL,
			JAR_NAME_GDT, JAR_NAME_CC, JAR_NAME_FB, JAR_NAME_ADMOB, JAR_NAME_MT, JAR_NAME_JRTT,
			JAR_NAME_GDTNEW, JAR_NAME_XF, JAR_NAME_PP, JAR_NAME_CLIB, JAR_NAME_YC, JAR_NAME_KX,
			JAR_NAME_IT, JAR_NAME_YZ, JAR_NAME_LS, JAR_NAME_HT, JAR_NAME_LM, JAR_NAME_AV,
			JAR_NAME_BAI_DU_MAP, JAR_NAME_ZM, JAR_NAME_ALIPAY, JAR_NAME_GDT_SPLASH, JAR_NAME_GDT_COMPETE,
			JAR_NAME_GDT_TEMPLET, JAR_NAME_GDT_NEW2, JAR_NAME_YINLIAN};

	private static final boolean isMiUi = Build.BRAND.equalsIgnoreCase("xiaomi") ||
			Build.MANUFACTURER.equalsIgnoreCase("xiaomi");

	public static int failedMaxCount = 2;

	//动态jar
	public static final String[][] DYNAMIC_JARS = {{JAR_NAME_BAI_DU, String.valueOf(true)},
			{JAR_NAME_GDTNEW, String.valueOf(true)},
			{JRTT_NEW_NAME, String.valueOf(true)},
			{JAR_NAME_CBX, String.valueOf(false)},
			{JAR_NAME_JUHE, String.valueOf(false)},
			{JAR_NAME_MEISHU, String.valueOf(false)},
			{JAR_NAME_XIAOMAN, String.valueOf(true)},
			{JAR_NAME_JIAYIN, String.valueOf(false)},
			{JAR_NAME_JINGDONG, String.valueOf(true)},
			{JAR_NAME_MIMO,String.valueOf(false)},
			{JAR_NAME_KLEVIN,String.valueOf(false)},
			{JAR_NAME_MINTEGRAL,String.valueOf(false)},
			{JAR_NAME_IQY,String.valueOf(false)},
			{JAR_NAME_UMENG,String.valueOf(false)},
			{JAR_NAME_BXMAO,String.valueOf(false)},
			{JAR_NAME_YINLIAN,String.valueOf(true)},
			{JAR_NAME_ZM,String.valueOf(true)},
			{JAR_NAME_KS,String.valueOf(true)},
			{JAR_NAME_TANX,String.valueOf(true)}
	};

	/**
	 * Each row is {jar name, fully qualified factory class}, and the pairs match what the switch
	 * in getFactoryByType picks for types 1, 17, 31, 62 and 52.
	 */
	public static final String[][] FACTORY_NAMES = {
			{JAR_NAME_BAI_DU, "com.android.app.content.avds.baidu.BdFactory"},
			{JAR_NAME_GDTNEW, "com.android.app.content.avds.guangdiantongnew.GdtnewFactory"},
			{JRTT_NEW_NAME, "com.android.app.content.avds.jrttnew.JrttNewFactory"},
			{JAR_NAME_CBX, "com.android.app.content.avds.cbx.CBXFactory"},
			{JAR_NAME_JUHE, "com.android.app.content.avds.juhe.JuheFactory"}
	};

	/**
	 * Each row is {jar name, asset path}, and getSdkAssetFileName searches it. getFactoryByType
	 * opens that asset right after preparing a jar whose assets need loading.
	 */
	public static final String[][] JAR_ASSETS_NAMES = {{"bd", "bdxadsdk.jar"},
			{"gdtnew", "gdt_plugin/gdtadv2.jar"},
			{"jrttnew", "259621886"},
			{"cbx", "qa_cfg"},
			{"yinLianPay", "data.bin"},
			{"oaid", "zlsioh.dat"},
			{"klevin", "klevin/AdConfig"},
			{"xiaoMan", "webView_Bridge-mix.js"},
			{"mintegral", "mbridge_download_dialog_view.xml"},
			{"zm", "applist.json"},
			{"ks", "ksad_common_encrypt_image.png"},
			{"tanx", "orange.json"}};


	public static final String KEY_BANNER_NAME = "bl";
	public static final String KEY_INTERSTITIAL_NAME = "interstitial";
	public static final String KEY_SPLASH_MININTER_TIME = "minInterTime";
	public static final String KEY_SPLASH_START_TIME = "splashStartMinute";
	public static final String KEY_CH_NAME = "cl";
	public static final String KEY_ICON_NAME = "ic";
	public static final String KEY_SPLASH_NAME = "sl";
	public static final String KEY_TRYLUCKY_NAME = "trylucky";
	public static final String  KEY_CH = "ch";
	public static final String  KEY_BID = "bid";
	/**
	 * In getFactoryByType, FactoryData entries are matched by comparing this field with the
	 * decimal string of the requested type.
	 */
	public static final String  KEY_CON = "con";
	public static final String  KEY_FLAG = "flag";
	public static final String  KEY_POS = "pos";
	public static final String  KEY_SPLASH_TAG = "sp";
	public static final String KEY_BAN_SC_TIME = "scti";
	public static final String KEY_CH_LASTTYPE = "lasttype";
	public static final String KEY_CODE_TIME="codetime";
	public static final String  KEY_TITLE="title";
	public static final String  KEY_TIME="time";
	//失败次数
	public static final String  KEY_FAILE_COUNT="failedcount";
	public static final String  KEY_LASTTIME="lasttime";

	public static final String  KEY_BDCC="bdallice";

	public static final String  KEY_REWARD = "reward_";
	public static final String  KEY_REWARD_SETTING = "lookActivity";
	public static final String  KEY_HOT_TIME="hottime";

	/** banner需要的字段 */
	public static final String KEY_BANNER_SHOW_STATUS = "sp_banner_show_status";
	public static final String KEY_BANNER_SHOW_CONTROL = "bsc16022";
	public static final String KEY_SUB_CON="subcon";

	public static int b_total = 1;
	public static int sp_total = 1;
	public static int ch_total = 1;
	public static int sp_app_total = 1;

	private static ArrayList<HashMap<String, String>> factoryData = new ArrayList<>();
	/**
	 * Returns null whenever the user gate, name lookup, class loading, dependency checks, version
	 * gate or personal-ads check fails. Otherwise it returns an initialised factory whose plat id
	 * is set to type, and the caller decides whether to cache it.
	 */
	public static AvdsFactory getFactoryByType(Context context, int type) {
		LogUtil.debug(TAG, "getFactoryByType:_"+type+", "+context);
		//验证是否是会员
		boolean vip = AdBlockChecker.isVip(context);
		boolean first = AdBlockChecker.isFirstEnterInDueFreePay(context);
		LogUtil.debug(TAG, "getFactoryByType: vip = "+vip+", "+first);
		if(!vip && first){
			LogUtil.debug(TAG, "getFactoryByType: .......checkIsFirstEnterInDueFreePay");
			return null;
		}
		// Reflecting.getClass lookups below need a class loader, so the application's loader is
		// installed once if none is set yet.
		if (Reflecting.mClassLoader == null) {
			Reflecting.mClassLoader = context.getApplicationContext().getClassLoader();
		}

		// The first entry whose "con" equals the type wins, and its "jf" and "jn" values become
		// the factory class and jar name. If no entry matches, the defaults stay in place: jar
		// "zm", an empty factory name and useLocal true.
		ArrayList<HashMap<String, String>> factoryData = FactoryData.getFactoryData(false, context);
		String jarName = JAR_NAME_ZM;
		String factoryName = "";
		boolean useLocal = true;
		for (int i = 0; i <factoryData.size(); i++) {
			HashMap<String, String> h =factoryData.get(i);
			// For type 31 this compares the string "31" with the entry's "con" value.
			if (new Integer(type).toString().equals(h.get(KEY_CON))) {
				factoryName =  h.get("jf");
				jarName = h.get("jn");
				useLocal = false;
				break;
			}
		}
		// The switch only sets a jar name and a factory class name. Loading happens after it, so a
		// case that leaves factoryName empty ends with null at the name check.
		if(useLocal){
			LogUtil.debug(TAG, "type:_"+type);
			switch (type) {
				case 1:
					// For type 1, VipUtil.prepareBaidu and deleteBaiduDynamicFile run before the
					// jar is loaded, and they run on every uncached request for this type.
					VipUtil.getInstance().prepareBaidu(context);
					deleteBaiduDynamicFile(context);
					jarName=JAR_NAME_BAI_DU;
					factoryName = "com.android.app.content.avds.baidu.BdFactory";
					break;
				case 10:
					jarName=JAR_NAME_GDT;
					factoryName = "com.android.app.content.avds.guangdiantong.GdtFactory";
					break;
				case 8:
					jarName=JAR_NAME_FB;
					factoryName = "com.android.app.content.avds.facebook.FbFactory";
					break;
				case 9:
					jarName=JAR_NAME_ADMOB;
					factoryName = "com.android.app.content.avds.admob.AdmobFactory";
					break;
				case 12:
					jarName=JAR_NAME_MT;
					factoryName = "com.android.app.content.avds.meitu.MtFactory";
					break;
				case 15:
				case 16:
					jarName=JAR_NAME_JRTT;
					factoryName = "com.android.app.content.avds.jinritoutiao.JrttFactory";
					break;
				// Type 2 sets only a jar name and leaves factoryName empty, so the request returns
				// null at the empty-name check. Type 7 behaves the same way.
				case 2:
					jarName = "wdj";
					break;
				case 18:
					jarName=JAR_NAME_XF;
					factoryName = "com.android.app.content.avds.xunfei.XfFactory";
					break;
				case 19:
					jarName=JAR_NAME_PP;
					factoryName =  "com.android.app.content.avds.pphelper.PpFactory";
					break;
				case 11:
					jarName=JAR_NAME_CC;
					factoryName = "com.android.app.content.avds.commercial_cash.CcFactory";
					break;
				case 5:
					LogUtil.debug(TAG, "type:_jc"+type);
					jarName=JAR_NAME_JC;
					factoryName = "com.android.app.content.avds.jicheng.JcFactory";
					break;
				case 20:
					jarName=JAR_NAME_YC;
					factoryName = "com.android.app.content.avds.yincheng.YcFactory";
					break;
				case 6:
					jarName=JAR_NAME_AL;
					factoryName = "com.android.app.content.avds.alimama.AliFactory";
					break;
				case 25:
					jarName=JAR_NAME_HT;
					factoryName = "com.android.app.content.avds.hongtu.HtFactory";
					break;
				case 24:
					jarName=JAR_NAME_LS;
					factoryName =  "com.android.app.content.avds.lianshang.LsFactory";
					break;
				case 4:
					LogUtil.debug(TAG, "type:_zh"+type);
					jarName=JAR_NAME_ZH;
					factoryName = "com.android.app.content.avds.zhanghong.ZhFactory";
					break;
				case 23:
					jarName=JAR_NAME_YZ;
					factoryName =  "com.android.app.content.avds.youzi.YzFactory";
					break;
				case 26:
					jarName=JAR_NAME_LM;
					factoryName = "com.android.app.content.avds.luomi.LmFactory";
					break;
				case 21:
					jarName=JAR_NAME_KX;
					factoryName = "com.android.app.content.avds.kuxian.KxFactory";
					break;
				case 22:
					jarName=JAR_NAME_IT;
					factoryName = "com.android.app.content.avds.imageter.ItFactory";
					break;
				case 27:
					jarName=JAR_NAME_AV;
					factoryName = "com.android.app.content.avds.adview.AvFactory";
					break;
				case 17:
					jarName=JAR_NAME_GDTNEW;
					factoryName = "com.android.app.content.avds.guangdiantongnew.GdtnewFactory";
					break;
				case 31:
				case 85:
					jarName=JRTT_NEW_NAME;
					factoryName = "com.android.app.content.avds.jrttnew.JrttNewFactory";
					break;
				case 33:
					jarName=JAR_NAME_GDTNEW;
					factoryName = "com.android.app.content.avds.gdttempletnativead_new.GdtnewFactory";
					break;
				case 7:
					jarName = "loadJdJar";
					break;
				case 35:
					// Type 35 first makes sure the base-jar helper class is present, loading
					// JAR_NAME_BASE if the lookup fails, before the factory class is resolved.
					Class oppoMethodUtilClass = Reflecting.getClass("com.galtenor.kxqp.common.BaseJarCheckUtil");
					if (oppoMethodUtilClass == null) {
						InitialData.getInstance(context).loadDynamicJar(JAR_NAME_BASE, "com.galtenor.kxqp.common.BaseJarCheckUtil");
					}
					jarName = JAR_NAME_OPPO_AD;
					factoryName = "com.android.app.content.avds.oppoAd.OppoAdFactory";
					break;
				// Types 37 to 47 and 49 share one factory class. They are the same set that
				// isJrttRange selects later for the two-argument getInstance.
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
					jarName=JRTT_NEW_NAME;
					factoryName = "com.android.app.content.avds.jrttnew.JrttNewFactory37";
					break;
				case 71:
					jarName=JRTT_NEW_NAME;
					factoryName = "com.android.app.content.avds.jrttnew.JrttNewRenderFactory";
					break;
				case 36:
					jarName=JAR_NAME_GDTNEW;
					factoryName = "com.android.app.content.avds.guangdiantong2_new.GdtnewFactory";
					break;
				case 80:
				case 86:
				case 91:
					jarName = JAR_NAME_GDTNEW;
					factoryName = "com.android.app.content.avds.guangdiantong3_new.GdtnewFactory";
					break;
				case 70:
				case 79:
				case 89:
				case 90:
					jarName = JAR_NAME_JINGDONG;
					factoryName = "com.android.app.content.jingdong.JingdongFactory";
					break;
				case 72:
					jarName = JAR_NAME_JINGDONG;
					factoryName = "com.android.app.content.jingdong.JDRenderFactory";
					break;
				case 61:
					// Type 61 gets a factory class only if the type-17 factory can be built or is
					// cached. Otherwise factoryName stays empty and null is returned, though
					// jarName is still set.
					AvdsFactory factoryByType = initAdFactory(context, 17);
					LogUtil.debug(TAG, "getFactoryByType:JIAYIN factoryByType = "+factoryByType);
					if (factoryByType != null) {
						factoryName ="com.android.app.content.jiayin.JiayinFactory";
					}
					jarName = JAR_NAME_JIAYIN;
					break;
				case 62:
					// Type 62 has the same single dependency on type 17 as type 61.
					AvdsFactory factoryByTypeCBX = initAdFactory(context, 17);
					LogUtil.debug(TAG, "getFactoryByType:CBX factoryByType = "+factoryByTypeCBX);
					if (factoryByTypeCBX != null) {
						factoryName = "com.android.app.content.avds.cbx.CBXFactory";
					}
					jarName = JAR_NAME_CBX;
					break;
				case 52:
					// Type 52 requires both the type-17 and type-48 factories. Each initAdFactory
					// call may itself load and cache that factory as a side effect.
					AvdsFactory factoryByType1 = initAdFactory(context, 17);
					AvdsFactory factoryByType2 = initAdFactory(context, 48);
					LogUtil.debug(TAG, "getFactoryByType:JUHE factoryByType = "+factoryByType1+", "+factoryByType2);
					if (factoryByType1 != null && factoryByType2 != null) {
						factoryName ="com.android.app.content.avds.juhe.JuheFactory";
					}
					jarName = JAR_NAME_JUHE;
					break;
				case 63:
					// Type 63 requires factories for types 17, 31 and 1, and all three are built
					// even if the first one fails.
					AvdsFactory factoryByType3 = initAdFactory(context, 17);
					AvdsFactory factoryByType4 = initAdFactory(context, 31);
					AvdsFactory factoryByType5 = initAdFactory(context, 1);
					LogUtil.debug(TAG, "getFactoryByType:MEISHU factoryByType = "+factoryByType3 +"\n, factoryByType2="+factoryByType4 +"\n, =" + factoryByType5);
					if (factoryByType3 != null && factoryByType4 != null && factoryByType5 != null) {
						factoryName = "com.android.app.content.meishu.MeishuFactory";
					}
					jarName = JAR_NAME_MEISHU;
					break;
				case 66:
					// A null jar name makes the reload step below skip loadDynamicJar, so type 66
					// works only if HuaweiFactory is already on the class path.
					jarName = null;
					factoryName = "com.android.app.content.avds.huawei.HuaweiFactory";
					break;
				case 50:
					jarName = JAR_NAME_MIMO;
					factoryName = "com.android.app.content.avds.mimo.MimoAvdFactory";
					break;
				case 68:
					jarName=JAR_NAME_KLEVIN;
					factoryName = "com.android.app.content.klevin.KlevinFactory";
					break;
				case 69:
					jarName = JAR_NAME_MINTEGRAL;
					factoryName = "com.android.app.content.mintegral.MintegralFactory";
					break;
				case 73:
				case 74:
					jarName=JAR_NAME_IQY;
					factoryName = "com.android.app.content.iqiyi.QyFactory";
					break;
				case 67:
				case 75:
					jarName=JAR_NAME_UMENG;
					factoryName = "com.android.app.content.umeng.UMengFactory";
					break;
				case 92:
					// Type 92 depends on types 17 and 48 like type 52. The jar name is set the
					// same way in both branches, and only factoryName depends on the check.
					AvdsFactory avdsFactoryGd = initAdFactory(context, 17);
					AvdsFactory avdsFactoryJrtt = initAdFactory(context, 48);
					LogUtil.debug(TAG, "getFactoryByType:LX factoryByType = "+avdsFactoryGd +", "+avdsFactoryJrtt);
					if (avdsFactoryGd != null && avdsFactoryJrtt != null) {
						jarName = JAR_NAME_LX;
						factoryName = "com.android.app.content.lx.LxFactory";
					} else {
						jarName = JAR_NAME_LX;
					}
					break;
				case 48:
				case 76:
					jarName=JAR_NAME_KS;
					factoryName = "com.android.app.content.ks.KsFactory";
					break;
				case 81:
				case 82:
				case 83:
					jarName = JAR_NAME_TANX;
					factoryName = "com.android.app.content.tanx.TanxFactory";
					break;
				// Any type not listed, including 0 or negative values other than those
				// initAdFactory filters, keeps the default jar "zm". Type 1040 falls in 1030–1050
				// and gets ZmMFFactory, while 1051 or 3 gets ZmFactory.
				default:
					if (type >= 1030 && type <= 1050) {
						factoryName = "com.android.app.content.avds.zhuomeng.ZmMFFactory";
					} else {
						factoryName = "com.android.app.content.avds.zhuomeng.ZmFactory";
					}
					break;
			}
		}

		// The literal string "null" is treated as missing too, alongside a real null or an empty
		// name.
		if (factoryName == null || "null".equals(factoryName) || "".equals(factoryName)) {
			return null;
		}
		Log.d(TAG, "getFactoryByType: factoryName="+factoryName+", "+type);
		Class classInstance = Reflecting.getClass(factoryName);
		LogUtil.debug(TAG, "getFactoryByType: aClass = " + classInstance);

		LogUtil.debug(TAG, "getFactoryByType: jarName = "+jarName+", aClass = "+classInstance);
		// A class that is not yet loadable triggers one jar load for the chosen name, followed by
		// a second lookup. If that lookup still fails, classInstance stays null and the method
		// returns null further down.
		if (classInstance == null) {
            if (!TextUtils.isEmpty(jarName)) {
                InitialData.getInstance(context).loadDynamicJar(jarName, factoryName);
            }
			classInstance = Reflecting.getClass(factoryName);
        }

		LogUtil.debug(TAG, "getFactoryByType: "+jarName+", "+factoryName + ", "+classInstance);
		// For "jrttnew" a loaded factory class alone is not enough, because a further SDK class
		// must also resolve or no factory is returned.
		if("jrttnew".equals(jarName) && classInstance != null) {
			Class ttdLayoutClz = Reflecting.getClass("com.bytedance.pangle.servermanager.MainServerManager");
			LogUtil.debug(TAG, "getFactoryByType: TTDislikeCommentLayout = "+ttdLayoutClz);
			if(ttdLayoutClz == null) {
				Log.e(TAG, "getFactoryByType: TTDislikeWebViewActivity is null");
				return null;
			}
		}

		// The "cbx" factory likewise requires the QaAdSdk class to resolve.
		if("cbx".equals(jarName) && classInstance != null) {
			Class adSdkClz = Reflecting.getClass("com.qamob.api.comm.QaAdSdk");
			LogUtil.debug(TAG, "getFactoryByType: QaAdSdk = "+adSdkClz);
			if(adSdkClz == null) {
				Log.e(TAG, "getFactoryByType: QaAdSdk is null");
				return null;
			}
		}
		if("juhe".equals(jarName) && classInstance != null) {
			Class adSdkClz = Reflecting.getClass("com.common.util.sdk.client.AdRequest");
			Log.d(TAG, "getFactoryByType: AdRequest = "+adSdkClz);
			if(adSdkClz == null) {
				Log.e(TAG, "getFactoryByType: AdRequest is null");
				return null;
			}

			// getSdkVersion is invoked as a static, no-argument method on the resolved class, and
			// its result is cast to String.
			String versionName = (String) Reflecting.invokeMethod(new Class[]{}, new Object[]{}, "getSdkVersion", adSdkClz);

			Log.d(TAG, "getFactoryByType: sdkVersion="+versionName);
			// The version must be non-empty, all digits and at least 2800020. For example
			// "2800019" and "2.8.0" return null, while "2800020" passes. The isDigitsOnly check
			// runs before parseInt, so a string with separators never reaches it.
			if (TextUtils.isEmpty(versionName) || !TextUtils.isDigitsOnly(versionName)
					|| Integer.parseInt(versionName) < 2800020) {
				return null;
			}
		}

		// For "gdtnew" a missing class here does not block the factory, and the PayType call just
		// runs and has its result logged.
		if ("gdtnew".equals(jarName)) {
		    Class wxapiFactory = Reflecting.getClass("com.tencent.mm.opensdk.openapi.WXAPIFactory");
            Log.d(TAG, "getFactoryByType: WXAPIFactory = " + wxapiFactory);
            if (wxapiFactory == null) {
                Log.d(TAG, "getFactoryByType: " + PayType.getPayByType(context, 5));
            }
        }

		// This is computed before classInstance is checked, so the assets check runs even when the
		// method goes on to return null.
		boolean assetsNeedLoad = InitialData.checkAssetsNeedLoad(context, jarName);
		if(classInstance != null) {
			if (assetsNeedLoad) {
				// The order is process init, then jar preparation, then opening the listed asset.
				// Any exception from opening is only printed, so the factory is still returned.
				ProcessInitializer.init(context);
				InitialData.getInstance(context).prepareJar(context, jarName, factoryName, null);
                String assetName = getSdkAssetFileName(jarName);
                try {
                    InputStream inputStream = context.getApplicationContext().getAssets().open(assetName);
                    LogUtil.debug(TAG, "getFactoryByType: open = " + inputStream + ", " + jarName + ", " + assetName);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
			// The range 37–49 minus 48 equals the switch cases for JrttNewFactory37. Type 89
			// shares the jingdong factory class in the switch but is not in jingdongType, so it
			// only uses the one-argument getInstance.
			boolean isJrttRange = type >= 37 && type <= 49 && type != 48;
			boolean jingdongType = type == 70 || type == 79 || type == 90;
			boolean isJrttNewType = type == 31 || type == 85;
			boolean isTanxType = type == 81 || type == 82 || type == 83;
			boolean isGdtnew = (type == 80 || type == 86 || type == 91);
			AvdsFactory adsFactory  = null;
			// 这些类型的工厂按广告类型取实例
			if (isJrttNewType || isJrttRange || type > 1000 || jingdongType|| isTanxType || isGdtnew) {
				adsFactory = (AvdsFactory) Reflecting.invokeMethod(new Class[]{Context.class,int.class}, new Object[]{context,type}, "getInstance", classInstance);
			}
			// The one-argument getInstance is the fallback both for other types and for the case
			// where the two-argument call yields null.
			if (adsFactory == null ) {
				adsFactory = (AvdsFactory) Reflecting.invokeMethod(new Class[]{Context.class}, new Object[]{context}, "getInstance", classInstance);
			}
			if (adsFactory != null) {
				// The factory instance already exists at this point, but it is dropped when its
				// jar version is below the limit for its jar.
				if (checkNeedLimitLoadJar(jarName, adsFactory)) {
					return null;
				}
				// The plat id and application are set before initSdk, in case the factory reads
				// them during initialisation.
				adsFactory.setAdPlatId(type);
				adsFactory.setApplication(VipStatus.getApplication());
				// The privacy setting defaults to true when nothing is stored.
				boolean status = PreferenceStore.getBoolean(context, "app_info", "privacy_setting_status", true);
				// For these types the personal status is applied both before and after initSdk.
				// Every other type gets it only after.
				if (jingdongType || type == 68 || type == 52 || type == 73 || type == 74 || isTanxType
						|| type == 92) {
					adsFactory.setPersonalStatus(status);
				}
				adsFactory.initSdk(context);
				// The boolean returned by setPersonalStatus is taken as whether the factory limits
				// personal ads itself.
				boolean limitPersonalAds = adsFactory.setPersonalStatus(status);
				int apkVersion = DualaidApkInfoUser.getFirstApkVersion(context);
				int diffVer;
				// The first installed APK version is compared with 824 on new-privacy builds or
				// channels, and with 820 otherwise.
				if (FeatureFlags.isNewPrivacyBuild() || FeatureFlags.isNewPrivacyChannel()){
					diffVer = 824;
				} else {
					diffVer = 820;
				}
				LogUtil.debug(TAG, "getFactoryByType: limitPersonalAds = "+limitPersonalAds+", type = "+type
						+", adsFactory = "+adsFactory +", status = "+status
						+", first = "+apkVersion+", diffVer = "+diffVer);
				// The factory is vetoed only when the setting is off, the factory does not limit
				// personal ads, and the first APK version has reached the threshold. For example
				// status false, limit false, version 822 and diffVer 820 returns null, but with
				// diffVer 824 the factory is returned. A vetoed factory has already run initSdk
				// but is neither returned nor cached.
				if (!status && !limitPersonalAds && apkVersion >= diffVer) {
					LogUtil.debug(TAG, "getFactoryByType: personal switch is closed "+type);
					return null;
				}
			}
			LogUtil.debug(TAG, "getFactoryByType: adsFactory = "+adsFactory+(adsFactory != null?
					", adPlat = "+adsFactory.getAdPlatId():"")+
					", type = "+type+", "+jarName);
			return adsFactory;
		} else {
			return null;
		}
	}

	/**
	 * Returns true only for jars "zm", "jingdong" and "jrttnew" below their limits. Any other jar,
	 * or a version string that does not parse (for example "1.2"), falls through or lands in the
	 * catch and gives false, so the factory is allowed.
	 */
	public static boolean checkNeedLimitLoadJar(String jarName, AvdsFactory adsFactory) {
		try {
			int jarVersionInt = Integer.parseInt(adsFactory.getJarVersion());
			LogUtil.debug(TAG, "checkNeedLoadJar getFactoryByType: " + jarVersionInt);
			if (TextUtils.equals(jarName, JAR_NAME_ZM) && jarVersionInt < JAR_ZM_LIMITED_VER) {
				return true;
			};
			if (TextUtils.equals(jarName, JAR_NAME_JINGDONG) && jarVersionInt < JAR_JD_LIMITED_VER) {
				return true;
			};
			if (TextUtils.equals(jarName, JRTT_NEW_NAME) && jarVersionInt < JAR_JRTTNEW_LIMITED_VER) {
				return true;
			};
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * A "gdtnew" jar counts as new enough from version 63, so 62 gives false.
	 */
	private static boolean canUseNewJar(Context context) {
		int versionNew = VipUtil.getJarVersion(context, InitFactory.JAR_NAME_GDTNEW);
		LogUtil.debug(TAG, "canUseNewJar: "+versionNew);
		return versionNew >= 63;
	}

	/**
	 * Maps 1 to "1" and 3 to "3", and returns null for any other value.
	 */
	public static String convertBid(int bid) {
		switch (bid) {
			case 1:
				return String.valueOf(1);
			case 3:
				return String.valueOf(3);
		}
		return null;
	}


	public static final String ADTIMESP_NAME="adSwitcherTime";
	public static final String ADSP_NAME="adSwitcher";
	public static final String KEY_SP_TOTAL = "sp_total";
	public static final String KEY_B_TOTAL = "b_total";
	public static final String KEY_CH_TOTAL = "ch_total";
	public static String KEY_SP_APP_TOTAL = "sp_app_total";
	public static String KEY_SPLASH_APP_NAME = "al";
	public static String KEY_SPLASH_APP_NAME_3 = "sl_3";

	/**
	 * Builds indexed preference keys, so getPref("b_total", 2) returns "b_total_2".
	 */
	public static String getPref(String key, int num) {
		return key + "_" + num;
	}

	/**
	 * Cache keyed by ad type. Only non-null factories are stored, so a failed type is attempted
	 * again on its next main-thread request.
	 */
	private static ConcurrentHashMap<Integer, AvdsFactory> avdsFactoryMap = new ConcurrentHashMap<>();
	/**
	 * Linear search over JAR_ASSETS_NAMES that returns the first matching asset path. An unlisted
	 * or null jar name gives null.
	 */
	public static String getSdkAssetFileName(String jarName) {
		String[][] jarAssetNames = JAR_ASSETS_NAMES;
		for (String[] name : jarAssetNames) {
			if (TextUtils.equals(jarName, name[0])) {
				return name[1];
			}
		}
		return null;
	}

	/**
	 * Reads the cache only, so an uncached type gives null and nothing is built.
	 */
	public static AvdsFactory getAdFactory(int type) {
		AvdsFactory avdsFactory = null;
		Set<Integer> typeSet = avdsFactoryMap.keySet();
		if (typeSet.contains(type)) {
			avdsFactory = avdsFactoryMap.get(type);
		}
		LogUtil.debug(TAG, "getAdFactory: "+type+", "+avdsFactory);
		return avdsFactory;
	}

	/**
	 * Returns the cached factory for type, building it first if needed. The value -1 and type 34
	 * always give null and are never cached.
	 */
	public static AvdsFactory initAdFactory(Context context, int type) {
		LogUtil.debug(TAG, "1 initAdFactory: ");
		if (type == -1) {
			return null;
		}
		AvdsFactory avdsFactory;
		if (type == 34) {
			LogUtil.debug(TAG, "initAdFactory: bannerNewPolicy");
			avdsFactory = null;
			return avdsFactory;
		}
		boolean contains = avdsFactoryMap.containsKey(type);
		LogUtil.debug(TAG, "initAdFactory: contains = "+contains+", "+type);
		if (!contains) {
			LogUtil.debug(TAG, "start initAdFactory: "+type);
			// Building loads classes and jars, so it happens only on the main thread. From any
			// other thread an uncached type returns null and triggers no load.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				avdsFactory = InitFactory.getFactoryByType(context.getApplicationContext(), type);
				if (avdsFactory != null) {
					avdsFactoryMap.put(type, avdsFactory);
				}
				LogUtil.debug(TAG, "end initAdFactory: "+type+", "+avdsFactory);
			} else {
				avdsFactory = null;
			}
		} else {
			avdsFactory = getAdFactory(type);
		}
		LogUtil.debug(TAG, "2 initAdFactory: ");
		return avdsFactory;
	}


	/**
	 * Removes two fixed files, one under the app data directory and one under the files directory,
	 * if they exist, and only prints errors. getFactoryByType calls it for type 1 before the jar
	 * is loaded.
	 */
	private static void deleteBaiduDynamicFile(Context context) {
		try {
			String dataDir = context.getApplicationInfo().dataDir;
			//删除百度安全SDK相关文件
			String filePath = dataDir + File.separator
					+ "app_baidu_ad_sdk" + File.separator
					+ "security_sdk_dex.jar";
			File file = new File(filePath);
			String filePathSo = context.getFilesDir() + File.separator + "com.sofire.zlu"
					+ File.separator + "libzlusec3428.so";
			File fileSo = new File(filePathSo);

			LogUtil.debug(TAG, "deleteBaiduDynamicFile: filePath = "+filePath+", exits = "+file.exists()
					+", "+filePathSo+", "+fileSo.exists());
			if (file.exists()) {
				FileUtil.deleteFile(file);
			}
			if (fileSo.exists()) {
				FileUtil.deleteFile(fileSo);
			}
			LogUtil.debug(TAG, "deleteBaiduDynamicFile: bdDexFile = "+file.exists()
					+", "+fileSo.exists());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
