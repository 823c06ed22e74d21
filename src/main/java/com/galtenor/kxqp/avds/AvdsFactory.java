/*
 * Abstract root of the ad providers: each factory keeps the application context, its own buffer
 * manager, an id from the configuration table and an optional link to a next factory, so providers
 * can be chained. Subclasses produce ad objects through getAD. Banner and interstitial ads copy
 * the factory's bid, upload flags and source from BaseAvd through cloneBaseData when they are
 * bound to it. Most other methods here are hooks that do nothing, or return null, false or 0,
 * until a provider overrides them.
 */
package com.galtenor.kxqp.avds;

import android.app.Application;
import android.content.Context;

import java.util.Map;

/**
 * 广告工厂
 * 所有广告提供商的根类，负责管理生产出来的广告
 */
public abstract class AvdsFactory extends BaseAvd {
    /**
     * Set to 73, one above the largest provider id declared in this class (JINGDONG_RENDER, 72).
     */
    public static final int AD_TYPE_MAX = 73;
    /**
     * 未定义的广告类型
     */
    public static final int DEFAULT_AD_TYPE = -1;
    /**
     * Banner
     */
    public static final int ADTYPE_BANNER = 0;
    /**
     * Native
     */
    public static final int ADTYPE_NATIVE = 1;
    /**
     * 插屏
     */
    public static final int ADTYPE_INTERSTITIAL = 2;
    /**
     * 信息流
     */
    public static final int ADTYPE_NATIVELIST = 3;
    /**
     * 开屏
     */
    public static final int ADTYPE_SPLASH = 4;
    public static final int ADTYPE_CPU = 5;
    /**
     * ADTYPE_BANNER, ADTYPE_SPLASH and ADTYPE_ICON are the only formats that
     * FactoryData.getOrderAdsFactory maps to an order key. Any other format logs an error there
     * and falls back to the bare "con" key.
     */
    public static final int ADTYPE_ICON = 6;
    /**
     * 信息流banner
     */
    public static final int ADTYPE_HYBRID = 7;
    /**
     * 激励视频
     */
    public static final int ADTYPE_REWARD = 8;
    /**
     * Provider ids start here, and their values overlap the ADTYPE_* format codes (BD is 1, the
     * same as ADTYPE_NATIVE). A caller must therefore know which kind of number an int holds
     * before comparing it.
     */
    public static final int ADMOB = 9;
    public static final int BD = 1;
    public static final int WDJ = 2;
    /**
     * 自有banner支持的广告商
     */
    public static final int OWNBANNERTYPE = 3;
    public static final int ZH = 4;
    public static final int JC = 5;
    public static final int AL = 6;
    public static final int JD = 7;
    public static final int FB = 8;

    public static final int BANNER_MAX = 9;
    public static final int GDT = 10;
    public static final int CC = 11;
    public static final int MT = 12;
    public static final int AYD = 13;
    public static final int YZX = 14;
    /**
     * 今日头条聚合
     */
    public static final int JRTT = 15;
    /**
     * 今日头条信息流
     */
    public static final int TOUTIAO_STREAM = 16;
    /**
     * 广点通
     */
    public static final int GDTNEW = 17;
    public static final int XF = 18;
    public static final int PP = 19;
    public static final int YC = 20;
    public static final int KX = 21;
    public static final int IT = 22;
    public static final int YZ = 23;
    public static final int LS = 24;
    public static final int HT = 25;
    public static final int LM = 26;
    public static final int AV = 27;
    public static final int ZM = 28;
    public static final int GDTSPLASH = 29;
    public static final int ZY_ICON = 30;
    /**
     * 今日头条聚合
     */
    public static final int JRTT_NEW = 31;
    @Deprecated
    public static final int GDT_COMPETE_SPLASH = 32;
    /**
     * GDT_TEMPLET
     */
    public static final int GDT_TEMPLET = 33;
    /**
     * BANNER_NEW_POLICY
     */
    public static final int BANNER_NEW_POLICY = 34;
    /**
     * oppo聚合
     */
    public static final int OPPO = 35;
    public static final int GDTNEW2 = 36;
    public static final int JRTT_NEW_37 = 37;
    public static final int JRTT_NEW_38 = 38;
    public static final int JRTT_NEW_39 = 39;
    public static final int JRTT_NEW_40 = 40;
    public static final int JRTT_NEW_41 = 41;
    public static final int JRTT_NEW_42 = 42;
    public static final int JRTT_NEW_43 = 43;
    public static final int JRTT_NEW_44 = 44;
    public static final int JRTT_NEW_45 = 45;
    public static final int JRTT_NEW_46 = 46;
    public static final int JRTT_NEW_47 = 47;
    /**
     * 快手聚合
     */
    public static final int KS = 48;
    /**
     * 头条模板
     */
    public static final int JRTT_NEW_TEMPLET = 49;
    /**
     * 小米广告
     */
    public static final int MIMO = 50;
    /**
     * Provider ids are neither contiguous nor in declaration order: 53 comes before 52, and 51,
     * 54–60, 64 and 65 are not assigned in this class.
     */
    public static final int GDT_NEW_PLAT_FORM = 53;
    /**
     * 聚合
     */
    public static final int JUHE = 52;
    public static final int JIAYIN = 61;
    public static final int CBX = 62;
    /**
     * 美数聚合
     */
    public static final int MEISHU = 63;

