/*
 * Turns View clicks into an RxBinding stream and runs a ConditionalAction on each delivered click,
 * optionally limited to the first click in each one-second window.
 */
package com.sollevia.base.rx;

import android.view.View;

import com.jakewharton.rxbinding4.view.RxView;
import com.sollevia.base.action.ConditionalAction;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * View点击事件工具类
 */
public class ViewClicks {
    /**
     * 监听点击事件
     *
     * @param view          要监听的 View
     * @param conditional   带条件判断的回调 (可选)
     * @param setThrottling 为true时直接响应每次点击, 为false时1秒内只响应第一次点击
     */
    public static void throttleClicks(View view, ConditionalAction conditional, boolean setThrottling) {
        //根据setThrottling确定是否为防抖动点击
        Observable<?> clicks = RxView.clicks(view);
        Consumer<Object> observer = null;
        if (setThrottling) {
            observer = new Consumer<Object>() {
                @Override
                public void accept(Object o) throws Throwable {
                    if (conditional != null) {
                        conditional.execute();
                    }
                }
            };
        } else {
            // throttleFirst passes a click, then drops every click for the next second; e.g. taps
            // at 0 s, 0.4 s and 1.2 s run the action at 0 s and 1.2 s.
            clicks = clicks.throttleFirst(1L, TimeUnit.SECONDS);
            observer = new Consumer<Object>() {
                @Override
                public void accept(Object unit) throws Exception {
                    if (conditional != null) {
                        conditional.execute();
                    }
                }
            };
        }
        // Subscribing sets the view's click listener, replacing any listener set earlier.
        clicks.subscribe(observer);
    }

}
