/*
 * Abstract base for a banner ad made by an AvdsFactory. The constructor links the banner to its
 * factory and copies the factory's bid, upload flags and source through cloneBaseData. A subclass
 * then fetches the banner in applyBanner and hands it back through the given AvdCallBack.
 */
package com.galtenor.kxqp.avds;

import android.content.Context;

/**
 * Banner 广告
 *
 */

public abstract class BannerAvd extends BaseAvd {
    public static final int BANNER_SIZE_TYPE_BANNER = 0;
    public static final int BANNER_SIZE_TYPE_FULL_BANNER = 1;
    public static final int BANNER_SIZE_TYPE_LARGE_BANNER = 2;
    public static final int BANNER_SIZE_TYPE_SMART_BANNER = 3;
    public static final int BANNER_SIZE_TYPE_MEDIUM_RECTANGLE = 4;

    /**
     * Uses the runtime subclass's simple name, so each provider's banner logs under its own class
     * name.
     */
    public final String TAG = getClass().getSimpleName();
    protected Context context;
    public AvdsFactory rootFactory;
    protected AvdCallBack callback;

    public BannerAvd(AvdsFactory factory) {
        setRootFactory(factory);
    }

    /**
     * 设置父工厂 同时复制关键信息
     *
     * @param rootF
     */
    public void setRootFactory(AvdsFactory rootF) {
        // Calling this again replaces the copied statistics with the new factory's values. A null
        // factory is stored, but cloneBaseData then returns false and the current statistics stay
        // unchanged.
        rootFactory = rootF;
        cloneBaseData(rootF);
    }

    /**
     * 设置 context
     *
     * @param context
     */
    public void setContext(Context context) {
        this.context = context;
    }


    /**
     * 设置返回
     *
     * @param callback
     */
    public void setCallback(AvdCallBack callback) {
        this.callback = callback;
    }


    /**
     * 申请 banner
     *
     * @param context  上下文
     * @param callBack 用于返回bannerview
     * @param type     类型
     */
    public abstract void applyBanner(Context context, AvdCallBack callBack, int type);
}
