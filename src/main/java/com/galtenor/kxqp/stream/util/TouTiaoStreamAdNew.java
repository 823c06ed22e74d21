/*
 * Fetches a news feed mixed with ads from a remote feed service over HTTP and serves it through
 * the StreamAd hooks. applyStreamAd calls parseNews. On the first request in the process,
 * parseNews registers the device for an access token; on later requests it reads the token saved
 * in the "jrttStream" preferences. getStream then posts the feed request. The response is parsed
 * by parseResponseToJrttStreamNewBean, reordered so ads sit between news items, stored in
 * currentChannelStreanInfoList and handed to the NewsCallBackChild. isAd, clickView and
 * expouseView look up that list by position, and for ads they fire the tracking URLs with get.
 * Call setNewsInfo(context, channelId) before a request to choose its channel. destroy makes later
 * responses be dropped.
 */
package com.galtenor.kxqp.stream.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.galtenor.kxqp.stream.bean.JrttStreamBean;
import com.galtenor.kxqp.stream.bean.JrttStreamNewBean;
import com.galtenor.kxqp.stream.bean.StreamInfoBean;
import com.galtenor.kxqp.stream.impl.NewsCallBack;
import com.galtenor.kxqp.stream.impl.NewsCallBackChild;
import com.galtenor.kxqp.stream.impl.StreamAd;
import com.galtenor.kxqp.info.OpenUdidProvider;
import com.sollevia.daclouddual.main.core.ApiFactory;
import com.galtenor.kxqp.ui.AliWebViewActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the StreamAd hooks for this feed service. The channel constants below are the
 * category names that getChannelInfo maps numeric channel ids onto.
 */
public class TouTiaoStreamAdNew extends StreamAd{

    private static final String TAG = "TouTiaoStreamAdNew";

    /**
     * Device registration endpoint. getAccessToken posts the device fields here and reads
     * data.access_token from the JSON answer.
     */
    public static final String ACCESS_DEVICE_URL = "http://open.snssdk.com/access_token/register/device/v2/";

    /**
     * Feed endpoint. getStream posts the form body built by getStreamRequestContent here, for both
     * refresh and load-more.
     */
    public static final String ACCESS_STREAM_URL = "http://open.snssdk.com/data/stream/v3/";

    /**
     * Log endpoint for ad show and click reports; uploadAdShowEventToJrtt posts to the same
     * address, written there as a literal.
     */
    public static final String UPLOAD_NEWS_CLICK_URL = "http://open.snssdk.com/log/app_log_for_partner/v3/";

    /**
     * 推荐
     */
    public static final String CHANNEL_TUI_JIAN = "__all__";

    /**
     * 热点
     */
    public static final String CHANNEL_RE_DIAN = "news_hot";

    /**
     * 本地
     */
    public static final String CHANNEL_BEN_DI = "news_local";

    /**
     * 社会
     */
    public static final String CHANNEL_SHE_HUI = "news_society";

    /**
     * 娱乐
     */
    public static final String CHANNEL_YU_LE = "news_entertainment";

    /**
     * 科技
     */
    public static final String CHANNEL_KE_JI = "news_tech";

    /**
     * 汽车
     */
    public static final String CHANNEL_QI_CHE = "news_car";

    /**
     * 财经
     */
    public static final String CHANNEL_CAI_JING = "news_finance";

    /**
     * 军事
     */
    public static final String CHANNEL_JUN_SHI = "news_military";

    /**
     * 体育
     */
    public static final String CHANNEL_TI_YU = "news_sports";

    /**
     * 宠物
     */
    public static final String CHANNEL_CHONG_WU = "news_pet";

    /**
     * 人文
     */
    public static final String CHANNEL_REN_WEN = "news_culture";

    /**
     * 国际
     */
    public static final String CHANNEL_GUO_JI = "news_world";

    /**
     * 时尚
     */
    public static final String CHANNEL_SHI_SHANG = "news_fashion";

    /**
     * 游戏
     */
    public static final String CHANNEL_YOU_XI = "news_game";

    /**
     * 旅游
     */
    public static final String CHANNEL_LU_YOU = "news_travel";

    /**
     * 历史
     */
    public static final String CHANNEL_LI_SHI = "news_history";

    /**
     * 探索
     */
    public static final String CHANNEL_TAN_SUO = "news_discovery";

    /**
     * 美食
     */
    public static final String CHANNEL_MEI_SHI = "news_food";

    /**
     * 养生
     */
    public static final String CHANNEL_YANG_SHENG = "news_regimen";

    /**
     *  健康
     */
    public static final String CHANNEL_JIAN_KANG = "news_health";

    /**
     * 育儿
     */
    public static final String CHANNEL_YU_ER = "news_baby";

    /**
     * 故事
     */
    public static final String CHANNEL_GU_SHI = "news_story";

    /**
     * 美文
     */
    public static final String CHANNEL_MEI_WEN = "news_essay";

    /**
     * 教育
     */
    public static final String CHANNEL_JIAO_YU = "news_edu";

    /**
     * 房产
     */
    public static final String CHANNEL_FANG_CHAN = "news_house";

