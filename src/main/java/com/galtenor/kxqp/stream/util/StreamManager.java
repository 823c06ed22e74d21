/*
 * Loads a saved JSON news config from the "jrttStream" preferences, picks a StreamAd by platform
 * id and starts its request. At the same time, a main-thread Handler schedules a 5-second fallback
 * that calls useCacheWhenTimeOut by reflection. Lists and single items are cached in the same
 * preferences as Java-serialized, Base642-encoded strings, then read back to feed the callback or
 * the StreamAd. parseNews sets the context, callback and StreamAd that the fallback check needs.
 * removeDelayedMsg cancels the fallback, and destroy clears all of them plus the singleton.
 */
package com.galtenor.kxqp.stream.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.galtenor.kxqp.stream.impl.NewsCallBack;
import com.galtenor.kxqp.stream.impl.StreamAd;
import com.galtenor.kxqp.util.Reflecting;
import com.galtenor.staticslio.util.Base642;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StreamManager {

    private static final String TAG = "StreamManager";
    public static int NEWS_COUNT = 4;
    /**
     * 超时后改用缓存信息的延迟时间(5s)
     */
    public static final int NEWS_DELAY_TIME = 5 * 1000;
    /**
     * 超时响应检查延迟消息
     */
    public static final int MSG_GET_NEWS_DATA = 1;

    private static StreamManager sStreamManager;

    /**
     * Creates the instance lazily; the second null check inside the lock stops two threads that
     * both saw null from each building one. Because destroy resets the field, the next call here
     * makes a fresh manager.
     */
    public static StreamManager getInstance() {
        if (sStreamManager == null) {
            synchronized (StreamManager.class) {
                if(sStreamManager == null){
                    sStreamManager = new StreamManager();
                }
            }
        }
        return sStreamManager;
    }

    private Context mContext;
    private NewsCallBack mNewsCallBack;
    /**
     * Bound to the main looper, so the timeout message is handled on the UI thread whichever
     * thread called parseNews.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_NEWS_DATA:
                    // Falls back only while parseNews has set all three fields. The method is
                    // looked up by name on the StreamAd at run time, so its name is not checked at
                    // compile time.
                    if (mContext != null && mNewsCallBack != null && mStreamAd != null){
                        Reflecting.invokeMethod("useCacheWhenTimeOut",mStreamAd);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private StreamAd mStreamAd;
    /**
     * 图文资讯的类型 常规classify
     */
    public static final int NEWS_LARGE_PICTURE = 1;
    /**
     * 图文资讯的类型 横排单图classify
     */
    public static final int NEWS_RIGHT_PICTURE = 2;
    /**
     * 图文资讯的类型 横排三图classify
     */
    public static final int NEWS_THREE_PICTURE = 3;

    private StreamManager() {

    }


    /**
     * 解析已保存的新闻配置字符串，根据其中的平台获取数据实例并开始申请新闻数据
     */
    public void parseNews(Context context, NewsCallBack callBack) {
        // A null context returns before any field changes, leaving earlier state and any pending
        // timeout in place.
        if (context == null) {
            return;
        }
        mNewsCallBack = callBack;
        mContext = context;
        // From API 11 on, MODE_MULTI_PROCESS lets other processes sharing this file see fresh
        // values; older releases use MODE_PRIVATE. Every access in this class uses the same file
        // name and mode.
        SharedPreferences sp = context.getSharedPreferences("jrttStream",
                Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        // The empty default means no saved config, so nothing is requested and no timeout is
        // scheduled.
        String news = sp.getString("jrttNewsAndChannels", "");
        if (!TextUtils.isEmpty(news)) {
            try {
                JSONObject jroot = new JSONObject(news);
                JSONObject jnews = jroot.optJSONObject("news");
                if (jnews != null && jnews.length() > 0) {
                    // The number of keys in "news" becomes the count; for example,
                    // {"1":[...],"2":[...],"3":[...]} gives 3.
                    StreamAd.NEWS_COUNT = jnews.length();
                    Log.v(TAG, "NEWS_COUNT >>> " + StreamAd.NEWS_COUNT);
                    // Only the large-picture list (key "1") decides the platform, taken from its
                    // first element's pid.
                    JSONArray jdata = jnews.optJSONArray("" + NEWS_LARGE_PICTURE);
                    if (jdata != null && jdata.length() > 0) {
                        JSONObject jplat = (JSONObject) jdata.get(0);
                        String platStr = jplat.optString("pid");
                        Log.v(TAG, "platStr>>>" + platStr);
                        if (TextUtils.isEmpty(platStr)) {
                            return;
                        }
                        // A non-numeric pid such as "abc" throws here; the catch below swallows it
                        // and no request is made.
                        int plat = Integer.valueOf(platStr);
                        StreamAd streamAd = StreamFactory.getStreamAd(context, plat);
                        streamAd.plat = plat;
                        // 1）设置新闻请求渠道
                        streamAd.setNewsInfo(context);
                        // Stored before the timer starts, so the handler's null check finds it
                        // when the delay expires.
                        mStreamAd = streamAd;
                        // 2）开始申请新闻数据
                        mHandler.removeMessages(MSG_GET_NEWS_DATA);
                        // Removing any earlier pending message first leaves a single timeout even
                        // if parseNews runs repeatedly. The timer starts before the request, so
                        // the cache fallback fires 5000 ms after the request begins unless
                        // removeDelayedMsg cancels it.
                        mHandler.sendEmptyMessageDelayed(MSG_GET_NEWS_DATA,NEWS_DELAY_TIME);
                        streamAd.applyStreamAd(context, callBack);
                    }
                }
            } catch (Throwable e) {
                // Any failure, including malformed JSON or a failed cast of the first element, is
                // logged, and the callback is not called.
                e.printStackTrace();
            }
        }
    }

    /**
     * 缓存信息
     */
    public void cacheStream(Context context, int plat, List<?> obj) {
        // If serialization fails this stores an empty string, which getStreamCache treats as no
        // cache.
        String streamObjectString = serializeObject(obj);
        context
                .getSharedPreferences(
                        "jrttStream",
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS)
                .edit().putInt("streamPlatCache", plat)
                .putString("streamDataCache", streamObjectString).commit();
    }

    /**
     * 获取缓存的数据
     */
    public void getStreamCache(Context context, NewsCallBack callBack, StreamAd streamAd) {
        SharedPreferences sp = context.getSharedPreferences("jrttStream",
                Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        int cachePlat = sp.getInt("streamPlatCache", 0);
        String cacheData = sp.getString("streamDataCache", "");
        // Both a positive platform and non-empty data are required; the platform defaults to 0
        // when never cached.
        if (cachePlat > 0 && !TextUtils.isEmpty(cacheData)) {
            // The cached platform overrides the passed StreamAd's one; for example, data cached
            // from plat 2 handed to a StreamAd with plat 1 turns its plat into 2.
            if(cachePlat != streamAd.plat){
                streamAd.plat = cachePlat;
            }
            // A failed decode yields null, which is still passed on to the callback.
            List<?> cacheObject = deSerializeObject(cacheData);
            callBack.onGetNews(cacheObject, streamAd);
        }
    }

    /**
     * Removes only the list data and keeps streamPlatCache. apply writes in the background, unlike
     * the commit calls elsewhere.
     */
    public void removeOldCache(Context context) {
        if (context == null) return;
        context.getSharedPreferences("jrttStream", Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ?
                Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS)
                .edit()
                .remove("streamDataCache")
                .apply();
    }

    /**
     * Each platform and position gets its own key; plat 3 at position 5 uses
     * "streamDataCache_3_5". These keys are separate from removeOldCache's.
     */
    public void cacheStreamPosition(Context context, Object object, int plat, int position) {
        String streamObjectString = serializeObj(object);
        context
                .getSharedPreferences(
                        "jrttStream",
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS)
                .edit()
                .putString("streamDataCache_" + plat + "_" + position,
                        streamObjectString).commit();
    }

    public void getStreamPositionCache(Context context, StreamAd streamAd, int position) {
        SharedPreferences sp = context.getSharedPreferences("jrttStream",
                Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        // Reads with the StreamAd's current plat, so it must equal the plat used when
        // cacheStreamPosition stored the item.
        int cachePlat = streamAd.plat;
        String cacheData = sp.getString("streamDataCache_" + cachePlat + "_" + position, "");
        if (!TextUtils.isEmpty(cacheData)){
            Object cacheObject = deSerializeObj(cacheData);
            // Hands the decoded item and its position to onGetStreamPositionCache(Object, int),
            // found by reflection on the StreamAd.
            Reflecting.invokeMethod(new Class[]
                    { Object.class, int.class }, new Object[]
                    { cacheObject, position }, "onGetStreamPositionCache", streamAd);
        }
    }

    /**
     * Java serialization, then Base642, then a platform-charset String. Every element must
     * be Serializable, or "" is returned.
     */
    public String serializeObject(List<?> data) {
        ByteArrayOutputStream bao = null;
        ObjectOutputStream oos = null;
        try {
            bao = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bao);
            oos.writeObject(data);
            byte[] byte_array = bao.toByteArray();
            return new String(Base642.encode(byte_array));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bao != null) {
                try {
                    bao.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached only after an exception in the try block, so callers get an empty string instead
        // of an exception.
        return "";
    }

    /**
     * Reverses serializeObject. It returns null on any failure, including bad Base642 input, a
     * null argument or a stored object that is not a List.
     */
    public List<?> deSerializeObject(String data) {
        ByteArrayInputStream bis = null;
        ObjectInputStream ois = null;
        List<?> list = null;
        try {
            // getBytes uses the platform charset, matching the new String call that built the
            // text.
            byte[] byte_data = Base642.decode(data.getBytes());
            bis = new ByteArrayInputStream(byte_data);
            ois = new ObjectInputStream(bis);
            list = (List<?>) ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return list;
    }

    /**
     * Same steps as serializeObject for a single object, and likewise returns an empty string on
     * failure.
     */
    public String serializeObj(Object data) {
        ByteArrayOutputStream bao = null;
        ObjectOutputStream oos = null;
        try {
            bao = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bao);
            oos.writeObject(data);
            byte[] byte_array = bao.toByteArray();
            return new String(Base642.encode(byte_array));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bao != null) {
                try {
                    bao.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return "";
    }

    /**
     * Reverses serializeObj with no type check on the result; any failure returns null.
     */
    public Object deSerializeObj(String data) {
        ByteArrayInputStream bis = null;
        ObjectInputStream ois = null;
        Object obj = null;
        try {
            byte[] byte_data = Base642.decode(data.getBytes());
            bis = new ByteArrayInputStream(byte_data);
            ois = new ObjectInputStream(bis);
            obj = ois.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return obj;
    }

    /**
     * 记录最后一次刷新的时间
     */
    public void setRefreshLastTime(Context context) {
        // Stores the current wall-clock time in milliseconds under last_refresh_time.
        context
                .getSharedPreferences(
                        "jrttStream",
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS)
                .edit().putLong("last_refresh_time", System.currentTimeMillis())
                .commit();
    }

    /**
     * Uses its own key, so channel refreshes and news refreshes keep separate timestamps.
     */
    public void setChannelRefreshLastTime(Context context) {
        context
                .getSharedPreferences(
                        "jrttStream",
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS)
                .edit().putLong("channel_last_refresh_time", System.currentTimeMillis())
                .commit();
    }

    /**
     * 移除正在进行的延时
     */
    public void removeDelayedMsg() {
        // Cancels the pending timeout, so useCacheWhenTimeOut is not called for the current
        // request.
        mHandler.removeMessages(MSG_GET_NEWS_DATA);
    }

    /**
     * Drops the context, callback, StreamAd and singleton so getInstance builds a new manager. The
     * handler is nulled too, so removeDelayedMsg must not be called on this instance afterwards.
     */
    public void destroy() {
        if (mContext != null) {
            mContext = null;
        }
        if (mStreamAd != null) {
            mStreamAd = null;
        }
        if (mNewsCallBack != null) {
            mNewsCallBack = null;
        }

        if (mHandler != null) {
            mHandler = null;
        }
        if (sStreamManager != null) {
            sStreamManager = null;
        }
    }
}
