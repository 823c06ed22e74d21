/*
 * Starts a stream request for a given platform: StreamFactory builds the StreamAd on an IO thread,
 * then setNewsInfo and applyStreamAd run on the main thread. The two overloads differ only in
 * passing a single channel id or a map to setNewsInfo. No timeout, cache fallback or state between
 * calls is kept here.
 */
package com.galtenor.kxqp.stream.util;

import android.content.Context;
import android.util.Log;

import com.galtenor.kxqp.stream.impl.NewsCallBack;
import com.galtenor.kxqp.stream.impl.StreamAd;
import com.sollevia.kxqp.gs.thread.ThreadUtils;

import java.util.Map;

/**
 * 新版本manager，返回调用方所需要的数据的
 */
public class StreamManagerNew {
    private static final String TAG = "StreamManagerNew";


    public void getStreamList(final Context context, final int plat, final int channelId, final NewsCallBack callBack) {
        Log.d(TAG,"getStreamList: plat = " + plat + " channelId = " + channelId);
        // The factory runs off the main thread; only the setup and request are posted back to it.
        ThreadUtils.executeIo(new Runnable() {
            @Override
            public void run() {
                final StreamAd streamAd = StreamFactory.getStreamAd(context, plat);
                if(streamAd != null) {
                    ThreadUtils.postMain(new Runnable() {
                        @Override
                        public void run() {
                            // setNewsInfo runs before applyStreamAd, so the request uses the given
                            // channel.
                            streamAd.setNewsInfo(context, channelId);
                            streamAd.applyStreamAd(context,callBack);
                        }
                    });
                }else{
                    // When the factory returns null, this only logs and the callback is never
                    // called.
                    Log.d(TAG,"streamAd = " + streamAd);
                }
            }
        });

    }

    /**
     * Same IO-then-main flow as the channel overload, passing the map to setNewsInfo instead.
     */
    public void getStreamList(final Context context, final int plat, final Map<String,Integer> requestMap, final NewsCallBack callBack) {
        ThreadUtils.executeIo(new Runnable() {
            @Override
            public void run() {
                final StreamAd streamAd = StreamFactory.getStreamAd(context, plat);
                if(streamAd != null) {
                    ThreadUtils.postMain(new Runnable() {
                        @Override
                        public void run() {
                            streamAd.setNewsInfo(context, requestMap);
                            streamAd.applyStreamAd(context,callBack);
                        }
                    });
                }else{
                    Log.d(TAG,"streamAd = " + streamAd);
                }
            }
        });
    }
}