    /**
     * 职场
     */
    public static final String CHANNEL_ZHI_CHANG = "news_career";

    /**
     * 摄影
     */
    public static final String CHANNEL_SHE_YING = "news_photography";

    /**
     * 动漫
     */
    public static final String CHANNEL_DONG_MAN = "news_comic";

    /**
     * 星座
     */
    public static final String CHANNEL_XING_ZUO = "news_astrology";

    /**
     * 微头条
     */
    public static final String CHANNEL_WEI_TOU_TIAO = "weitoutiao";

    /**
     * 视频
     */
    public static final String CHANNEL_SHI_PIN = "video";


    /**
     * Set by the constructor and replaced on every parseNews call; destroy sets it to null. It is
     * used to read preferences, to build request fields and to start the detail page.
     */
    private Context mContext;

    /**
     * Filled either from the registration answer or from the saved preference.
     * getStreamRequestContent sends it with every feed request.
     */
    private String mAccess_token;

    /**
     * Checked by the token and feed success handlers and by getStreamRequestContent, so answers
     * that arrive after destroy do nothing.
     */
    private boolean mDestroyed = false;//标记当前是否被销毁

    /**
     * Static, so it is shared by every instance in the process. After one instance saves a token,
     * later parseNews calls on any instance skip registration and read the token from preferences.
     * It starts false again only in a new process.
     */
    private static boolean hasAccessToken = false;

    /**
     * Set only when the callback given to parseNews is a NewsCallBackChild. While it is null, feed
     * results are not stored, and clickView and expouseView return without acting.
     */
    private NewsCallBackChild mOnNewsCallback;

    /**
     * Copied from has_more of the most recently parsed answer, including answers whose data array
     * is empty.
     */
    private boolean mHas_more;

    /**
     * Numeric channel id from setNewsInfo(context, channelId). The default 0 falls into the
     * default branch of getChannelInfo and selects the recommended channel.
     */
    private int channelId;

    /**
     * Decides whether the next feed answer is appended (true) or replaces the list (false). The
     * flag is read when the answer arrives, so a parseNews call made while a load-more request is
     * pending turns that answer into a refresh.
     */
    private boolean loadMoreInfo;

    //记录当前频道里的所信息的集合
    List<StreamInfoBean> currentChannelStreanInfoList = new ArrayList<>();

    List<JrttStreamNewBean.DataBean> JrttStreamBeanList = new ArrayList<>();

