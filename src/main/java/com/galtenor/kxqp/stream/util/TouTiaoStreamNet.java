/*
 * Fetches a fixed number of feed items from a remote stream service and hands them, ordered by
 * slot position, to a NewsCallBack and to one-shot GetNewsListeners. setNewsInfo first loads
 * channel groups from shared preferences into mNewsBeenList. parseNews then gets an access token
 * once per process and, for each group, requests its channels one after another until one returns
 * data. Each response is parsed into JrttStreamBean items, one item per slot is picked by its ad
 * fields or image layout, and addPositionBean collects it; cached items arrive through
 * onGetStreamPositionCache. When exactly NEWS_COUNT entries are collected, showData sorts them and
 * posts MSG_GET_NEWS to mHandler; network work runs on new threads, but every result comes back
 * through mHandler.
 */
package com.galtenor.kxqp.stream.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.galtenor.kxqp.stream.bean.JrttNewsBean;
import com.galtenor.kxqp.stream.bean.JrttNewsTryBean;
import com.galtenor.kxqp.stream.bean.JrttStreamBean;
import com.galtenor.kxqp.stream.impl.NewsCallBack;
import com.galtenor.kxqp.stream.impl.StreamAd;
import com.sollevia.daclouddual.main.core.ApiFactory;
import com.sollevia.clouds.help.StatisticsHelper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TouTiaoStreamNet extends StreamAd {


    private static final String TAG = "TouTiaoStreamNet";
    public static final String ACCESS_STREAM_URL = "http://open.snssdk.com/data/stream/v3/";
    public static final String ACCESS_DEVICE_URL = "http://open.snssdk.com/auth/access/device/";
    /**
     * The Message.what value that tells mHandler the ordered showList is ready to be delivered.
     */
    private static final int MSG_GET_NEWS = 1;
    public static final String UPLOAD_NEWS_CLICK_URL = "http://open.snssdk.com/log/app_log_for_partner/v3/";
    /**
     * Token sent with every stream request; getAccessToken fills it from the server, or parseNews
     * reads it back from the "jrttStream" preferences.
     */
    private String mAccess_token;
    private Context mContext;
    private NewsCallBack mOnNewsCallback;
    /**
     * Final items in slot order, appended by showData; the same list object is handed to
     * listeners, the callback and getJrttNewsDataBean callers.
     */
    private List<JrttStreamBean.DataBean> showList = new ArrayList<>();
    /**
     * One entry per filled slot, whether picked from a network response or supplied from cache;
     * reaching NEWS_COUNT entries triggers showData.
     */
    private List<ResponseBean> mResponseBeenList = new ArrayList<>();
    /**
     * Set by destroy; network callbacks check it first and drop their results, so a torn-down
     * instance starts no further requests.
     */
    private boolean mDestroyed = false;
    /**
     * Static, so it outlives destroy: a later instance reads the stored token instead of
     * requesting one. It is set only after a non-empty token has been saved, so a failed token
     * request is retried on the next parseNews.
     */
    private static boolean hasAccessToken;
    /**
     * The shared instance returned by getInstance; cleared by destroy so that the next getInstance
     * builds a new one.
     */
    private static TouTiaoStreamNet sTouTiaoStreamNet;


    /**
     * Built with no Looper argument, so it binds to the looper of the thread that constructs the
     * instance, which is the thread making the first getInstance call. That thread needs a looper,
     * and every post() result and the final delivery run on it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_GET_NEWS) {
                //外部使用get调用
                if (mGetNewsListenerList != null && mGetNewsListenerList.size() > 0) {
                    for (int x = 0; x < mGetNewsListenerList.size(); x++) {
                        mGetNewsListenerList.get(x).onGetNewsListener(showList);
                    }
                    mGetNewsListenerList.clear();
                }

                // The callback from the latest parseNews is told as well and gets this instance
                // along with the list.
                if (mOnNewsCallback != null) {
                    mOnNewsCallback.onGetNews(showList, TouTiaoStreamNet.this);
                }
            }
        }
    };

    /**
     * 返回对象bean比较器
     */
    Comparator<ResponseBean> mResponseBeanComparator = new Comparator<ResponseBean>() {
        @Override
        public int compare(ResponseBean o1, ResponseBean o2) {
            // Ascending by slot position: entries collected as positions 3, 1, 2 are sorted to 1,
            // 2, 3, so showList matches slot order.
            return o1.position - o2.position;
        }
    };

    private TouTiaoStreamNet() {
    }

    private TouTiaoStreamNet(Context context) {

        // This context is used for preferences, connectivity checks and statistics until destroy
        // sets it to null.
        mContext = context;
    }

    /**
     * Lazily builds one shared instance with double-checked locking. Only the Context passed on
     * the first call is kept; later arguments are ignored until destroy clears the instance.
     */
    public static TouTiaoStreamNet getInstance(Context context) {
        if (sTouTiaoStreamNet == null) {
            synchronized (TouTiaoStreamUtil.class) {
                if (sTouTiaoStreamNet == null) {
                    sTouTiaoStreamNet = new TouTiaoStreamNet(context);
                }
            }
        }

        return sTouTiaoStreamNet;
    }

    public void destroy(){
        // Marking the instance destroyed makes responses still in flight return early instead of
        // touching the cleared lists or the null context.
        mDestroyed = true;
        mContext = null;
        if(showList!=null&&showList.size()>0){
            showList.clear();
        }
        if(mResponseBeenList!=null&&mResponseBeenList.size()>0){
            mResponseBeenList.clear();
        }
        if(mGetNewsListenerList!=null){
            mGetNewsListenerList.clear();
        }
        // Dropping the static reference lets the next getInstance create a fresh instance, while
        // this one stays marked destroyed for any late callbacks.
        sTouTiaoStreamNet = null;
    }

    /**
     * Sends requestContent as a form-encoded POST on a new thread and reports the outcome through
     * mHandler. For each request, either onSuccess or onFailed is posted to the handler's thread,
     * never run on the worker thread.
     */
    public void post(final String httpUrl, final String requestContent, final NetCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                BufferedReader reader = null;
                try {
                    // The given address goes through ApiFactory.serverUrl before the connection is
                    // opened.
                    URL url = new URL(ApiFactory.serverUrl(httpUrl));
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");
                    // Connecting and reading each give up after 30 seconds; a timeout lands in the
                    // catch block and becomes onFailed.
                    connection.setReadTimeout(30000);
                    connection.setConnectTimeout(30000);
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    //设置连接属性
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    //获取URLConnection对象对应的输出流
                    OutputStream out = connection.getOutputStream();
                    //发送请求参数
                    out.write(requestContent.getBytes());
                    //flush输出流的缓冲
                    out.flush();
                    // The body was written with getBytes(), which uses the platform default
                    // charset, and the stream is closed before the response code is read.
                    out.close();
                    final int code = connection.getResponseCode();
                    // Any status other than 200 is reported as a failure carrying the code, for
                    // example "error:response code is 500", and the body is not read.
                    if (code != 200) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFailed("error:response code is " + code);
                            }
                        });
                        return;
                    }
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line;
                    StringBuilder response = new StringBuilder();
                    // Lines are joined without their line breaks into one response string.
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    final String mResponse = response.toString();
                    // Posting to mHandler makes onSuccess run on the handler's thread, where
                    // parsing and slot collection then happen.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mResponse != null) {
                                callBack.onSuccess(mResponse);
                            } else {
                                callBack.onFailed("respons is null");
                            }
                        }
                    });
                } catch (final Exception e) {
                    // A malformed URL, a timeout or any I/O error all end here and are turned into
                    // onFailed with the exception message.
                    e.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailed("error:" + e.getMessage());
                        }
                    });
                } finally {
                    // Runs on every path, including the early return for a non-200 status, so the
                    // reader and the connection are released each time.
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }


    /**
     * 获取资讯进行设置，访问接口
     */
    @Override
    public void applyStreamAd(Context context, NewsCallBack newsCallback) {
        // Starts a load; the callback given here replaces any earlier one.
        parseNews(context, newsCallback);
    }

    /**
     * 设置资讯信息
     */
    @Override
    public void setNewsInfo(Context context) {
        // Loads the channel groups saved as JSON under "jrttNewsAndChannels"; parseNews needs
        // these groups, because getStream requests nothing while mNewsBeenList is empty.
        if (context == null) return;
        int version = Build.VERSION.SDK_INT;
        // Below API 11 the mode is 0, which is private mode. From API 11 on, MODE_MULTI_PROCESS is
        // used so that values written by another process are reloaded.
        int mode = version < 11 ? 0 : Context.MODE_MULTI_PROCESS;
        SharedPreferences preferences = context.getSharedPreferences("jrttStream", mode);
        String json = preferences.getString("jrttNewsAndChannels", "");
        // An empty or missing string leaves mNewsBeenList untouched, so groups loaded earlier stay
        // in place.
        if (!TextUtils.isEmpty(json)) {
            mNewsBeenList = new ArrayList<>();
            try {
                JSONObject jsonObject = new JSONObject(json);
                JSONObject newsObj = jsonObject.optJSONObject("news");
                // Groups are read from keys "1" through NEWS_COUNT in order, and a missing or
                // empty key is skipped. So a group's list index can be lower than its key: with
                // only "1" and "3" present they land at indexes 0 and 1.
                for (int x = 0; x < StreamAd.NEWS_COUNT; x++) {
                    JSONArray array = (JSONArray) newsObj.opt((x + 1) + "");
                    if (array == null || array.length() <= 0) continue;
                    addNewsList2Container(array);
                }
            } catch (Exception e) {
                // A missing "news" object or a value that is not an array throws inside the loop;
                // the exception is logged and groups added before it are kept.
                e.printStackTrace();
                Log.v(TAG, "setNewsInfo e>>>" + e);
            }
        }

    }

    /**
     * 上传广告展示事件到今日头条
     */
    @Override
    public void uploadAdShowEventToJrtt(Context context, final long item_id, String log_extra, long ad_id) {
        // Reports one ad impression as a form-encoded POST. It returns at once when no token has
        // been stored yet, so it only sends anything after getAccessToken has succeeded at least
        // once.
        Log.v("sz", "uploadAdShowEventToJrtt");
        int sdkVersion = Build.VERSION.SDK_INT;
        int mode = sdkVersion < 11 ? 0 : Context.MODE_MULTI_PROCESS;
        SharedPreferences shared = context.getSharedPreferences("jrttStream", mode);
        String access_token = shared.getString("access_token", "");
        if (TextUtils.isEmpty(access_token)) return;
        String nonce = "nonce=" + TouTiaoStreamUtil.getNonce();
        String timestamp = "&timestamp=" + TouTiaoStreamUtil.getTimeStamp();
        String signature = "&signature=" + TouTiaoStreamUtil.getSignature();
        String partner = "&partner=YOUR_PARTNER_ID";
        String access_token_str = "&access_token=" + access_token;
        String group_id = "&group_id=" + item_id;
        String type = "&type=ad";
        // Client time in whole seconds: 12345678 ms becomes 12345.
        String client_at = "&client_at=" + System.currentTimeMillis() / 1000l;
        String nt = "&nt=" + TouTiaoStreamUtil.getNt(context);
        String client_ip = "&client_ip=" + TouTiaoStreamUtil.getIp();
        String ua = "&ua=" + TouTiaoStreamUtil.getUserAgent(context);
        String label = "&label=show";
        // The pdid field carries the same udid value used in the token request.
        String pdid = "&pdid=" + TouTiaoStreamUtil.getUdid(context);
        String device_type = "&device_type=android";
        String extra = "&log_extra=" + log_extra;
        String ad_id_str = "&ad_id=" + ad_id;
        // The fields are concatenated in this fixed order into one body; only the first has no
        // leading "&".
        String postContent = nonce + timestamp + signature + partner + access_token_str
                + group_id + type + client_at + nt + client_ip + ua + label + pdid + device_type + extra + ad_id_str;
        // Sent through the shared instance, so the reply is only logged, on that instance's
        // handler thread.
        TouTiaoStreamNet.getInstance(context).post(UPLOAD_NEWS_CLICK_URL, postContent, new TouTiaoStreamNet.NetCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.v(TAG, "Upload ad show response>>>" + response.toString());

            }

            @Override
            public void onFailed(String error) {
                Log.v(TAG, "Upload ad show error>>>" + error);
            }
        });
    }


    /**
     * 添加资讯分类集合
     */
    private void addNewsList2Container(JSONArray array) throws JSONException {
        // Turns one group array into JrttNewsBean entries in array order and appends them as one
        // group. The first entry's ad and pos later decide how the whole group is handled.
        List<JrttNewsBean> list = new ArrayList<>();
        for (int x = 0; x < array.length(); x++) {
            JrttNewsBean bean = new JrttNewsBean();
            // An element that is not a JSON object makes this cast throw, and the exception
            // propagates to setNewsInfo's catch, so this group is never added.
            JSONObject bannerObj = (JSONObject) array.get(x);
            bean.name = bannerObj.optString("name");
            bean.pos = bannerObj.optString("pos");
            // picture selects the layout rule that chooseImageStyle applies to this channel's
            // items.
            bean.picture = bannerObj.optInt("picture");
            bean.ad = bannerObj.optString("ad");
            list.add(bean);
        }

        mNewsBeenList.add(list);
    }

    public List<JrttStreamBean.DataBean> getJrttNewsDataBean() {
        // The live list is returned, so it is empty until showData has run for the current load.
        return showList;
    }


    public void parseNews(Context context, NewsCallBack newsCallback) {
        // Stores the context and the callback, so only the most recent caller is notified when the
        // load completes.
        mContext = context;
        mOnNewsCallback = newsCallback;
        int mode;
        int version = Build.VERSION.SDK_INT;
        mode = version < 11 ? 0 : Context.MODE_MULTI_PROCESS;
        SharedPreferences preferences = context.getSharedPreferences("jrttStream", mode);
        // The first load in the process, or any load after a failed token request, asks the server
        // for a token before fetching the stream.
        if (!hasAccessToken) {//第一次进入，
            getAccessToken();
        } else {
            // Uses the saved token, and keeps the in-memory one when the key is absent.
            mAccess_token = preferences.getString("access_token", mAccess_token);
            getStream();
        }
    }

    private void getAccessToken() {
        // The request body is built from mContext, which parseNews has just set.
        post(ACCESS_DEVICE_URL, getTokenRequestContent(), new NetCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.v(TAG, "getAccessToken  response>>" + response);
                if (mDestroyed) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject dataObj = jsonObject.optJSONObject("data");
                    if (dataObj != null) {
                        mAccess_token = dataObj.optString("access_token");
                        if (!TextUtils.isEmpty(mAccess_token)) {
                            // Stream requests are started before the token is saved. commit()
                            // writes synchronously before hasAccessToken is set, so later loads
                            // find the token in preferences.
                            getStream();
                            int version = Build.VERSION.SDK_INT;
                            int mode = version < 11 ? 0 : Context.MODE_MULTI_PROCESS;
                            mContext.getSharedPreferences("jrttStream", mode)
                                    .edit().putString("access_token", mAccess_token).commit();
                            hasAccessToken = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {
                // A failure is only logged: no stream is requested and hasAccessToken stays false,
                // so the next parseNews tries again.
                Log.v(TAG, "getAccessToken  error>>>" + error);
            }
        });
    }

    private void getStream() {
        // With no channel groups loaded by setNewsInfo, nothing is requested and no callback ever
        // fires for this load.
        if (mNewsBeenList == null || mNewsBeenList.size() <= 0) return;
        // Ad groups are always requested over the network, whatever the connection type.
        getAdOrNews(true);
        // News groups use the network only on Wi-Fi. Otherwise each news group asks the callback
        // for cached items instead.
        if (checkWifiState(mContext)) {//Wifi 获取资讯
            getAdOrNews(false);
        } else {
            getCachedNews();
        }

    }

    /**
     * 获取广告或者资讯
     */
    private void getAdOrNews(boolean isAd) {
        // A group counts as an ad group when its first entry's ad is exactly "1". When isAd is
        // true only those pass, and when it is false only the others pass. Null or empty groups
        // pass either way, but getStream returns at once for them.
        for (int x = 0; x < mNewsBeenList.size(); x++) {
            List<JrttNewsBean> newsBeenList = mNewsBeenList.get(x);
            if (newsBeenList == null || newsBeenList.size() <= 0
                    || (isAd && TextUtils.equals(newsBeenList.get(0).ad, "1"))
                    || (!isAd && !TextUtils.equals(newsBeenList.get(0).ad, "1"))) {
                // Each group gets its own try counter, so channels are retried within a group
                // independently of every other group.
                JrttNewsTryBean tryBean = new JrttNewsTryBean();
                getStream(newsBeenList, tryBean);
            }
        }
    }


    /**
     * 获取缓存资讯
     */
    private void getCachedNews() {
        // The group's list index plus one is passed as the cache slot, so index 0 asks for slot 1.
        for (int x = 0; x < mNewsBeenList.size(); x++) {
            List<JrttNewsBean> newsBeenList = mNewsBeenList.get(x);
            if (newsBeenList == null || newsBeenList.size() <= 0
                    || !TextUtils.equals(newsBeenList.get(0).ad, "1")) {
                useCache(x + 1);
            }
        }
    }

    /**
     * Asks the callback, through reflection, to supply a cached item for the given slot; the
     * callback is expected to answer through onGetStreamPositionCache.
     */
    private void useCache(int newsType) {
        if (mOnNewsCallback != null) {
            try {
                Class cls = mOnNewsCallback.getClass();
                if (cls != null) {
                    // getDeclaredMethod searches only the callback's own class, not its
                    // superclasses. If onUseCache(StreamAd, int) is not declared there, or the
                    // invoke fails, the exception is printed and that slot gets no cache.
                    Method m = cls.getDeclaredMethod("onUseCache", StreamAd.class, int.class);
                    m.invoke(mOnNewsCallback, this, newsType);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the form body for the device token request from device identifiers and OS details
     * supplied by TouTiaoStreamUtil.
     */
    private String getTokenRequestContent() {
        String nonce = "nonce=" + TouTiaoStreamUtil.getNonce();
        String timestamp = "&timestamp=" + TouTiaoStreamUtil.getTimeStamp();
        String signature = "&signature=" + TouTiaoStreamUtil.getSignature();
        String partner = "&partner=YOUR_PARTNER_ID";
        String udid = "&udid=" + TouTiaoStreamUtil.getUdid(mContext);
        String openudid = "&openudid=" + TouTiaoStreamUtil.getOpenudid(mContext);
        String os = "&os=" + TouTiaoStreamUtil.getOs();
        String os_version = "&os_version=" + TouTiaoStreamUtil.getOsVersion();
        String device_model = "&device_model=" + TouTiaoStreamUtil.getDeviceModel();
        String requestContent = nonce + timestamp + signature + partner + udid + openudid + os + os_version + device_model;
        return requestContent;
    }


    /**
     * Requests one channel of a group at a time, indexed by tryBean.tryCount. An empty data array
     * or a failed request advances the counter and recurses, so channels are tried in list order
     * until one yields data.
     */
    private void getStream(final List<JrttNewsBean> newsBeenList, final JrttNewsTryBean tryBean) {
        Log.v(TAG, "getStream  try>>" + tryBean.tryCount);
        if (newsBeenList == null || newsBeenList.size() <= 0) return;
        // Once every channel has been tried, for example a group of 3 with tryCount at 3, the slot
        // falls back to cache using the first entry's pos, and the check below then returns. pos
        // must hold a decimal integer for Integer.valueOf.
        if (tryBean.tryCount == newsBeenList.size()) {
            useCache(Integer.valueOf(newsBeenList.get(0).pos));
        }
        if (tryBean.tryCount > (newsBeenList.size() - 1)) return;
        // An entry with an empty pos ends the attempts for this group without any cache fallback.
        if (TextUtils.isEmpty(newsBeenList.get(tryBean.tryCount).pos)) return;
        StatisticsHelper.getInstance();
        // Event 1 is reported before each request and event 2 when a response with data is about
        // to be parsed, and both are tagged with the entry's slot.
        StatisticsHelper.reportStreamEvent(mContext, 1, Integer.valueOf(newsBeenList.get(tryBean.tryCount).pos));
        post(ACCESS_STREAM_URL, getStreamRequestContent(mAccess_token, newsBeenList.get(tryBean.tryCount).name), new NetCallBack() {
            @Override
            public void onSuccess(String response) {
                if (mDestroyed) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray array = jsonObject.optJSONArray("data");
                    /**
                     * 如果array为空 则尝试下一个频道
                     */
                    if (array == null || array.length() == 0) {
                        tryBean.tryCount++;
                        getStream(newsBeenList, tryBean);
                        return;
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON is not retried; it falls through to
                    // parseResponse, whose own catch handles it.
                    e.printStackTrace();
                }
                StatisticsHelper.getInstance();
                StatisticsHelper.reportStreamEvent(mContext, 2, Integer.valueOf(newsBeenList.get(tryBean.tryCount).pos));
                parseResponse(response, newsBeenList.get(tryBean.tryCount));
            }

            @Override
            public void onFailed(String error) {
                Log.v(TAG, "getStream  error>>>" + error);
                if (mDestroyed) {
                    return;
                }
                // A failed request moves on to the next channel, just like a response with empty
                // data.
                tryBean.tryCount++;
                getStream(newsBeenList, tryBean);
            }
        });
    }

    private String getStreamRequestContent(String accessToken, String mCategory) {
        // After destroy the body is empty.
        if (mDestroyed) {
            return "";
        }
        String nonce = "nonce=" + TouTiaoStreamUtil.getNonce();
        String timestamp = "&timestamp=" + TouTiaoStreamUtil.getTimeStamp();
        String signature = "&signature=" + TouTiaoStreamUtil.getSignature();
        String partner = "&partner=YOUR_PARTNER_ID";
        String access_token = "&access_token=" + accessToken;
        String category = "&category=" + mCategory;
        // The time window and the network type come from TouTiaoStreamUtil for the current
        // context.
        String min_behot_time = "&min_behot_time=" + TouTiaoStreamUtil.getMinBehotTime(mContext);
        String max_behot_time = "&max_behot_time=" + TouTiaoStreamUtil.getMaxBehotTime(mContext);
        String ac = "&ac=" + TouTiaoStreamUtil.getAc(mContext);
        // callback and recent_apps are sent as keys with empty values.
        String callback = "&callback=";
        String city = "&city=" + TouTiaoStreamUtil.getCity();
        String recent_apps = "&recent_apps=";
        String language = "&language=" + TouTiaoStreamUtil.getLanguage();
        String requestContent = nonce + timestamp + signature + partner + access_token + category +
                min_behot_time + max_behot_time + ac + callback + city + recent_apps + language;
        return requestContent;
    }


    private void parseResponse(String response, JrttNewsBean newsBean) {
        // Maps the response into a JrttStreamBean and gives every item the category and picture of
        // the channel entry it came from. It then passes the result to filterData when that entry
        // has a pos.
        JrttStreamBean bean = new JrttStreamBean();
        try {
            JSONObject jsonObject = new JSONObject(response);
            List<JrttStreamBean.DataBean> dataList = new ArrayList<>();
            bean.setHas_more(jsonObject.optBoolean("has_more"));
            bean.setMessage(jsonObject.optString("message"));
            bean.setMsg(jsonObject.optString("msg"));
            bean.setRet(jsonObject.optInt("ret"));
            bean.setReq_id(jsonObject.optString("req_id"));
            JSONArray data = jsonObject.optJSONArray("data");
            if (data != null && data.length() > 0) {
                for (int x = 0; x < data.length(); x++) {
                    JSONObject dataObj = (JSONObject) data.opt(x);
                    JrttStreamBean.DataBean dataBean = new JrttStreamBean.DataBean();
                    dataBean.setGroup_id(dataObj.optLong("group_id"));
                    dataBean.setAbstractX(dataObj.optString("abstract"));
                    dataBean.setTitle(dataObj.optString("title"));
                    dataBean.setArticle_url(dataObj.optString("article_url"));
                    dataBean.setBehot_time(dataObj.optLong("behot_time"));
                    dataBean.setPublish_time(dataObj.optLong("publish_time"));
                    dataBean.setSource(dataObj.optString("source"));
                    dataBean.setComment_count(dataObj.optLong("comment_count"));
                    // Category and picture come from the channel entry rather than the response,
                    // so every item from one request shares them.
                    dataBean.setCategory(newsBean.name);
                    dataBean.setPicture(newsBean.picture);
                    // ad_id and log_extra are the two fields filterData checks to recognise an ad
                    // item.
                    dataBean.setAd_id(dataObj.optLong("ad_id"));
                    dataBean.setLog_extra(dataObj.optString("log_extra"));
                    JSONArray imageArray = dataObj.optJSONArray("image_list");
                    // type is a bit set of the image kinds present: 1 for image_list, 2 for
                    // middle_image and 4 for large_image_list. An item with image_list and
                    // large_image_list gets 1 + 4 = 5. setType is only called when at least one
                    // kind is present.
                    int type = 0;
                    List<JrttStreamBean.DataBean.ImageListBean> imageListBeen = new ArrayList<>();
                    if (imageArray != null && imageArray.length() > 0) {
                        for (int y = 0; y < imageArray.length(); y++) {
                            JSONObject imageJson = (JSONObject) imageArray.opt(y);
                            JrttStreamBean.DataBean.ImageListBean imageListBean = new JrttStreamBean.DataBean.ImageListBean();
                            imageListBean.setHeight(imageJson.optLong("height"));
                            imageListBean.setWidth(imageJson.optLong("width"));
                            imageListBean.setUri(imageJson.optString("uri"));
                            imageListBean.setUrl(imageJson.optString("url"));
                            List<JrttStreamBean.DataBean.ImageListBean.UrlListBean> urlListBeen = new ArrayList<>();
                            JSONArray urlArray = imageJson.optJSONArray("url_list");
                            // If an image has no url_list, this loop throws and parsing of the
                            // whole response stops in the catch below, so setData is never
                            // reached.
                            for (int z = 0; z < urlArray.length(); z++) {
                                JSONObject urlListJson = (JSONObject) urlArray.opt(z);
                                JrttStreamBean.DataBean.ImageListBean.UrlListBean urlListBean = new JrttStreamBean.DataBean.ImageListBean.UrlListBean();
                                urlListBean.setUrl(urlListJson.optString("url"));
                                urlListBeen.add(urlListBean);
                            }
                            imageListBean.setUrl_list(urlListBeen);
                            imageListBeen.add(imageListBean);
                        }
                        type += 1;
                        dataBean.setType(type);
                        dataBean.setImage_list(imageListBeen);
                    }
                    JSONObject middleImageJson = dataObj.optJSONObject("middle_image");
                    if (middleImageJson != null && middleImageJson.length() > 0) {
                        JrttStreamBean.DataBean.MiddleImageBean middleImageBean = new JrttStreamBean.DataBean.MiddleImageBean();
                        middleImageBean.setHeight(middleImageJson.optLong("height"));
                        middleImageBean.setWidth(middleImageJson.optLong("width"));
                        middleImageBean.setUri(middleImageJson.optString("uri"));
                        middleImageBean.setUrl(middleImageJson.optString("url"));
                        List<JrttStreamBean.DataBean.MiddleImageBean.UrlListBean> middleImageUrlLists = new ArrayList<>();
                        JSONArray middleImageUrlArray = middleImageJson.optJSONArray("url_list");
                        for (int z = 0; z < middleImageUrlArray.length(); z++) {
                            JSONObject middleImageUrlJson = (JSONObject) middleImageUrlArray.opt(z);
                            JrttStreamBean.DataBean.MiddleImageBean.UrlListBean middleImageUrlBean = new JrttStreamBean.DataBean.MiddleImageBean.UrlListBean();
                            middleImageUrlBean.setUrl(middleImageUrlJson.optString("url"));
                            middleImageUrlLists.add(middleImageUrlBean);
                        }
                        middleImageBean.setUrl_list(middleImageUrlLists);
                        type += 2;
                        dataBean.setType(type);
                        dataBean.setMiddle_image(middleImageBean);
                    }

                    JSONArray largeImageArray = dataObj.optJSONArray("large_image_list");
                    List<JrttStreamBean.DataBean.LargeImageListBean> largeImageList = new ArrayList<>();
                    if (largeImageArray != null && largeImageArray.length() > 0) {
                        for (int largeimage = 0; largeimage < largeImageArray.length(); largeimage++) {
                            JSONObject largeImageJson = (JSONObject) largeImageArray.opt(largeimage);
                            JrttStreamBean.DataBean.LargeImageListBean largeImageBean = new JrttStreamBean.DataBean.LargeImageListBean();
                            largeImageBean.setHeight(largeImageJson.optLong("height"));
                            largeImageBean.setWidth(largeImageJson.optLong("width"));
                            largeImageBean.setUri(largeImageJson.optString("uri"));
                            largeImageBean.setUrl(largeImageJson.optString("url"));
                            List<JrttStreamBean.DataBean.LargeImageListBean.UrlListBean> largeImageUrlLists = new ArrayList<>();
                            JSONArray largeImageUrlArray = largeImageJson.optJSONArray("url_list");
                            for (int imageUrl = 0; imageUrl < largeImageUrlArray.length(); imageUrl++) {
                                JSONObject largeImageUrlJson = (JSONObject) largeImageUrlArray.opt(imageUrl);
                                JrttStreamBean.DataBean.LargeImageListBean.UrlListBean largeImageUrlBean = new JrttStreamBean.DataBean.LargeImageListBean.UrlListBean();
                                largeImageUrlBean.setUrl(largeImageUrlJson.optString("url"));
                                largeImageUrlLists.add(largeImageUrlBean);
                            }
                            largeImageBean.setUrl_list(largeImageUrlLists);
                            largeImageList.add(largeImageBean);
                        }
                        type += 4;
                        dataBean.setType(type);
                        dataBean.setLarge_image_list(largeImageList);
                    }
                    dataList.add(dataBean);
                }
            }
            bean.setData(dataList);
        } catch (Exception e) {
            // Parse errors are logged and filtering still runs; filterData returns early when the
            // bean holds no data list.
            e.printStackTrace();
            Log.v(TAG, "parseResponse  exception>>>" + e.getMessage());
        }
        // Without a slot position the item cannot be placed, so nothing is collected for this
        // channel.
        if (TextUtils.isEmpty(newsBean.pos)) return;
        Log.v(TAG, "parseResponse  pos>>>" + Integer.valueOf(newsBean.pos));
        filterData(bean, newsBean);
    }


    private void filterData(JrttStreamBean bean, JrttNewsBean newsBean) {

        // Picks at most one item for the entry's slot. An ad entry takes the first item with a
        // positive ad_id and a non-empty log_extra, and adds nothing if none qualifies. Other
        // entries are matched by layout in chooseImageStyle.
        Log.v(TAG, "filterData");
        List<JrttStreamBean.DataBean> dataList = bean.getData();
        if (dataList == null || dataList.size() <= 0) return;
        try {
            // A non-numeric pos throws here and is caught below, so the slot stays unfilled.
            int pos = Integer.valueOf(newsBean.pos);
            if ((TextUtils.equals(newsBean.ad, "1"))) {
                JrttStreamBean.DataBean dataBean = null;
                for (int x = 0; x < dataList.size(); x++) {
                    JrttStreamBean.DataBean data = dataList.get(x);
                    if (data.getAd_id() > 0 && !TextUtils.isEmpty(data.getLog_extra())) {
                        dataBean = data;
                        break;
                    }
                }
                if (dataBean != null) {
                    Log.v(TAG, "type>>>" + dataBean.getType());
                    addPositionBean(pos, dataBean);
                }
                return;
            }
            chooseImageStyle(newsBean, dataList, pos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void chooseImageStyle(JrttNewsBean newsBean, List<JrttStreamBean.DataBean> dataList, int pos) {


        // picture 1 goes to filterBigImage, 2 to filterRightImage, and 3 or any other value to
        // filterThreeImage.
        switch (newsBean.picture) {
            case 1:
                filterBigImage(dataList, pos);
                break;
            case 2://右边图片
                filterRightImage(dataList, pos);
                break;
            case 3:
                filterThreeImage(dataList, pos);
                break;
            default:
                filterThreeImage(dataList, pos);
        }

    }

    /**
     * Up to three passes over the list, each stopping at its first match, in order of preference.
     * First comes an item with a large image (type 4, 5 or 6, or 7 without an ad id). Next is type
     * 1, or type 3 without an ad id. Last is type 2 without an ad id. If none matches, the slot
     * stays empty until cache or useCacheWhenTimeOut fills it.
     */
    private void filterBigImage(List<JrttStreamBean.DataBean> dataList, int pos) {
        boolean inFinish = false;
        boolean bigInFinish = false;
        for (int y = 0; y < dataList.size(); y++) {
            JrttStreamBean.DataBean dataBean = dataList.get(y);
            int type = dataBean.getType();
            long ad_id = dataBean.getAd_id();
            // Example: items typed 2, 5, 1 give the 5 in the first pass, even though the 2 comes
            // earlier in the list.
            if (type == 4 || type == 5 || type == 6 || (type == 7 && ad_id == 0)) {
                bigInFinish = true;
                addPositionBean(pos, dataBean);
                break;
            }
        }

        if (!bigInFinish) {
            for (int y = 0; y < dataList.size(); y++) {
                JrttStreamBean.DataBean dataBean = dataList.get(y);
                int type = dataBean.getType();
                long ad_id = dataBean.getAd_id();
                if (type == 1 || (type == 3 && ad_id == 0)) {
                    inFinish = true;
                    addPositionBean(pos, dataBean);
                    break;
                }
            }
        }
        if (!inFinish && !bigInFinish) {
            for (int y = 0; y < dataList.size(); y++) {
                JrttStreamBean.DataBean dataBean = dataList.get(y);
                int type = dataBean.getType();
                long ad_id = dataBean.getAd_id();
                if (type == 2 && ad_id == 0) {
                    addPositionBean(pos, dataBean);
                    break;
                }
            }
        }
    }

    /**
     * Same three-pass scheme, preferring a middle image. First comes type 2, 3 or 6, or 7 without
     * an ad id. Next is type 1, or type 5 without an ad id. Last is type 4 without an ad id. If
     * nothing matches, no entry is added for this slot.
     */
    private void filterRightImage(List<JrttStreamBean.DataBean> dataList, int pos) {
        boolean inFinish = false;
        boolean smInFinsh = false;
        for (int y = 0; y < dataList.size(); y++) {
            JrttStreamBean.DataBean dataBean = dataList.get(y);
            int type = dataBean.getType();
            long ad_id = dataBean.getAd_id();
            // Example: items typed 4, 1, 3 give the 3 in the first pass; with only 4 and 1
            // present, the 1 is chosen in the second pass.
            if (type == 2 || type == 3 || type == 6 || (type == 7 && ad_id == 0)) {
                smInFinsh = true;
                addPositionBean(pos, dataBean);
                break;
            }
        }

        if (!smInFinsh) {
            for (int y = 0; y < dataList.size(); y++) {
                JrttStreamBean.DataBean dataBean = dataList.get(y);
                int type = dataBean.getType();
                long ad_id = dataBean.getAd_id();
                if (type == 1 || (type == 5 && ad_id == 0)) {
                    inFinish = true;
                    addPositionBean(pos, dataBean);
                    break;
                }

            }
        }

        if (!inFinish && !smInFinsh) {
            for (int y = 0; y < dataList.size(); y++) {
                JrttStreamBean.DataBean dataBean = dataList.get(y);
                int type = dataBean.getType();
                long ad_id = dataBean.getAd_id();
                if (type == 4 && ad_id == 0) {
                    addPositionBean(pos, dataBean);
                    break;
                }
            }
        }
    }

    /**
     * Same three-pass scheme, preferring an image_list. First comes type 1, 3 or 5, or 7 without
     * an ad id. Next is type 2, or type 6 without an ad id. Last is type 4 without an ad id. This
     * is also the rule for unknown picture values.
     */
    private void filterThreeImage(List<JrttStreamBean.DataBean> dataList, int pos) {
        boolean inFinish = false;
        boolean smInFinsh = false;
        for (int y = 0; y < dataList.size(); y++) {
            JrttStreamBean.DataBean dataBean = dataList.get(y);
            int type = dataBean.getType();
            long ad_id = dataBean.getAd_id();
            // Example: items typed 4, 2 skip the first pass, and the 2 is chosen in the second
            // pass.
            if ((type == 1 || type == 3 || type == 5 || (type == 7 && ad_id == 0))) {
                inFinish = true;
                addPositionBean(pos, dataBean);
                break;
            }
        }

        if (!inFinish) {
            for (int y = 0; y < dataList.size(); y++) {
                JrttStreamBean.DataBean dataBean = dataList.get(y);
                int type = dataBean.getType();
                long ad_id = dataBean.getAd_id();
                if (type == 2 || (type == 6 && ad_id == 0)) {
                    smInFinsh = true;
                    addPositionBean(pos, dataBean);
                    break;
                }

            }
        }

        if (!inFinish && !smInFinsh) {
            for (int y = 0; y < dataList.size(); y++) {
                JrttStreamBean.DataBean dataBean = dataList.get(y);
                int type = dataBean.getType();
                long ad_id = dataBean.getAd_id();
                if (type == 4 && ad_id == 0) {
                    addPositionBean(pos, dataBean);
                    break;
                }
            }
        }
    }

    /**
     * Records the chosen item for its slot. The check is ==, so showData runs only once, when the
     * entry count reaches exactly NEWS_COUNT, and further additions in the same load do not
     * trigger it again.
     */
    private void addPositionBean(int pos, JrttStreamBean.DataBean dataBean) {
        ResponseBean responseBean = new ResponseBean();
        responseBean.position = pos;
        responseBean.dataBean = dataBean;
        mResponseBeenList.add(responseBean);
        if (mResponseBeenList.size() == StreamAd.NEWS_COUNT) {
            showData();
        }
    }

    private void showData() {
        // Slots fill in whatever order responses and cache replies arrive, so sorting restores
        // position order before the items are copied out.
        Collections.sort(mResponseBeenList, mResponseBeanComparator);
        for (ResponseBean b : mResponseBeenList) {
            // Items are appended to showList without clearing it first.
            showList.add(b.dataBean);
        }

        //通知资讯获取成功
        Message msg = Message.obtain();
        msg.what = MSG_GET_NEWS;
        // Delivery goes through mHandler, so listeners and the callback run on the handler's
        // thread even when this was reached from a caller on another thread.
        mHandler.sendMessage(msg);
    }

    @Override
    public void clickView(View convertView, int position) {

    }

    @Override
    public void expouseView(View convertView, int position) {

    }


    @Override
    public void onGetStreamPositionCache(Object object, int position) {
        // Adds a cached item for a slot, following the same rule as addPositionBean, and can
        // complete the load. An object that is not a DataBean is stored as null, which still
        // counts toward NEWS_COUNT and appears as null in showList.
        Log.v(TAG, "onGetStreamPositionCache position>>>" + position);
        JrttStreamBean.DataBean bean = null;
        if (object instanceof JrttStreamBean.DataBean) {
            bean = (JrttStreamBean.DataBean) object;
        }
        ResponseBean responseBean = new ResponseBean();
        responseBean.dataBean = bean;
        responseBean.position = position;
        mResponseBeenList.add(responseBean);
        if (mResponseBeenList.size() == StreamAd.NEWS_COUNT) {
            showData();
        }
    }

    @Override
    public void useCacheWhenTimeOut() {
        Log.v(TAG, "useCacheWhenTimeOut");
        // Requests cache for every slot still missing once the load has taken too long; it does
        // nothing when all NEWS_COUNT slots are filled.
        if (mResponseBeenList.size() < StreamAd.NEWS_COUNT) {
            List<Integer> positionList = new ArrayList<>();
            List<Integer> existedPositionList = new ArrayList<>();
            int pos = 0;
            // Builds the full slot list 1 through NEWS_COUNT; with a count of 3 this gives [1, 2,
            // 3].
            while (pos < StreamAd.NEWS_COUNT) {
                pos += 1;
                positionList.add(pos);
            }
            if (mResponseBeenList.size() > 0) {
                for (int x = 0; x < mResponseBeenList.size(); x++) {
                    existedPositionList.add(mResponseBeenList.get(x).position);
                }
            }
            if (existedPositionList.size() > 0) {
                // removeAll compares Integer values by equals, so with slots 1 and 3 already
                // collected, [1, 2, 3] becomes [2].
                positionList.removeAll(existedPositionList);
            }
            Log.v(TAG, "positionList>>>" + positionList);
            if (positionList.size() > 0) {
                for (int y = 0; y < positionList.size(); y++) {
                    // Each missing slot is requested separately; replies come back through
                    // onGetStreamPositionCache.
                    useCache(positionList.get(y));
                }
            }
        }

    }

    /**
     * Result callback for post(): for each request, one of the two methods is posted to mHandler's
     * thread.
     */
    public static interface NetCallBack {
        void onSuccess(String response);

        void onFailed(String error);
    }


    /**
     * Pairs a slot position with its chosen item so that showData can sort entries into slot
     * order.
     */
    class ResponseBean {
        int position;
        JrttStreamBean.DataBean dataBean;
    }

    /**
     * Receives the ordered list when a load completes; it is called once per registration.
     */
    public interface GetNewsListener {
        void onGetNewsListener(List<JrttStreamBean.DataBean> list);
    }

    /**
     * Pending one-shot listeners, emptied by mHandler after each delivery and by destroy.
     */
    private List<GetNewsListener> mGetNewsListenerList = new ArrayList<>();

    public void setGetNewsListener(GetNewsListener listener) {
        // The list allows duplicates, so registering the same listener twice means it is called
        // twice.
        mGetNewsListenerList.add(listener);
    }


}