    /**
     * 华为聚合
     */
    public static final int HUAWEI = 66;

    /**
     * UMeng聚合
     */
    public static final int UMENG = 67;
    /**
     * KLEVIN
     */
    public static final int KLEVIN = 68;
    /**
     * MINTEGRAL
     */
    public static final int MINTEGRAL = 69;
    /**
     * 京东
     */
    public static final int JINGDONG = 70;
    public static final int JRTT_NEW_RENDER = 71;
    public static final int JINGDONG_RENDER = 72;


    /**
     * S2S_ZM (1012) lies above this bound, apart from the provider range that ends at 72.
     */
    public static final int S2S_LIMIT = 1000;


    public static final int S2S_ZM = 1012;
    /**
     * 请求顺序的最大数量
     */
    public static final int REQUEST_ORDER_MAX = 4;
    public final String TAG = "AdsFactory";
    /**
     * Stays "0" unless a subclass assigns it; getJarVersion returns it as is.
     */
    public String version = "0";    //插件的版本号
    /**
     * Forms a singly linked chain of factories. The chain must not loop back on itself, because
     * toString prints nextFactory and so recurses down the whole chain.
     */
    protected AvdsFactory nextFactory; //下一个生产工厂
    /**
     * Null when the no-argument constructor was used or a null context was passed.
     */
    protected Context applictionContext;
    public String streamId; // 信息流的ID
    private AvdBufferManager adBufferManager = new AvdBufferManager<>();
    /**
     * Stays -1 until setAdPlatId stores this provider's id from the configuration table.
     */
    private int adPlatId = -1;

    /**
     * 返回广告生产缓冲管理器
     *
     * @return
     */
    public AvdBufferManager getAdBufferManager() {
        return adBufferManager;
    }

    /**
     * 获得插件的版本号
     */
    public String getJarVersion() {
        return version;
    }


    /**
     * The default ignores the flag and reports false; only a provider that overrides this can
     * accept it.
     */
    public boolean setPersonalStatus(boolean b) {
        return false;
    }

    /**
     * 外部传送工厂
     *
     * @return
     */
    public AvdsFactory getNextFactory() {
        return nextFactory;
    }

    public void setNextFactory(AvdsFactory nextProxy) {
        this.nextFactory = nextProxy;
    }

    /**
     * 程序退出的时候，所有的工厂需要销毁
     */
    public void destory() {
        // Only streamId is cleared; the context, the chain link and the buffer manager stay set.
        this.streamId = null;
    }

    private Application mApplication;

    /**
     * Keeps the application context rather than the one passed in, so the factory does not hold on
     * to an Activity. A null argument leaves the field null.
     */
    public AvdsFactory(Context context) {
        if (context != null) {
            applictionContext = context.getApplicationContext();
        }
    }

    /**
     * Leaves applictionContext null, so getApplictionContext returns null unless a subclass sets
     * the field.
     */
    public AvdsFactory() {

    }

    /**
     * 获得Context
     *
     * @return 上下文
     */
    public Context getApplictionContext() {
        return applictionContext;
    }

    /**
     * Empty hook; providers that need SDK setup override it.
     */
    public void initSdk(Context ctx) {

    }

    /**
     * 设置/获取提供商在配置表中的ID
     */

    public void setAdPlatId(int id) {
        adPlatId = id;
    }

    public int getAdPlatId() {
        return adPlatId;
    }

    /* ----------------------------------------------------------------抽象方法代码 --------------------------------------------------------*/

    /**
     * @param constance 子类中声明的常量
     * @param <T>
     * @return 广告对象
     */
    public abstract <T> T getAD(int constance);

    /**
     * 获得广告对象
     *
     * @param constance 常量
     * @param extra     额外参数
     *
     * @return
     */
    public <T> T getAD(int constance, Map<String, Object> extra) {
        // The default returns null whatever constance or extra is passed; only overriding
        // providers use the map.
        return null;
    }

    /**
     * 设置广告位置
     *
     * @param cityId 位置标识
     */
    public void setAdPosition(Context context, int cityId) {
    }

    @Override
    public String toString() {
        // Includes nextFactory, so the output nests the description of every factory further down
        // the chain.
        return super.toString() + " AdsFactory{" +
                "TAG='" + TAG + '\'' +
                ", applictionContext=" + applictionContext +
                ", version='" + version + '\'' +
                ", nextFactory=" + nextFactory +
                ", streamId='" + streamId + '\'' +
                ", adBufferManager=" + adBufferManager +
                ", adPlatId=" + adPlatId +
                '}';
    }

    /**
     * Kept apart from applictionContext and set only through this setter; the constructors never
     * fill it.
     */
    public void setApplication(Application application) {
        this.mApplication = application;
    }

    public Application getApplication() {
        return this.mApplication;
    }

    public void resumAd() {

    }


    /**
     * Always 0 here, because setAdPosition stores nothing in this class.
     */
    public int getAdPosition() {
        return 0;
    }
}
