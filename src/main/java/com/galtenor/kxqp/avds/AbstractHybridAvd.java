/*
 * Base for ads loaded through a URL into a container: the constructor stores the factory and
 * copies its base data through cloneBaseData before any load call. The callback and context can be
 * swapped later through their setters.
 */
package com.galtenor.kxqp.avds;

import android.content.Context;
import android.view.ViewGroup;

public abstract class AbstractHybridAvd extends BaseAvd{
    private AvdsFactory rootFactory;
    protected WebCallback callback;
    private Context context;

    public AbstractHybridAvd(AvdsFactory factory){
        setRootFactory(factory);
    }

    /**
     * 加载广告
     * @param context 上下文
     * @param loadUrl 广告连接
     * @param callback 广告回调
     * @param container 广告父控件
     */
    public abstract void load(Context context, String loadUrl, WebCallback callback, ViewGroup container);


    public void setCallback(WebCallback callback) {
        this.callback = callback;
    }

    public void setRootFactory(AvdsFactory rootFactory){
        this.rootFactory = rootFactory;
        cloneBaseData(rootFactory);
    }

    public void setContext(Context context){
        this.context = context;
    }
}