    // The instance is made on a worker thread (StreamManagerNew), so the handler names the main
    // looper, where the answers are delivered.
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                default:
                    break;
            }
        }
    };

    /**
     * Only stores the context. Nothing goes to the network until applyStreamAd or loadMoreInfo is
     * called.
     */
    public TouTiaoStreamAdNew(Context context) {
        super();
        mContext = context;
    }

    /**
     * Reports has_more from the last parsed feed answer; it is false before any answer has been
     * parsed.
     */
    public boolean isHas_more() {
        return mHas_more;
    }

    /**
     * After this call, the success handlers of the token and feed requests return early, and
     * getStreamRequestContent returns an empty body.
     */
    public void destroy() {
        mDestroyed = true;
        mContext = null;
    }

    /**
     * Runs one GET on a new thread and calls the callback on that same background thread, not on
     * the main thread. The connection opens whatever address ApiFactory.serverUrl returns for url.
     * Timeouts are 5 s for reading and 10 s for connecting.
     */
    public void get(final String url, final NetCallBack callBack) {
        Log.d(TAG, "get start");

        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    URL urlObj = new URL(ApiFactory.serverUrl(url));
                    connection = (HttpURLConnection) urlObj.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setReadTimeout(5000);
                    connection.setConnectTimeout(10 * 1000);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

                    Log.d(TAG, "getResponseCode before");

                    int responseCode = connection.getResponseCode();
                    Log.d("NetUtils", "responseCode:_" + responseCode);

                    // Only status 200 counts as success. Any other code, for example 500, reaches
                    // onFailed as its number in text, such as "500".
                    if (responseCode == 200) {
                        Log.d("NetUtils", "responseCode:_responseCode:_" + responseCode);
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        StringBuilder response = new StringBuilder();
                        String line;
                        // readLine drops the line breaks, so a body with several lines arrives as
                        // one joined string.
                        while ((line = reader.readLine()) != null) {
                            response.append(line);
                        }
                        String responseString = response.toString();
                        Log.d(TAG, "response:_" + responseString);
                        if (callBack != null) {
                            callBack.onSuccess(responseString);
                        }
                    } else {
                        Log.d(TAG, "responseCode:_" + responseCode);
                        if (callBack != null) {
                            callBack.onFailed(String.valueOf(responseCode));
                        }
                    }
                } catch (Throwable e) {
                    Log.d("NetUtils", "异常" + e);
                    e.printStackTrace();
                    if (callBack != null) {
                        callBack.onFailed(e.getMessage());
                    }
                } finally {
                    // Runs on every path, including the early failure paths, so each request
                    // releases its connection.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }

    /**
     * Same shape as get, but it writes content as the request body, uses 30 s timeouts, and posts
     * every callback through mHandler so that it runs on the main thread.
     */
    public void post(final String url, final String content, final NetCallBack callBack) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                BufferedReader reader = null;
                try {
                    URL urlObject = new URL(ApiFactory.serverUrl(url));
                    connection = (HttpURLConnection) urlObject.openConnection();
                    connection.setRequestMethod("POST");
                    connection.setReadTimeout(30000);
                    connection.setConnectTimeout(30000);
                    connection.setDoOutput(true);
                    connection.setDoInput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // The body is written with the platform default charset and the stream is
                    // closed before getResponseCode, which completes the request and waits for the
                    // status.
                    OutputStream os = connection.getOutputStream();
                    os.write(content.getBytes());
                    os.flush();
                    os.close();
                    final int responseCode = connection.getResponseCode();
                    // A status other than 200 reports "error:response code is " plus the code, for
                    // example "error:response code is 404". The return still runs the finally
                    // block below.
                    if (responseCode != 200) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onFailed("error:response code is " + responseCode);
                            }
                        });
                        return;
                    }
                    reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        response.append(line);
                    }
                    final String responseStr = response.toString();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (responseStr != null) {
                                callBack.onSuccess(responseStr);
                            } else {
                                callBack.onFailed("respons is null");
                            }
                        }
                    });
                } catch (final Exception postError) {
                    postError.printStackTrace();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailed("error:" + postError.getMessage());
                        }
                    });
                } finally {
                    // Closes the reader first and then the connection, swallowing close errors so
                    // that disconnect is still reached.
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


    @Override
    public void setNewsInfo(Context context) {
        return;
    }

    @Override
    public void applyStreamAd(Context context, NewsCallBack callback) {
        parseNews(context, callback);
    }


    @Override
    public boolean isAd(int position) {
        if (currentChannelStreanInfoList != null && position < currentChannelStreanInfoList.size()) {
            return currentChannelStreanInfoList.get(position).isAd();
        }
        return super.isAd(position);
    }

    @Override
    public void clickView(View v, final int position) {
        Log.d(TAG, "clickView " + v + ", position = " + position);
        if (mOnNewsCallback != null && position < currentChannelStreanInfoList.size()) {
            StreamInfoBean streamInfoBean = currentChannelStreanInfoList.get(position);
            if (streamInfoBean != null && streamInfoBean.isAd()) {
                mOnNewsCallback.onClick(streamInfoBean.isAd());

                List<String> clickUrlList = streamInfoBean.getClick_url();
                if (clickUrlList != null) {
                    for (int i = 0; i < clickUrlList.size(); i++) {
                        get(clickUrlList.get(i), new NetCallBack() {
                            @Override
                            public void onSuccess(String response) {
                                Log.d(TAG, "click get onSuccess response = " + response + ", postion = " + position + ", channel = " + getChannelInfo(channelId));
                            }

                            @Override
                            public void onFailed(String description) {
                                Log.d(TAG, "click get onFailed = " + description + ", postion = " + position + ", channel = " + getChannelInfo(channelId));
                            }
                        });
                    }
                }

            } else {
                Log.d(TAG, "click is news");
            }

            // Reached for news items as well as ads. isRedPocketPage is always sent as true here.
            Intent intent = new Intent(mContext, AliWebViewActivity.class);
            intent.putExtra("click_url", streamInfoBean.getDetailUrl());
            intent.putExtra("isRedPocketPage", true);
            mContext.startActivity(intent);
        }
    }

    @Override
    public void setNewsInfo(Context context, int channelId) {
        this.channelId = channelId;
    }

    @Override
    public void expouseView(View v, final int position) {
        Log.d(TAG, "expouseView " + v + ", position = " + position);
        if (mOnNewsCallback != null && position < currentChannelStreanInfoList.size()) {
            StreamInfoBean streamInfoBean = currentChannelStreanInfoList.get(position);
            if (streamInfoBean != null) {
                streamInfoBean.setShowTime(System.currentTimeMillis());
                if (streamInfoBean.isAd()) {
                    List<String> showUrlList = streamInfoBean.getShow_url();
                    if (showUrlList != null) {
                        for (int i = 0; i < showUrlList.size(); i++) {
                            get(showUrlList.get(i), new NetCallBack() {
                                @Override
                                public void onSuccess(String response) {
                                    Log.d(TAG, "show get onSuccess response = " + response + ", postion = " + position + ", channel = " + getChannelInfo(channelId));
                                }

                                @Override
                                public void onFailed(String description) {
                                    Log.d(TAG, "show get onFailed = " + description + ", position = " + position + ", channel = " + getChannelInfo(channelId));
                                }
                            });
                        }
                    }

                } else {
                    Log.d(TAG, "show is news");
                }
            }
        }
    }

    // adShowEvent：0 为展示，1 为点击
    public void uploadAdShowEventToJrtt(Context context, StreamInfoBean streamInfoBean, int adShowEvent) {
        // Posts one show or click report for an item. It returns without sending when the item is
        // null or when no access token has been saved in the preferences. It reads the saved
        // token, not mAccess_token, so a registration must have succeeded earlier.
        Log.v(TAG, "uploadAdShowEventToJrtt " + streamInfoBean);
        if (streamInfoBean == null) {
            return;
        }

        String url = "http://open.snssdk.com/log/app_log_for_partner/v3/";
        // On API 11 and above, MODE_MULTI_PROCESS makes the preference file be reloaded, so other
        // processes see the value written by getAccessToken. Below that, MODE_PRIVATE is used.
        SharedPreferences sharedPreferences = context.getSharedPreferences("jrttStream", (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
        String jrtt_access_token = sharedPreferences.getString("access_token", "");
        if (TextUtils.isEmpty(jrtt_access_token)) {
            return;
        }

        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("nonce=" + TouTiaoStreamUtil.getNonce());
        stringBuilder.append("&timestamp=" + TouTiaoStreamUtil.getTimeStamp());
        stringBuilder.append("&signature=" + TouTiaoStreamUtil.getSignature());
        stringBuilder.append("&partner=your_partner_id");
        stringBuilder.append("&access_token=" + jrtt_access_token);
        stringBuilder.append("&group_id=" + streamInfoBean.getGroup_id());
        stringBuilder.append("&type=ad");
        // Integer division turns milliseconds into whole seconds, so 12,345,678 ms becomes 12345.
        stringBuilder.append("&client_at=" + System.currentTimeMillis() / 1000);
        stringBuilder.append("&nt=" + TouTiaoStreamUtil.getNt(context));

        //展示时间
        if (adShowEvent == 1) {
            // Milliseconds between the expouseView stamp and the click. For example, shown at
            // 10,000 and clicked at 13,500 gives 3500. abs keeps the value non-negative.
            long showTime = Math.abs(System.currentTimeMillis() - streamInfoBean.getShowTime());
            stringBuilder.append("&show_time=" + showTime);
        }

        stringBuilder.append("&client_ip=" + TouTiaoStreamUtil.getIp());
        stringBuilder.append("&ua=" + TouTiaoStreamUtil.getUserAgent(context));

        //上报点击和显示的区别
        if (adShowEvent == 0) {
            stringBuilder.append("&label=show");
        } else if (adShowEvent == 1) {
            stringBuilder.append("&label=click");
        }

        stringBuilder.append("&pdid=" + TouTiaoStreamUtil.getUdid(context));
        stringBuilder.append("&device_type=android");
        stringBuilder.append("&log_extra=" + streamInfoBean.getLog_extra());
        stringBuilder.append("&ad_id=" + streamInfoBean.getAd_id());

        // The report's result is only logged; post delivers it on the main thread.
        post(url, stringBuilder.toString(), new NetCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.v(TAG, "Upload ad show response>>>" + response.toString());
            }

            @Override
            public void onFailed(String errorDesc) {
                Log.v(TAG, "Upload ad show error>>>" + errorDesc);
            }
        });
    }

    public void parseNews(Context context, NewsCallBack callback) {
        // Resets to replace mode and keeps the callback before any request is sent, so the answer
        // to this request clears the stored list.
        mContext = context;
        loadMoreInfo = false;

        if (callback instanceof NewsCallBackChild) {
            mOnNewsCallback = (NewsCallBackChild) callback;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("jrttStream", (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);

        // The first call in the process takes the registration path, and that path starts
        // getStream itself once a token arrives.
        if (!hasAccessToken) {
            getAccessToken();
        } else {
            // Falls back to the in-memory token when the preference has no value.
            mAccess_token = sharedPreferences.getString("access_token", mAccess_token);
            getStream();
        }

    }

    @Override
    public void loadMoreInfo() {
        super.loadMoreInfo();
        loadMoreInfo = true;
        getStream();
    }

    /**
     * Adds the listener to mGetNewsListenerList. Duplicates are kept, and nothing here removes
     * them.
     */
    public void setGetNewsListener(GetNewsListener getNewsListener) {
        mGetNewsListenerList.add(getNewsListener);
    }

    public interface GetNewsListener {
        void onGetNewsListener(List<JrttStreamBean.DataBean> list);
    }

    private List<GetNewsListener> mGetNewsListenerList = new ArrayList<>();

    /**
     * Exactly one of the two methods is called per request. The call comes on a background thread
     * for get and on the main thread for post.
     */
    public interface NetCallBack {
        void onSuccess(String response);

        void onFailed(String errorDesc);
    }

    /**
     * On success with a non-empty data.access_token, it starts the feed request, saves the token
     * and sets the static flag. If the data object is missing or the token is empty, nothing
     * further happens and no callback fires. A JSON error reports onError with "1", and a network
     * failure reports the failure text.
     */
    private void getAccessToken() {
        post(ACCESS_DEVICE_URL, getTokenRequestContent(), new NetCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.v(TAG, "getAccessToken  response>>" + response);
                if (mDestroyed) {
                    return;
                }
                try {
                    JSONObject responseObier = new JSONObject(response);
                    JSONObject dataObject = responseObier.optJSONObject("data");
                    if (dataObject != null) {
                        mAccess_token = dataObject.optString("access_token");
                        if (!TextUtils.isEmpty(mAccess_token)) {
                            // getStream reads mAccess_token directly and runs asynchronously, so
                            // it can start before the token is saved. commit writes synchronously
                            // on the main thread, where post delivers this callback.
                            getStream();
                            SharedPreferences sharedPreferences = mContext.getSharedPreferences("jrttStream", (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
                            sharedPreferences.edit().putString("access_token", mAccess_token).commit();
                            // Set only after a non-empty token has been saved, so a failed
                            // registration is tried again on the next parseNews.
                            hasAccessToken = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mOnNewsCallback != null) {
                        mOnNewsCallback.onError(TouTiaoStreamAdNew.this, String.valueOf(1));
                    }
                }
            }

            @Override
            public void onFailed(String errorDesc) {
                Log.v(TAG, "getAccessToken  error>>>" + errorDesc);
                if (mOnNewsCallback != null) {
                    mOnNewsCallback.onError(TouTiaoStreamAdNew.this, errorDesc);
                }
            }
        });
    }

    /**
     * Joins the device fields into one form body. Values are inserted exactly as TouTiaoStreamUtil
     * returns them, without URL encoding. mContext must already be set, which parseNews does
     * before registration.
     */
    private String getTokenRequestContent() {
        String nonce = "nonce=" + TouTiaoStreamUtil.getNonce();
        String timestamp = "&timestamp=" + TouTiaoStreamUtil.getTimeStamp();
        String signature = "&signature=" + TouTiaoStreamUtil.getSignature();
        String partner = "&partner=" + "your_partner_id";
        String udid = "&udid=" + TouTiaoStreamUtil.getUdid(mContext);
        String openudid = "&openudid=" + TouTiaoStreamUtil.getOpenudid(mContext);
        String os = "&os=" + TouTiaoStreamUtil.getOs();
        String os_version = "&os_version=" + TouTiaoStreamUtil.getOsVersion();
        String device_model = "&device_model=" + TouTiaoStreamUtil.getDeviceModel();
        return nonce + timestamp + signature + partner + udid + openudid + os + os_version + device_model;
    }

    /**
     * Builds the body from the current token and channel name, starts the POST, and then
     * immediately reports onStreamRequest. That report goes out before any answer, with plat taken
     * from StreamAd.
     */
    private void getStream() {
        String content = getStreamRequestContent(mAccess_token, getChannelInfo(channelId));
        Log.d(TAG, "content = " + content);
        post(ACCESS_STREAM_URL, content, new NetCallBack() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "onSuccess = " + response);
                if (mDestroyed) {
                    return;
                }
                JrttStreamNewBean jrttStreamBean = parseResponseToJrttStreamNewBean(response);
                // A usable answer must parse and contain at least one item. A null parse or an
                // empty data array becomes onLoadMoreFailed in load-more mode, or onError with "1"
                // on a refresh.
                if (jrttStreamBean != null && jrttStreamBean.getData() != null && jrttStreamBean.getData().size() > 0) {

                    List<StreamInfoBean> streamInfoBeanList = convertToStreamInfoBeanList(jrttStreamBean);

                    if (mOnNewsCallback != null) {
                        // Load-more appends to the stored list so that earlier positions stay
                        // valid. A refresh clears the list first, so positions match the newly
                        // delivered list.
                        if (loadMoreInfo) {
                            currentChannelStreanInfoList.addAll(streamInfoBeanList);
                            mOnNewsCallback.onLoadMore(streamInfoBeanList);
                        } else {
                            currentChannelStreanInfoList.clear();
                            currentChannelStreanInfoList.addAll(streamInfoBeanList);
                            mOnNewsCallback.onGetNews(streamInfoBeanList, TouTiaoStreamAdNew.this);
                        }
                    }


                } else if (mOnNewsCallback != null) {
                    if (loadMoreInfo) {
                        mOnNewsCallback.onLoadMoreFailed();
                    } else {
                        mOnNewsCallback.onError(TouTiaoStreamAdNew.this, String.valueOf(1));
                    }
                }
            }

            @Override
            public void onFailed(String errorDesc) {
                Log.v(TAG, "getStream  error>>>" + errorDesc);
                if (loadMoreInfo) {
                    if (mOnNewsCallback != null) {
                        mOnNewsCallback.onLoadMoreFailed();
                    }
                } else {
                    if (mOnNewsCallback != null) {
                        mOnNewsCallback.onError(TouTiaoStreamAdNew.this, errorDesc);
                    }
                }

            }
        });
        if (mOnNewsCallback != null) {
            // Runs synchronously right after the request thread starts, whatever the outcome of
            // the request.
            mOnNewsCallback.onStreamRequest(plat, channelId);
        }
    }

    /**
     * Maps each parsed item to a StreamInfoBean and puts it in the ad list or the news list, each
     * in response order. It then merges the two lists so ads take the second slot of every four.
     * Items are shared between the returned list and nothing else.
     */
    private List<StreamInfoBean> convertToStreamInfoBeanList(JrttStreamNewBean jrttStreamBean) {
        List<StreamInfoBean> streamInfoBeanList = new ArrayList<>();
        List<StreamInfoBean> adStreamInfoList = new ArrayList<>();
        List<StreamInfoBean> newsStreamInfoList = new ArrayList<>();
        StreamInfoBean streamInfoBean;
        for (int i = 0; i < jrttStreamBean.getData().size(); i++) {
            streamInfoBean = new StreamInfoBean();
            JrttStreamNewBean.DataBean dataBean = jrttStreamBean.getData().get(i);
            long ad_id = dataBean.getAd_id();
            String label = dataBean.getLabel();

            streamInfoBean.setAd_id(ad_id);
            streamInfoBean.setLabel(label);
            streamInfoBean.setGroup_id(dataBean.getGroup_id());
            streamInfoBean.setLog_extra(dataBean.getLog_extra());

            streamInfoBean.setShow_url(dataBean.getShow_url());
            streamInfoBean.setClick_url(dataBean.getClick_url());
            List<JrttStreamNewBean.DataBean.CoverImageListBean> imageList = dataBean.getCover_image_list();
            //单图且为大图模式
            if (imageList.size() == 1) {
                if (dataBean.getCover_mode() == 1) {
                    streamInfoBean.setImgUrl(imageList.get(0).getUrl());
                    streamInfoBean.setBigPic(true);
                }
            }

            for (int j = 0; j < imageList.size(); j++) {
                JrttStreamNewBean.DataBean.CoverImageListBean image_list = imageList.get(j);
                streamInfoBean.getImages().add(image_list.getUrl());
            }
            // One cover image sets imgUrl in every cover mode, so for mode 1 the step above adds
            // only the big-picture flag.
            if (streamInfoBean.getImages().size() == 1) {
                streamInfoBean.setImgUrl(streamInfoBean.getImages().get(0));
            }
            streamInfoBean.setDetailUrl(dataBean.getArticle_url());
            streamInfoBean.setCommentNum(dataBean.getComment_count());
            streamInfoBean.setTitle(dataBean.getTitle());
            streamInfoBean.setSource(dataBean.getSource());

            // An item is an ad only when both checks hold: ad_id is above 0 and the label equals
            // "广告". A positive ad_id with any other label is treated as news.
            if (ad_id > 0 && TextUtils.equals(label, "广告")) {//广告
                streamInfoBean.setAd(true);
                adStreamInfoList.add(streamInfoBean);
            } else {
                streamInfoBean.setAd(false);
                newsStreamInfoList.add(streamInfoBean);
            }
            Log.d(TAG, "streamInfoBean = " + streamInfoBean);
        }

        //每 4 条中的第 2 条放广告，其余放新闻
        // The count is taken once: the loop takes items out of both lists.
        int count = adStreamInfoList.size() + newsStreamInfoList.size();
        for (int i = 0; i < count; i++) {
            // Trace with 2 ads A1 and A2 and 5 news items: i=0 N1, 1 A1, 2 N2, 3 N3, 4 N4, 5 A2, 6
            // N5. When the news runs out first, remaining iterations add nothing, so ads without a
            // slot are left out. For example, 3 ads and 1 news item give just N1, A1.
            if (i % 4 == 1 && adStreamInfoList.size() > 0) {
                streamInfoBeanList.add(adStreamInfoList.get(0));
                adStreamInfoList.remove(0);
            } else {
                if (newsStreamInfoList.size() > 0) {
                    streamInfoBeanList.add(newsStreamInfoList.get(0));
                    newsStreamInfoList.remove(0);
                }
            }
        }
        Log.d(TAG, "streamInfoBean list size = " + streamInfoBeanList.size());
        return streamInfoBeanList;
    }

    /**
     * Returns an empty body after destroy. Otherwise it joins the feed fields in a fixed order,
     * with the channel name as category and an empty recent_apps. Values are not URL-encoded.
     */
    private String getStreamRequestContent(String access_token, String channelInfo) {
        if (mDestroyed) {
            return "";
        }
        String nonce = "nonce=" + TouTiaoStreamUtil.getNonce();//随机数
        String timestamp = "&timestamp=" + TouTiaoStreamUtil.getTimeStamp();//时间戳
        String signature = "&signature=" + TouTiaoStreamUtil.getSignature();//签名
        String partner = "&partner=" + "your_partner_id";//合作方唯一标识
        String accessToken = "&access_token=" + access_token;//身份标识

        String category = "&category=" + channelInfo;//频道分类id

        String dt = "&dt=" + TouTiaoStreamUtil.getDeviceModel();
        String language = "&language=" + TouTiaoStreamUtil.getLanguage();
        String ac = "&ac=" + TouTiaoStreamUtil.getAc(mContext);
        String openUid = "&openudid=" + TouTiaoStreamUtil.getOpenudid(mContext);
        String type = "&type=" + "1";
        String os = "&os=" + TouTiaoStreamUtil.getOs();
        String os_version = "&os_version=" + TouTiaoStreamUtil.getOsVersion();
        String device_brand = "&device_brand=" + OpenUdidProvider.getDeviceBrand();
        String device_model = "&device_model=" + TouTiaoStreamUtil.getDeviceModel();
        String resolution = "&resolution=" + TouTiaoStreamUtil.getResolution(mContext);
        String min_behot_time = "&min_behot_time=" + TouTiaoStreamUtil.getMinBehotTime(mContext);
        String max_behot_time = "&max_behot_time=" + TouTiaoStreamUtil.getMaxBehotTime(mContext);
        String callBack = "&callback=" + TouTiaoStreamUtil.getCity();
        String recent_apps = "&recent_apps=" + "";

        return nonce + timestamp + signature + partner + accessToken + category + dt + language + ac + openUid + type + os + os_version + device_brand + device_model + resolution + min_behot_time + max_behot_time + callBack + recent_apps;
    }

    /**
     * Missing keys take the optX defaults: 0, an empty string or false. Any exception turns the
     * whole answer into null. An answer with no data returns a bean with its header fields set and
     * no items, which getStream treats like a failure. mHas_more is updated even then.
     */
    private JrttStreamNewBean parseResponseToJrttStreamNewBean(String response) {
        try {
            JrttStreamNewBean jrttStreamBean = new JrttStreamNewBean();
            JSONObject jsonObject = new JSONObject(response);
            jrttStreamBean.setRet(jsonObject.optInt("ret"));
            jrttStreamBean.setMsg(jsonObject.optString("msg"));
            jrttStreamBean.setHas_more(jsonObject.optBoolean("has_more"));
            mHas_more = jsonObject.optBoolean("has_more");
            jrttStreamBean.setReq_id(jsonObject.optString("req_id"));

            JSONArray dataArray = jsonObject.optJSONArray("data");
            if (dataArray == null || dataArray.length() == 0) {
                Log.d(TAG, "no Data");
                return jrttStreamBean;
            }
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject dataObject = dataArray.optJSONObject(i);
                JrttStreamNewBean.DataBean dataBean = new JrttStreamNewBean.DataBean();
                dataBean.setAbstract(dataObject.optString("abstract"));
                dataBean.setAd_id(dataObject.optLong("ad_id"));
                dataBean.setArticle_type(dataObject.optInt("article_type"));
                dataBean.setArticle_url(dataObject.optString("article_url"));
                dataBean.setBan_comment(dataObject.optInt("ban_comment"));
                dataBean.setBehot_time(dataObject.optInt("behot_time"));
                dataBean.setBury_count(dataObject.optInt("bury_count"));
                dataBean.setCell_type(dataObject.optInt("cell_type"));
                dataBean.setComment_count(dataObject.optInt("comment_count"));
                JSONArray coverImageList = dataObject.optJSONArray("cover_image_list");


                if (coverImageList != null) {
                    // Clears any images the new bean already holds, so the list contains only
                    // entries from this answer.
                    if (dataBean.getCover_image_list() != null) {
                        dataBean.getCover_image_list().clear();
                    }
                    for (int j = 0; j < coverImageList.length(); j++) {
                        JrttStreamNewBean.DataBean.CoverImageListBean coverImageListBean = new JrttStreamNewBean.DataBean.CoverImageListBean();
                        JSONObject image_list_object = coverImageList.optJSONObject(j);
                        coverImageListBean.setHeight(image_list_object.optInt("height"));
                        coverImageListBean.setWidth(image_list_object.optInt("width"));
                        coverImageListBean.setUri(image_list_object.optString("uri"));
                        coverImageListBean.setUrl(image_list_object.optString("url"));
                        JSONArray url_list = image_list_object.optJSONArray("url_list");
                        // Nested URLs are copied only when the bean supplies a list and the JSON
                        // has url_list. A url_list entry that is not an object makes the chained
                        // call throw, and the catch below turns the whole answer into null.
                        if (coverImageListBean.getUrl_list() != null && url_list != null) {
                            coverImageListBean.getUrl_list().clear();
                            for (int k = 0; k < url_list.length(); k++) {
                                JrttStreamNewBean.DataBean.CoverImageListBean.UrlListBeanX urlListBeanX = new JrttStreamNewBean.DataBean.CoverImageListBean.UrlListBeanX();
                                urlListBeanX.setUrl(url_list.optJSONObject(k).optString("url"));
                                coverImageListBean.getUrl_list().add(urlListBeanX);
                            }
                        }
                        dataBean.getCover_image_list().add(coverImageListBean);
                    }
                }

                dataBean.setCover_mode(dataObject.optInt("cover_mode"));
                dataBean.setDigg_count(dataObject.optInt("digg_count"));
                dataBean.setGroup_id(dataObject.optLong("group_id"));
                dataBean.setGroup_source(dataObject.optInt("group_source"));
                dataBean.setHas_gallery(dataObject.optBoolean("has_gallery"));
                dataBean.setHas_video(dataObject.optBoolean("has_video"));
                dataBean.setLabel(dataObject.optString("label"));
                dataBean.setItem_id(dataObject.optLong("item_id"));
                dataBean.setKeywords(dataObject.optString("keywords"));
                dataBean.setPublish_time(dataObject.optInt("publish_time"));
                dataBean.setShare_url(dataObject.optString("share_url"));
                dataBean.setLog_extra(dataObject.optString("log_extra"));
                // Impression and click tracking URLs are kept as plain strings. expouseView and
                // clickView later fire them one by one.
                JSONArray showUrlList = dataObject.optJSONArray("show_url");
                if (showUrlList != null) {
                    for (int j = 0; j < showUrlList.length(); j++) {
                        dataBean.getShow_url().add(showUrlList.optString(j));
                    }
                }

                JSONArray clickUrlList = dataObject.optJSONArray("click_url");
                if (clickUrlList != null) {
                    for (int j = 0; j < clickUrlList.length(); j++) {
                        dataBean.getClick_url().add(clickUrlList.optString(j));
                    }
                }

                dataBean.setSource(dataObject.optString("source"));
                dataBean.setTag(dataObject.optString("tag"));
                dataBean.setTip(dataObject.optInt("tip"));
                dataBean.setTitle(dataObject.optString("title"));
                dataBean.setUrl(dataObject.optString("url"));
                JrttStreamNewBean.DataBean.UserInfoBean userInfoBean = new JrttStreamNewBean.DataBean.UserInfoBean();
                // user_info is attached only when the JSON contains it; otherwise the bean's user
                // info stays as the DataBean leaves it.
                JSONObject user_info = dataObject.optJSONObject("user_info");
                if (user_info != null) {
                    userInfoBean.setDescription(user_info.optString("description"));
                    userInfoBean.setFollower_count(user_info.optInt("follower_count"));
                    userInfoBean.setHome_page(user_info.optString("home_page"));
                    dataBean.setUser_info(userInfoBean);
                }

                dataBean.setVideo_watch_count(dataObject.optInt("video_watch_count"));

                jrttStreamBean.getData().add(dataBean);
            }
            Log.d(TAG, "dataBeanList size = " + jrttStreamBean.getData().size());
            return jrttStreamBean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Maps ids 102 to 132 onto category names; for example, 110 gives news_sports. Any other id,
     * including 0, 101 and 133, gives the recommended channel "__all__".
     */
    public String getChannelInfo(int channelId) {
        String channelInfo = CHANNEL_TUI_JIAN;
        switch (channelId) {
            case 102:
                channelInfo = CHANNEL_RE_DIAN;
                break;
            case 103:
                channelInfo = CHANNEL_BEN_DI;
                break;
            case 104:
                channelInfo = CHANNEL_SHE_HUI;
                break;
            case 105:
                channelInfo = CHANNEL_YU_LE;
                break;
            case 106:
                channelInfo = CHANNEL_KE_JI;
                break;
            case 107:
                channelInfo = CHANNEL_QI_CHE;
                break;
            case 108:
                channelInfo = CHANNEL_CAI_JING;
                break;
            case 109:
                channelInfo = CHANNEL_JUN_SHI;
                break;
            case 110:
                channelInfo = CHANNEL_TI_YU;
                break;
            case 111:
                channelInfo = CHANNEL_CHONG_WU;
                break;
            case 112:
                channelInfo = CHANNEL_REN_WEN;
                break;
            case 113:
                channelInfo = CHANNEL_GUO_JI;
                break;
            case 114:
                channelInfo = CHANNEL_SHI_SHANG;
                break;
            case 115:
                channelInfo = CHANNEL_YOU_XI;
                break;
            case 116:
                channelInfo = CHANNEL_LU_YOU;
                break;
            case 117:
                channelInfo = CHANNEL_LI_SHI;
                break;
            case 118:
                channelInfo = CHANNEL_TAN_SUO;
                break;
            case 119:
                channelInfo = CHANNEL_MEI_SHI;
                break;
            case 120:
                channelInfo = CHANNEL_YANG_SHENG;
                break;
            case 121:
                channelInfo = CHANNEL_JIAN_KANG;
                break;
            case 122:
                channelInfo = CHANNEL_YU_ER;
                break;
            case 123:
                channelInfo = CHANNEL_GU_SHI;
                break;
            case 124:
                channelInfo = CHANNEL_MEI_WEN;
                break;
            case 125:
                channelInfo = CHANNEL_JIAO_YU;
                break;
            case 126:
                channelInfo = CHANNEL_FANG_CHAN;
                break;
            case 127:
                channelInfo = CHANNEL_ZHI_CHANG;
                break;
            case 128:
                channelInfo = CHANNEL_SHE_YING;
                break;
            case 129:
                channelInfo = CHANNEL_DONG_MAN;
                break;
            case 130:
                channelInfo = CHANNEL_XING_ZUO;
                break;
            case 131:
                channelInfo = CHANNEL_WEI_TOU_TIAO;
                break;
            case 132:
                channelInfo = CHANNEL_SHI_PIN;
                break;
            default:
                break;
        }
        return channelInfo;
    }
}
