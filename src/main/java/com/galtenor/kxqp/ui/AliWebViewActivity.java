/*
 * Shows a web page, or hands off a download, for the URL in the intent extra "click_url", and lets
 * pages on the app's own domain call back into the app through a JavaScript bridge. onCreate reads
 * the extras and then goes either to downloadApk or to loadPage, which builds the title bar
 * according to the "from" extra, configures the WebView and starts the load. JsBridge methods run
 * on the WebView's bridge thread, so downloads and UI callbacks are handed to mHandler. State is
 * shared between the bridge and the lifecycle: handleStatus, set before leaving for another
 * screen, makes onResume reload clickUrl. pendingJumpUrl and pendingBackUrl drive the jump after
 * login and the skipping of a signed page on back. needCheckResumePayResult and hasWxPayCallBack
 * decide whether onResume reports an unknown payment result to the page.
 */
package com.galtenor.kxqp.ui;

import android.content.ComponentName;
import com.sollevia.daclouddual.main.MainActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.downloader.FileDownloader;
import com.mibelor.masteraid.AppHelper;
import com.mibelor.masteraid.ConsultSession;
import com.mibelor.masteraid.ShareActivity;
import com.mibelor.masteraid.common.AdPrivacyChecker;
import com.galtenor.kxqp.utils.ApkInstaller;
import com.mibelor.masteraid.common.AppContextProvider;
import com.mibelor.masteraid.common.AutoLoginManager;
import com.mibelor.masteraid.core.BaseActivity;
import com.mibelor.masteraid.core.HttpRequestManager;
import com.mibelor.masteraid.common.LoadingHelper;
import com.sollevia.user.account.ActivityCDLogin;
import com.mibelor.masteraid.common.OrderInfo;
import com.mibelor.masteraid.common.PayCallbackManager;
import com.mibelor.masteraid.common.StatisticsManager;
import com.mibelor.masteraid.core.ToastUtil;
import com.mibelor.masteraid.common.UriPathResolver;
import com.mibelor.masteraid.common.VersionInfo;
import com.mibelor.masteraid.common.VipStatusChecker;
import com.mibelor.masteraid.common.WeChatShareHelper;
import com.mibelor.masteraid.common.vip.AesCrypto;
import com.mibelor.masteraid.common.vip.PathHelper;
import com.mibelor.masteraid.common.vip.UserIconUtil;
import com.galtenor.kxqp.SmtServService;
import com.galtenor.kxqp.info.DualaidApkInfoUser;
import com.galtenor.kxqp.info.NetworkStateChecker;
import com.galtenor.kxqp.main.R;
import com.galtenor.kxqp.manager.AbiManager;
import com.galtenor.kxqp.ui.helper.NotificationSettingsHelper;
import com.galtenor.kxqp.user.UserInfoTaskActivity;
import com.galtenor.kxqp.util.CommonData;
import com.galtenor.kxqp.GameUtilBuild;
import com.galtenor.kxqp.util.LayoutLoader;
import com.sollevia.kxqp.gs.display.ResourceUtils;
import com.mibelor.masteraid.core.DisplayUtil;
import com.galtenor.kxqp.log.DebugLog;
import com.galtenor.kxqp.util.LoginManager;
import com.galtenor.kxqp.util.RequestEncoder;
import com.galtenor.kxqp.util.ResUtil;
import com.galtenor.kxqp.util.RewardAdUtil;
import com.galtenor.kxqp.util.SignParamsUtil;
import com.galtenor.kxqp.util.StatisticsUtil;
import com.sollevia.kxqp.gs.thread.ThreadUtils;
import com.galtenor.kxqp.util.ViewBackgroundUtil;
import com.galtenor.kxqp.common.util.ChannelUtils;
import com.galtenor.kxqp.common.util.DeviceUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts one WebView page per launch; all page setup happens in loadPage, so any view field that
 * loadPage fills stays null on the download path and after a failed URL check.
 */
public class AliWebViewActivity extends BaseActivity {

    /**
     * Layout resource inflated by loadPage; it is assigned in onCreate before any view lookup, so
     * loadPage must not run earlier.
     */
    private int layoutId;
    private Context context;
    private RelativeLayout topLayout;
    private ImageView backButton;
    private Button closeButton;
    private TextView titleView;
    private TextView webTitle;
    /**
     * Start URL from the "click_url" extra. It is checked with URLUtil.isValidUrl before use,
     * reloaded by onResume after a login or share round trip, and read by shouldUseBrowser to
     * decide whether an ".apk" link should close the page.
     */
    private String clickUrl;
    private LinearLayout noNetLayout;
    /**
     * True when the "type" extra is exactly "apk"; such launches go straight to downloadApk and
     * never inflate the layout.
     */
    private boolean isApk;
    /**
     * File-chooser callbacks that onActivityResult answers for REQUEST_SELECT_FILE and then
     * clears; the array form is stored by onShowFileChooser.
     */
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * Set through setHandleStatus by bridge calls that open another screen; the next onResume
     * reloads the page once and resets it to false.
     */
    private boolean handleStatus = false;

    /**
     * Result of GameUtilBuild.isUserAgree at creation; when false, notification handling,
     * statistics, VIP answers, user info and device identifiers are withheld from the page.
     */
    private boolean enableFeatures;
    private WebView webView;
    public Map<String, PathHelper> pathCacheMap = new HashMap<>();
    public PathHelper pathHelper = new PathHelper();
    String tempUrl = "";
    /**
     * URL last handed to the WebView by this class; loadWithReferer compares it against a fixed
     * host to decide whether a Referer header must be added.
     */
    private String lastUrl;
    /**
     * pendingJumpUrl  登录成功后跳转的url
     */
    private String pendingJumpUrl;

    /**
     * pendingBackUrl  带签名，返回到上级页面
     */
    private String pendingBackUrl;

    /**
     * Tells downloadApk to finish the activity once the link has been handed to another app;
     * shouldUseBrowser can also set it as a side effect.
     */
    private boolean finishAfterJump = false;

    /**
     * Value of the "check_version" extra, returned to the page by HasNewVersion; it is a boxed
     * Boolean initialised to false, so it is never null.
     */
    private Boolean hasNewVersion = false;

    /**
     * One-shot flag: set just before onResume reloads clickUrl, consumed by
     * doUpdateVisitedHistory, which then clears the history so back cannot return to the page as
     * it was before the reload.
     */
    private boolean clearHistoryOnUpdate = false;

    /**
     * From the "isRedPocketPage" extra; when true, loadPage shows the alternative header built by
     * setupRedPocketViews.
     */
    private boolean isRedPocketPage;

    /**
     * When non-empty, loadPage shows the complaint title and onKeyDown skips the in-page back
     * handling, so the back key goes straight to the default activity handling.
     */
    private String complaintPkg;

    /**
     * Order chosen by goToPay; onPayFinish passes it to AesCrypto.onPaySuccess only for results
     * that count as success, and skips that call while it is null.
     */
    private OrderInfo currentOrder = null;

    /**
     * 是否需要检查从微信支付返回结果
     */
    private boolean needCheckResumePayResult;
    /**
     * 是否收到微信支付的回调
     */
    private boolean hasWxPayCallBack;

    /**
     * Created with the activity on the main thread, so messages and runnables posted from bridge
     * or network threads run on the UI thread. what 101 downloads the URL in obj, and what 102
     * runs loadPage with it.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    String url = (String) msg.obj;
                    downloadApk(url);
                    break;

                case 102:
                    String pageUrl = (String) msg.obj;
                    loadPage(pageUrl);
                    break;
            }
        }
    };

    /**
     * Caller tag from the "from" extra, normalised from null to "" in onCreate; it selects the
     * title, the back behaviour, the mall POST body and the "rid" parameter appended for
     * "encourage".
     */
    private String from = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layoutId = R.layout.activity_ali_web_view;
        context = this;
        // Read once here; later changes to the user's agreement do not affect this activity
        // instance.
        enableFeatures = GameUtilBuild.isUserAgree(this);
        Log.d("AliWebViewActivity", "mActivity_ali_web_view : " + layoutId);

        Intent intent = getIntent();
        // On the device model named here, the same intent is re-sent to PayWebViewActivity and
        // this instance closes. The instanceof check keeps PayWebViewActivity, when it is this
        // class or a subclass of it, from redirecting to itself in a loop.
        if ("M6 Note".equals(Build.MODEL) && !(this instanceof PayWebViewActivity)) {
            intent.setComponent(new ComponentName(this, PayWebViewActivity.class));
            startActivity(intent);
            finish();
            return;
        }

        String notificationKey;
        int index;
        clickUrl = intent.getStringExtra("click_url");

        //通知栏
        notificationKey = intent.getStringExtra("notification");
        hasNewVersion = intent.getBooleanExtra("check_version", false);
        Log.d("AliWebViewActivity", "mActivity_ali_web_view : check_version = " + hasNewVersion);
        index = intent.getIntExtra("index", 0);
        // Notification handling needs all three conditions: features enabled, a non-empty key and
        // an index of at least 1, so the default index 0 never triggers it.
        if (enableFeatures && !TextUtils.isEmpty(notificationKey) && index > 0) {
            AppHelper.handleNotification(context, notificationKey, index);
        }

        isRedPocketPage = intent.getBooleanExtra("isRedPocketPage", false);

        // Normalised to "" so that later from.equals calls cannot throw on a missing extra.
        from = intent.getStringExtra("from");
        if (from == null) {
            from = "";
        }
        isApk = "apk".equals(intent.getStringExtra("type"));

        Log.d("AliWebViewActivity", "click_url : " + clickUrl
                + ", from = " + from
                + ", isApk = " + isApk
                + ", notification = " + notificationKey
                + ", index = " + index
                + ", intent = " + intent);

        // A missing or malformed URL closes the activity before any layout is inflated; for
        // example, a null extra fails isValidUrl.
        if (!URLUtil.isValidUrl(clickUrl)) {
            finish();
            return;
        }

        complaintPkg = intent.getStringExtra("complaint_pkg");
        // APK launches never inflate the layout or create a WebView, so downloadApk sees webView
        // as null and decides between finishing and going back on that basis.
        if (isApk) {
            downloadApk(clickUrl);
            return;
        } else {
            try {
                // Any exception during layout or WebView setup closes the activity instead of
                // leaving a half-built page on screen.
                loadPage(clickUrl);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With a complaint package set, every back press goes to super.onKeyDown, which for the
        // back key leads to onBackPressed.
        if (TextUtils.isEmpty(complaintPkg)) {
            if (null != webView) {
                if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                    // pendingBackUrl is stored in encoded form by signJump, and encodeUrl leaves
                    // already-encoded strings unchanged, so both sides compare in the same form.
                    // On a match, the signed page and the page before it are both popped. If only
                    // one step exists, control falls through to super and the activity closes.
                    if (!TextUtils.isEmpty(pendingBackUrl)
                            && TextUtils.equals(encodeUrl(webView.getUrl()), encodeUrl(pendingBackUrl))) {
                        webView.goBack();
                        pendingBackUrl = null;
                        if (webView.canGoBack()) {
                            webView.goBack();
                            return true;
                        }

                    } else {
                        webView.goBack();
                        return true;
                    }
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page statistics for the sign page (id 4) are tied to resume and pause so only visible
        // time is counted.
        if (TextUtils.equals(clickUrl, CommonData.LAZY_SIGN_H5_URL)) {
            StatisticsUtil.onPageStart(4);
        }
        if (webView != null) {
            webView.onResume();
        }
        Log.d("AliWebViewActivity", "onResume handleStatus = " + handleStatus + ", webView = " + webView + ", clickUrl = " + clickUrl);
        // handleStatus means the user went to login, share or another app screen from this page;
        // the reload lets the page pick up the new login or VIP state.
        if (handleStatus && webView != null) {
            Log.d("AliWebViewActivity", "refresh");
            lastUrl = clickUrl;
            // For "encourage" pages the logged-in user's rid is appended: with clickUrl "…?a=1"
            // and rid "7" the load is "…?a=1&rid=7". The history is not cleared on this branch.
            if (from.equals("encourage")
                    && LoginManager.getInstance().isLogin(context)) {
                String rid = LoginManager.getInstance().getRid(context);
                String urlRid = clickUrl + "&rid=" + rid;
                webView.loadUrl(urlRid);
            } else {
                // A plain reload only happens when no post-login jump is pending; it sets
                // clearHistoryOnUpdate first so the history of the earlier, logged-out page is
                // dropped.
                if (TextUtils.isEmpty(pendingJumpUrl)) {
                    clearHistoryOnUpdate = true;
                    webView.loadUrl(clickUrl);
                }
                // For "sign" and "mall", a URL saved by toLoginUI is completed with a token by
                // signJump and then cleared, so the jump happens at most once per login.
                if (from != null && (from.equals("sign") || from.equals("mall"))) {
                    if (!TextUtils.isEmpty(pendingJumpUrl)) {
                        signJump(pendingJumpUrl);
                        pendingJumpUrl = "";
                    }
                }
            }
            setHandleStatus(false);
        }
        Log.d("AliWebViewActivity", "onResume: needCheckResumePayResult = " + needCheckResumePayResult);
        // Set when the pay dialog closed with code 4. If onPayFinish has not reported a type 2
        // result within 1000 ms of resuming, the page is told callBackPay(1,2), which the existing
        // comment marks as an unknown outcome.
        if (needCheckResumePayResult) {
            needCheckResumePayResult = false;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Log.d("AliWebViewActivity", "hasWxPayCallBack: " + hasWxPayCallBack);
                    if (!hasWxPayCallBack) {
                        if (webView != null) {
                            //调用js，支付结果未知
                            webView.loadUrl("javascript:callBackPay(1,2)");
                        }
                    }
                }
            }, 1000);

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
        // Closes the statistics page session opened in onResume for the same URL check.
        if (TextUtils.equals(clickUrl, CommonData.LAZY_SIGN_H5_URL)) {
            StatisticsUtil.onPageEnd(this, 4);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued downloads, page loads and delayed pay/loading runnables so none of them
        // touch the views after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Hands an APK or other link either to an outside browser or to FileDownloader, depending on
     * shouldUseBrowser. In both cases this page then closes or steps back, because a download page
     * has nothing to show.
     */
    private void downloadApk(String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        // shouldUseBrowser may set finishAfterJump itself, so it must run before the ".apk" path
        // check that can set it too.
        if (shouldUseBrowser()) {
            if (isApk || (!TextUtils.isEmpty(path) && path.endsWith(".apk"))) {
                //apk下载链接，完成后当前页面finish
                finishAfterJump = true;
            }
            Log.v("AliWebViewActivity", "jump to browser " + finishAfterJump);
            Intent browserIntent = new Intent(Intent.ACTION_VIEW);
            browserIntent.setData(uri);

            //启动链接到原生浏览器
            browserIntent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
            boolean canJump = canHandleIntent(browserIntent);
            if (!canJump) {
                Log.v("AliWebViewActivity", "deviceCanHandleIntent? >>> " + canJump);
                browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(uri);
                canJump = canHandleIntent(browserIntent);
                if (!canJump) {
                    Log.v("AliWebViewActivity", "deviceCanHandleIntent1? >>> " + canJump);
                    if (finishAfterJump) {
                        finish();
                    }
                    return;
                }
            }
            context.startActivity(browserIntent);
            if (finishAfterJump) {
                finish();
            }
        } else {
            String fileName;
            if (TextUtils.isEmpty(path)) {
                fileName = url.substring(url.lastIndexOf("/") + 1);
            } else {
                int i = path.lastIndexOf("/");
                if (i != -1) {
                    fileName = path.substring(i + 1);
                } else {
                    fileName = path;
                }
            }
            // Names longer than 50 characters are cut to their first 50; the ".apk" suffix can be
            // lost this way.
            if (fileName.length() > 50) {
                fileName = fileName.substring(0, 50);
            }
            String savePath = PathHelper.getDownloadDir(context);
            final File file = new File(savePath.concat(File.separator).concat(fileName));
            // Downloads are written to "<name>.tmp" and renamed only on success, so a file under
            // the final name is always a finished download.
            final File tmp = new File(file.getAbsolutePath() + ".tmp");
            Log.d("AliWebViewActivity", "downLoadApk: " + savePath + ", " + path + ", " + tmp.exists());

            // A finished file from an earlier download is installed at once without network
            // access.
            if (file.exists()) {
                ApkInstaller.install(context, file);
            } else {
                // A leftover partial file from an interrupted download is removed so
                // FileDownloader starts from an empty file.
                if (tmp.exists()) {
                    tmp.delete();
                }
                FileDownloader.download(context, url, tmp, new FileDownloader.DownloadCallback() {
                    @Override
                    public void onStart() {
                        Log.d("AliWebViewActivity", "onStart: ");
                        //开始了
                        Toast.makeText(context, R.string.downloading, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onSuccess(String filePath) {
                        final File apk = new File(filePath);
                        Log.d("AliWebViewActivity", "onSuccess: filePath=" + filePath + ", " + apk.length());
                        if (apk.exists()) {
                            // Installation only follows a successful rename; the success toast is
                            // shown whether the rename worked or not.
                            boolean b = apk.renameTo(file);
                            Log.d("AliWebViewActivity", "onSuccess: " + b);
                            ToastUtil.show(context, R.string.download_success);
                            if (b) {
                                ApkInstaller.install(context, file);
                            }
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        DebugLog.logDebug("AliWebViewActivity", "onProgress: progress=" + progress);
                    }

                    @Override
                    public void onFailed(String error) {
                        // The temporary file is deleted while the log message is being built, so
                        // removal happens even when logging is disabled.
                        Log.d("AliWebViewActivity", "onFailed: " + error + ", " + tmp.delete());
                        ToastUtil.show(context, R.string.ds_error_dload_failed);
                    }
                }, true);
            }
            // Runs right after the download starts, not when it ends. A page with no history (for
            // example an APK launch, where webView is null) closes, otherwise it steps back so the
            // user leaves the download link.
            if (!isFinishing() && (webView == null || !webView.canGoBack())) {
                Log.d("AliWebViewActivity", "finish");
                finish();
            } else {
                if (webView != null && webView.canGoBack()) {
                    webView.goBack();
                    Log.d("AliWebViewActivity", "goBack");
                }
            }
        }
    }

    /**
     * Returns whether at least one activity resolves the intent; any failure of the package query
     * counts as "cannot handle".
     */
    private boolean canHandleIntent(Intent browserIntent) {
        boolean canJump = true;
        try {
            PackageManager pm = getPackageManager();
            List<ResolveInfo> resolveInfo = pm.queryIntentActivities(browserIntent, 0);
            canJump = !resolveInfo.isEmpty(); //判断 是否有 Activity 能打开 这个 Intent
        } catch (Exception e) {
            e.printStackTrace();
            canJump = false;
        }
        return canJump;
    }

    /**
     * A "browserType" extra of "system" always sends links outside and closes the page afterwards.
     */
    private boolean shouldUseBrowser() {
        String browserType = getIntent().getStringExtra("browserType");
        if ("system".equals(browserType)) {
            finishAfterJump = true;
            return true;
        }
        String manufacturer = Build.MANUFACTURER;
        // On devices whose manufacturer matches this check, links always go to a browser. The page
        // closes afterwards when any browserType was given or when clickUrl ends with ".apk".
        // Every other device downloads inside the app.
        if (manufacturer.toLowerCase().contains("oppo")) {
            //oppo手机
            if (!TextUtils.isEmpty(browserType)) {
                finishAfterJump = true;
            }
            if (this.clickUrl != null && this.clickUrl.endsWith(".apk")) {
                finishAfterJump = true;
            }
            return true;
        }
        return false;
    }

    private void loadPage(String url) {
        // Must come first: every findViewById below, and initTitleBar, depend on this layout being
        // inflated.
        setContentView(layoutId);
        if ("share".equals(from)) {
            initTitleBar();
            TextView webTitle = (TextView) findViewById(R.id.web_title);
            if (webTitle != null) {
                webTitle.setText(ResourceUtils.getStringResource(context, "share_rule"));
            }
        }
        if (from != null && from.equals("new_version")) {
            initTitleBar();
            TextView webTitle = (TextView) findViewById(R.id.web_title);
            if (webTitle != null) {
                webTitle.setText(R.string.new_version_publish);
            }
        }
        if (from != null && from.equals("encourage")) {
            initTitleBar();
            TextView webTitle = (TextView) findViewById(R.id.web_title);
            if (webTitle != null) {
                webTitle.setText(R.string.free_get_vip);
            }
        }
        // The sign and mall pages reuse the title bar but turn the complete button into a visible
        // close icon. Their back button replaces the one from initTitleBar and walks the web
        // history instead of closing at once.
        if (from != null && from.equals("sign")) {
            initTitleBar();
            TextView webTitle = (TextView) findViewById(R.id.web_title);
            if (webTitle != null) {
                webTitle.setText(R.string.sign_webtitle);
            }
            closeButton.setText("");
            closeButton.setBackgroundResource(R.drawable.close);
            closeButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.rightMargin = DisplayUtil.dp2px(context, 12);
            closeButton.setPadding(0, 0, 0, 0);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same two-step skip as onKeyDown: when the current page is the signed page
                    // stored in pendingBackUrl, it and its predecessor are popped, and the page
                    // closes if no history is left.
                    if (webView.canGoBack()) {
                        if (!TextUtils.isEmpty(pendingBackUrl)
                                && TextUtils.equals(encodeUrl(webView.getUrl()), encodeUrl(pendingBackUrl))) {
                            webView.goBack();
                            pendingBackUrl = null;
                            if (webView.canGoBack()) {
                                webView.goBack();
                            } else {
                                closePage();
                            }
                        } else {
                            webView.goBack();
                        }
                    } else {
                        closePage();
                    }
                }
            });
            if (enableFeatures) {
                StatisticsManager.getInstance().builder().setCategory(160).setAction(4).markShown().report(context);
                // The extra name is read exactly as spelled here; callers must use the same
                // spelling for the click statistic to be reported.
                if (getIntent().getBooleanExtra("notifition", false)) {
                    StatisticsManager.getInstance().builder().setCategory(160).setAction(5).markClicked().report(context);
                }
            }
        }
        if (from != null && from.equals("mall")) {
            initTitleBar();
            TextView webTitle = (TextView) findViewById(R.id.web_title);
            if (webTitle != null) {
                webTitle.setText(R.string.user_center_mall);
            }
            closeButton.setText("");
            closeButton.setBackgroundResource(R.drawable.close);
            closeButton.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            params.rightMargin = DisplayUtil.dp2px(context, 12);
            closeButton.setPadding(0, 0, 0, 0);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webView.canGoBack()) {
                        if (!TextUtils.isEmpty(pendingBackUrl)
                                && TextUtils.equals(encodeUrl(webView.getUrl()), encodeUrl(pendingBackUrl))) {
                            webView.goBack();
                            pendingBackUrl = null;
                            if (webView.canGoBack()) {
                                webView.goBack();
                            } else {
                                closePage();
                            }
                        } else {
                            webView.goBack();
                        }
                    } else {
                        closePage();
                    }
                }
            });
        }
        if (from != null && from.equals("protocol")) {
            initTitleBar();
            // Unlike the other branches, this one uses the webTitle field that initTitleBar has
            // just filled.
            if (webTitle != null) {
                webTitle.setText(R.string.protocol_title);
            }
        }
        if (from != null && from.equals("privacy")) {
            initTitleBar();
            if (webTitle != null) {
                webTitle.setText(R.string.privacy_police);
            }
        }
        if (!TextUtils.isEmpty(complaintPkg)) {
            initTitleBar();
            TextView webTitle = (TextView) findViewById(R.id.web_title);
            if (webTitle != null) {
                webTitle.setText(ResourceUtils.getStringResource(context, "app_complaint"));
            }
        }

        if (isRedPocketPage) {
            setupRedPocketViews();
        }

        int wv_ali = R.id.wv_ali;
        Log.d("AliWebViewActivity", "wv_ali : " + wv_ali);
        webView = (WebView) findViewById(wv_ali);
        // Without a URL or a WebView in the layout, the activity finishes (else branch below).
        if (!TextUtils.isEmpty(url) && webView != null) {
            noNetLayout = (LinearLayout) findViewById(R.id.ll_no_net);
            // Offline, only the no-network layout is shown and setup stops here, so the page is
            // not loaded in this call.
            if (!NetworkStateChecker.isNetworkAvailable(context)) {
                noNetLayout.setVisibility(View.VISIBLE);
                return;
            }
            noNetLayout.setVisibility(View.GONE);

            webView.getSettings().setJavaScriptEnabled(true);
            // The bridge is only attached from API 17 on, where only @JavascriptInterface methods
            // are reachable from page script.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                setBridgeFor(webView, url);
            }
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setDomStorageEnabled(true);
            // Application cache files are kept in the app's private files directory under
            // "webcache".
            String appCacheDir = getFilesDir().getAbsolutePath() + "/webcache";
            webView.getSettings().setAppCachePath(appCacheDir);
            webView.getSettings().setAppCacheEnabled(true);
            // Removes objects that older system WebViews inject on their own, so the page only
            // sees the bridge added by setBridgeFor.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.setWebViewClient(new WebViewClient() {
                /**
                 * 链接跳转都会走这个方法
                 */
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.d("AliWebViewActivity", "内部url：" + url);
                    // Every http(s) navigation decides again whether the bridge is present, so
                    // leaving the app's domain removes it and coming back restores it.
                    if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
                        // The page loaded next gets the bridge only if it is one of the app's own.
                        setBridgeFor(view, url);
                    }
                    // A non-empty hit test result means the navigation came from a tap on a link
                    // or image. Non-http schemes from a tap are opened by an outside activity; a
                    // failure falls through to the general handling below.
                    WebView.HitTestResult result = view.getHitTestResult();
                    if (result != null) {
                        int hitType = result.getType();
                        String hitExtra = result.getExtra();
                        if (hitType != WebView.HitTestResult.UNKNOWN_TYPE
                                && !TextUtils.isEmpty(hitExtra) && !TextUtils.isEmpty(url)) {
                            //判断是否能用h5跳转,含有http开头的地址都可以使用h5跳转
                            //内部
                            if (!url.startsWith("http")) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                try {
                                    startActivity(intent);
                                    return true;
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                Log.d("AliWebViewActivity", "------ url = " + url);
                                if (loadWithReferer(view, url)) {
                                    return true;
                                }
                            }
                        }
                    }
                    //外部
                    if (!url.startsWith("http")) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return true;
                    }
                    //内部
                    Log.d("AliWebViewActivity", "url = " + url);
                    // Returning super's result (false) lets the WebView load the http URL itself;
                    // the referer case was already loaded by loadWithReferer.
                    if (!loadWithReferer(view, url)) {
                        return super.shouldOverrideUrlLoading(view, url);
                    }

                    return true;
                }

                @Override
                public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                    super.doUpdateVisitedHistory(view, url, isReload);
                    // Runs once per reload started by onResume, after that page enters history,
                    // leaving the reloaded page as the only entry.
                    if (clearHistoryOnUpdate) {
                        clearHistoryOnUpdate = false;
                        // 刷新后清除历史记录
                        view.clearHistory();
                    }
                }
            });

            int pg_bar = R.id.pg_bar;
            int tv_show = R.id.tv_show;
            // The progress bar and its text only exist when both ids are non-zero; otherwise no
            // chrome client is set and file choosing is unavailable too.
            if (pg_bar != 0 && tv_show != 0) {
                final ProgressBar progressBar = (ProgressBar) findViewById(pg_bar);
                final TextView tipView = (TextView) findViewById(tv_show);
                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        // At 100 both indicators hide; above 50 only the text hides; from 0 to 50
                        // the loading text shows. At 30, for example, both are visible and the bar
                        // reads 30.
                        if (newProgress == 100) {
                            tipView.setText("");
                            tipView.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        } else {
                            if (newProgress > 50) {
                                tipView.setText("");
                                tipView.setVisibility(View.GONE);
                            } else {
                                tipView.setText("正在加载。。。");
                                tipView.setVisibility(View.VISIBLE);
                            }
                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setProgress(newProgress);
                        }
                    }

                    @Override
                    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                        // The callback is kept until onActivityResult answers it with the picked
                        // image or null; the chooser accepts only image types.
                        uploadMessageAboveL = filePathCallback;
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.setType("image/*");
                        startActivityForResult(Intent.createChooser(intent, "File Chooser"),
                                REQUEST_SELECT_FILE);
                        return true;
                    }
                });
            }
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
                    // downloadApk may already have stepped back or finished; this steps back once
                    // more if history is still left.
                    downloadApk(url);
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    }
                }
            });
            // The mall page is opened with a POST whose body is the Base64 form of the signed
            // parameters; any failure leaves the WebView empty.
            if (from != null && from.equals("mall")) {
                try {
                    String params = SignParamsUtil.getMallParams(context);
                    String encoded = Base64.encodeToString(params.getBytes("utf-8"), Base64.DEFAULT);
                    byte[] encode = Base64.encode(params.getBytes("utf-8"), Base64.DEFAULT);
                    webView.postUrl(url, encode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The field clickUrl is what gets loaded here, whatever url was passed in; url
                // only decides whether the block runs.
                lastUrl = clickUrl;
                if (from != null && from.equals("encourage")
                        && LoginManager.getInstance().isLogin(context)) {
                    String rid = LoginManager.getInstance().getRid(context);
                    String urlRid = clickUrl + "&rid=" + rid;
                    webView.loadUrl(urlRid);
                } else {
                    webView.loadUrl(clickUrl);
                }
            }
            // For this caller, when the package checked here is installed, the same URL is also
            // opened in that app, while the WebView load has already started.
            if (from != null && from.equals("taobao")) {
                // 已安装淘宝时直接用淘宝打开
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(clickUrl));
                if (AppHelper.isAppInstalled(context, "com.taobao.taobao")) {
                    intent.setPackage("com.taobao.taobao");
                    AliWebViewActivity.this.context.startActivity(intent);
                }
            }
        } else {
            Log.d("AliWebViewActivity", "finish()");
            this.finish();
        }
    }

    /**
     * Gives the page the bridge "android" only when it is one of the app's own, on a host under
     * CommonData.domainName; any other page loads without it.
     */
    private void setBridgeFor(WebView view, String url) {
        String host = Uri.parse(url).getHost();
        // Only an exact match or a subdomain qualifies: with domainName "d.com", hosts "d.com" and
        // "a.d.com" get the bridge, but "xd.com" does not, because of the leading dot.
        if (host != null && (host.equals(CommonData.domainName) || host.endsWith("." + CommonData.domainName))) {
            view.addJavascriptInterface(new JsBridge(), "android");
        } else {
            view.removeJavascriptInterface("android");
        }
    }

    /**
     * if url.startsWith("https://wx.tenpay.com")
     * 要手动设置referer
     */
    private boolean loadWithReferer(WebView view, String url) {
        // Only a navigation to the first host that follows a page from the second host gets the
        // fixed Referer header. lastUrl is then moved on, so a later navigation to the same host
        // does not get the header again.
        if (url.startsWith("https://wx.tenpay.com") && !TextUtils.isEmpty(lastUrl)
                && lastUrl.startsWith("http://traffic.kuyuad.com")) {
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", "http://traffic.kuyuad.com");
            view.loadUrl(url, extraHeaders);
            lastUrl = url;
            return true;
        }
        return false;
    }

    private void setupRedPocketViews() {
        // Each view is only looked up when its id is positive, so a layout without the red pocket
        // header is skipped without a lookup.
        if (R.id.rl_red_pocket > 0) {
            View rlRedPocket = findViewById(R.id.rl_red_pocket);
            rlRedPocket.setVisibility(View.VISIBLE);
            ViewBackgroundUtil.setBackground(rlRedPocket, ResourceUtils.getDrawable2(context, "add_title_bg"), "rl_red_pocket");
        }
        if (R.id.iv_red_pocket_back > 0) {
            ImageView ivRedPocketBack = (ImageView) findViewById(R.id.iv_red_pocket_back);
            ivRedPocketBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Back steps through the web history and closes the page only when no history
                    // is left; the close icon always closes it.
                    if (webView != null && webView.canGoBack()) {
                        webView.goBack();
                    } else {
                        closePage();
                    }
                }
            });
        }
        if (R.id.iv_red_pocket_close > 0) {
            ImageView ivRedPocketClose = (ImageView) findViewById(R.id.iv_red_pocket_close);
            ivRedPocketClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closePage();
                }
            });
        }
        // The header title comes from the "title_text" extra and is left unchanged when that extra
        // is empty.
        String titleText = getIntent().getStringExtra("title_text");
        if (!TextUtils.isEmpty(titleText) && R.id.tv_title > 0) {
            TextView tvTitle = (TextView) findViewById(R.id.tv_title);
            tvTitle.setText(titleText);
        }
    }

    /**
     * Fills backButton, closeButton, titleView and webTitle; branches of loadPage that change
     * closeButton or backButton must call this first or they hit null fields.
     */
    private void initTitleBar() {
        topLayout = (RelativeLayout) findViewById(R.id.top);
        topLayout.setVisibility(View.VISIBLE);

        backButton = (ImageView) findViewById(R.id.web_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });

        closeButton = (Button) findViewById(R.id.btn_complete);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePage();
            }
        });
        // Hidden by default; only the sign and mall branches show it.
        closeButton.setVisibility(View.GONE);

        titleView = (TextView) findViewById(R.id.title);
        webTitle = (TextView) findViewById(R.id.web_title);
    }

    /**
     * Called before every bridge action that leaves this page for another screen; onResume clears
     * it after reloading.
     */
    public void setHandleStatus(boolean b) {
        handleStatus = b;
    }

    /**
     * The sub-channel id picks a list of store packages; the first one that can handle the URL
     * opens it. If none can, the store listing for this app's own package id is tried instead, and
     * if that also fails nothing happens.
     */
    private void openAppMarket(String url) {
        boolean canJump = false;
        int apkSubCh = DualaidApkInfoUser.getSubChId(this);
        Log.v("AliWebViewActivity", "apkSubCh>>>" + apkSubCh);
        List<String> pkgList = new ArrayList<String>();
        switch (apkSubCh) {
            //华为
            case 8:
                pkgList.add("com.huawei.appmarket");
                break;
            //小米
            case 27:
                pkgList.add("com.xiaomi.market");
                break;
            //oppo
            case 24:
                pkgList.add("com.oppo.market");
                break;
            //魅族
            case 25:
                pkgList.add("com.meizu.mstore");
                break;
            //豌豆荚
            case 13:
                pkgList.add("com.wandoujia.phoenix2");
                pkgList.add("com.pp.assistant");
                pkgList.add("com.uc.appstore");
                break;
            // 百度
            case 21:
                pkgList.add("com.baidu.appsearch");
                pkgList.add("com.dragon.android.pandaspace");
                pkgList.add("com.hiapk.marketpho");
                break;
            // 应用宝
            case 3:
                pkgList.add("com.tencent.android.qqdownloader");
                break;
            // 360
            case 22:
                pkgList.add("com.qihoo.appstore");
                break;
            // 三星
            case 15:
                pkgList.add("com.sec.android.app.samsungapps");
                break;
            // 联想
            case 26:
                pkgList.add("com.lenovo.leos.appstore");
                break;
            // vivo
            case 52:
                pkgList.add("com.bbk.appstore");
                break;
            // gfan, 机锋应用市场
            case 53:
                pkgList.add("cn.goapk.market");
                break;
            default:

        }

        // Trying packages in list order means that for channels with several stores the first
        // entry wins when it resolves.
        for (int j = 0; j < pkgList.size(); j++) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage(pkgList.get(j));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            canJump = canHandleIntent(intent);
            if (canJump) {
                startActivity(intent);
                return;
            }
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        canJump = canHandleIntent(intent);
        if (canJump) {
            startActivity(intent);
        }
    }

    /**
     * Opens the ticket screen and closes this page only for a logged-in user; otherwise the page
     * stays open and nothing else happens.
     */
    private void openMyTicket() {
        try {
            boolean hasLogin = LoginManager.getInstance().isLogin(this);
            if (hasLogin) {
                Intent intent = new Intent(context, MyTicketActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
            } else {
                Log.d("AliWebViewActivity", "not login");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Pages opened from the ticket screen return to it instead of just closing.
        if (TextUtils.equals(from, "MyTicket")) {
            openMyTicket();
        } else {
            closePage();
        }
    }

    /**
     * finish comes before the transition override, so the slide-out animation applies to this
     * closing.
     */
    private void closePage() {
        finish();
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    private static final int REQUEST_SELECT_FILE = 1000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A content Uri is turned into a file Uri when UriPathResolver finds a path, and is passed
        // on unchanged otherwise. A cancelled or empty pick sends null so the page's pending
        // chooser is answered.
        if (requestCode == REQUEST_SELECT_FILE) {
            if (uploadMessage != null) {
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                if (result != null) {
                    String realPath = UriPathResolver.getPath(getApplicationContext(), result);
                    uploadMessage.onReceiveValue(realPath == null ? result : Uri.fromFile(new File(realPath)));
                } else {
                    uploadMessage.onReceiveValue(null);
                }
            }

            if (uploadMessageAboveL != null) {
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                if (result != null) {
                    String realPath = UriPathResolver.getPath(getApplicationContext(), result);
                    uploadMessageAboveL.onReceiveValue(new Uri[]{realPath == null ? result : Uri.fromFile(new File(realPath))});
                } else {
                    uploadMessageAboveL.onReceiveValue(null);
                }
            }

            // Both callbacks are cleared, so each chooser request is answered exactly once and a
            // late result does not reach an old callback.
            uploadMessage = null;
            uploadMessageAboveL = null;
        }

        // Every result, whatever the request code, is also forwarded to the pay manager so payment
        // screens started from goToPay can report back.
        PayCallbackManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests a token for the logged-in user and loads url with the token appended: url
     * "…&token=" and token "abc" give "…&token=abc". Nothing happens for an empty url, when logged
     * out, or when the server answer is not code 1 with a token.
     */
    private void signJump(final String url) {
        if (TextUtils.isEmpty(url) || !LoginManager.getInstance().isLogin(context)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("functions", "token");
        String paramsStr = SignParamsUtil.buildParams(context, params);
        Log.d("AliWebViewActivity", "signJump: params:" + paramsStr);
        try {
            String encodeStr = Base64.encodeToString(paramsStr.getBytes("utf-8"), Base64.DEFAULT);
            HttpRequestManager.getInstance().post(CommonData.LAZY_SIGN_TOKEN_URL, encodeStr, new HttpRequestManager.HttpCallback() {
                @Override
                public void onSuccess(String response) {
                    if (TextUtils.isEmpty(response)) {
                        return;
                    }
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        int code = jsonObject.optInt("code");
                        if (code == 1) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            // A missing "data" object throws inside the try and is swallowed, so
                            // no jump happens.
                            String token = data.optString("token");
                            if (!TextUtils.isEmpty(token)) {
                                String jumpUrl = url + token;
                                String encodeUrl = encodeUrl(CommonData.LAZY_SIGN_SIGN_URL);
                                String currentUrl = encodeUrl(webView.getUrl());
                                // When the page being left is the sign page, its encoded URL is
                                // saved so that back from the token page skips both and does not
                                // loop through the signed page again.
                                if (!TextUtils.isEmpty(currentUrl)
                                        && currentUrl.contains(encodeUrl)) {
                                    pendingBackUrl = encodeUrl;
                                }
                                webView.loadUrl(jumpUrl);
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }

                }

                @Override
                public void onFailed(String errorMsg) {
                    Log.d("AliWebViewActivity", "signJump onFailed: " + errorMsg);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Tells the page that the reward step is done; callers post this to mHandler because loadUrl
     * must run on the UI thread.
     */
    private void rewardCallbackToWeb() {
        Log.d("AliWebViewActivity", "rewardCallbackToWeb: ");
        webView.loadUrl("javascript:viewcallback()");
    }

    /**
     * 分享到微信
     */
    private void shareToWx(String content) {
        Log.d("AliWebViewActivity", "toShareWx: " + content);
        PackageManager pm = getPackageManager();
        Intent data = pm.getLaunchIntentForPackage("com.tencent.mm");
        // Returns with a toast when the target package has no launch intent, which is treated as
        // not installed.
        if (data == null) {
            ToastUtil.showText(context, ResourceUtils.getStringResource(context, "not_install_wechat"));
            return;
        }
        // 挑出微信内部的一个交互页面
        Intent intent = null;
        try {
            Intent intent1 = new Intent(Intent.ACTION_SEND);
            intent1.setType("image/*");
            intent1.removeExtra(Intent.EXTRA_TEXT);
            intent1.putExtra("self_pkg", context.getPackageName());
            intent1.putExtra("Kdescription", content);
            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (intent1.getComponent() != null) {
                intent1.setComponent(null);
            }
            // A text/plain copy of the send intent carries the content as EXTRA_TEXT and is then
            // aimed at a fixed activity of the package checked above.
            intent = new Intent(intent1);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.removeExtra("android.intent.extra.STREAM");
            intent.setComponent(null);
            int sdk = Build.VERSION.SDK_INT;
            intent.setFlags(453509121);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        Intent intent2 = new Intent(intent);
        intent2.setComponent(componentName);
        startActivity(intent2);
    }

    public class JsBridge {
        @JavascriptInterface
        public int getTargetSdkVersion() {
            // 0 is returned only when the activity context is not yet set.
            if (context != null) {
                return context.getApplicationInfo().targetSdkVersion;
            } else {
                return 0;
            }
        }

        /**
         * SDK API级别，是一个整数值，标识Android框架API的修订版本
         */
        @JavascriptInterface
        public int getApiLevel() {
            if (context != null) {
                return Build.VERSION.SDK_INT;
            } else {
                return 0;
            }
        }

        @JavascriptInterface
        public String getInfoForCheckApkUpdate() {
            String info = VersionInfo.getInstance(context).getUpdateInfo();
            DebugLog.logDebug("AliWebViewActivity", "getInfoForCheckApkUpdate: " + info);
            return info;
        }

        /**
         * 跳转系统通知设置页面
         */
        @JavascriptInterface
        public void goToNotificationSettings() {
            NotificationSettingsHelper.openNotificationSettings(context);
        }

        @JavascriptInterface
        public String toAndroidUI() {
            return toAndroidUI(null);
        }

        /**
         * 跳转到我的券页面，from 不为空时传给该页面
         */
        @JavascriptInterface
        public String toAndroidUI(String from) {
            // "success" is returned only when the ticket screen was started without an exception;
            // in that case this page also finishes.
            String result = "failed";
            Log.d("AliWebViewActivity", "toAndroidUI");
            try {
                Intent intent = new Intent(context, MyTicketActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (!TextUtils.isEmpty(from)) {
                    intent.putExtra("from", from);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
                result = "success";
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;

        }

        @JavascriptInterface
        public String toLoginUI(String jumpUrl) {
            return toLoginUI(jumpUrl, null);
        }

        @JavascriptInterface
        public String toLoginUI(String jumpUrl, String tips) {
            return toLoginUI(jumpUrl, tips, null);
        }

        /**
         * 跳转到登录界面
         * <p>
         * jumpUrl : jump to url when login finish
         */
        @JavascriptInterface
        public String toLoginUI(String jumpUrl, String action, String ticketId) {
            Log.d("AliWebViewActivity", "toLoginUI: action = " + action + " ticketId = " + ticketId);
            // The literal string "null" counts as empty, as it does for action and ticketId below.
            if (!TextUtils.isEmpty(jumpUrl) && !TextUtils.equals(jumpUrl, "null")) {
                pendingJumpUrl = jumpUrl;
            } else {
                pendingJumpUrl = "";
            }
            //already login
            if (LoginManager.getInstance().isLogin(AliWebViewActivity.this)) {
                return "success";
            }

            String result = "success";
            try {
                Intent intent = new Intent(context, ActivityCDLogin.class);
                if (!TextUtils.isEmpty(action) && !"null".equals(action)) {
                    intent.putExtra("action", action);
                }
                if (!TextUtils.isEmpty(ticketId) && !"null".equals(ticketId)) {
                    intent.putExtra("ticketId", ticketId);
                }
                // Set before starting the login screen so that onResume, on return, reloads the
                // page or performs the saved jump.
                setHandleStatus(true);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_left_in,
                        R.anim.slide_left_out);
                // When this check is on, the page closes behind the login screen and so will not
                // reload after login.
                if (AdPrivacyChecker.isEnabled()) {
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = "failed";
            }
            return result;
        }

        @JavascriptInterface
        public String toLoginUI() {
            Log.d("AliWebViewActivity", "toLoginUI()");
            // Goes through the two-argument form to the three-argument form with every value null,
            // which clears pendingJumpUrl.
            return toLoginUI(null, null);
        }

        @JavascriptInterface
        public void toShareUI(String url) {
            Intent intent = new Intent(context, ShareActivity.class);
            // The share screen receives the page's URL as content; on return onResume reloads the
            // page.
            setHandleStatus(true);
            intent.putExtra("from", "read_encourage");
            intent.putExtra("content", url);
            startActivity(intent);
        }

        @JavascriptInterface
        public void autoLogin(String clickUrl) {
            AutoLoginManager.getInstance().autoLogin(context, clickUrl);
        }

        @JavascriptInterface
        public String getUid() {
            String result = "";
            Log.d("AliWebViewActivity", "getUid");
            if (LoginManager.getInstance().isLogin(AliWebViewActivity.this)) {

                // The user's rid is encoded by RequestEncoder and then URL-encoded as UTF-8; a
                // logged-out user gets "".
                String uid = RequestEncoder.encode(LoginManager.getInstance().getRid(AliWebViewActivity.this));
                Log.d("AliWebViewActivity", "getUid = " + uid);
                try {
                    result = URLEncoder.encode(uid, "utf-8");
                    Log.d("AliWebViewActivity", "decode = " + URLDecoder.decode(result, "utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.d("AliWebViewActivity", "encode = " + result);
            } else {
                Log.d("AliWebViewActivity", "no uid");
            }

            return result;
        }

        @JavascriptInterface
        public String isVip() {
            if (!enableFeatures) {
                return "false";
            }

            boolean r = false;
            // Either check being true is enough; with features disabled the answer is always
            // "false".
            if (AesCrypto.isVip(context) || VipStatusChecker.isVip(context)) {
                r = true;
            }
            String result = r ? "true" : "false";

            Log.d("AliWebViewActivity", "result = " + result);
            return result;
        }

        /**
         * @return true--> 是超级会员
         */
        @JavascriptInterface
        public String isSuperVip() {
            if (!enableFeatures) {
                return "false";
            }
            boolean r = false;
            // The same rule as isVip, with the super-member check in place of the plain one.
            if (AesCrypto.isVip(context) || VipStatusChecker.isSuperVip(context, false)) {
                r = true;
            }
            String result = r ? "true" : "false";
            Log.d("AliWebViewActivity", "result = " + result);
            return result;
        }

        @JavascriptInterface
        public String getLoginStatus() {
            Log.d("AliWebViewActivity", "getLoginStatus");
            String result;
            if (LoginManager.getInstance().isLogin(AliWebViewActivity.this)) {
                result = "true";
            } else {
                result = "false";
            }
            return result;
        }

        @JavascriptInterface
        public String getLocalAbi() {
            String result = "";
            // "64" or "32" according to AbiManager.
            if (AbiManager.checkIsAbi64()) {
                result = "64";
            } else {
                result = "32";
            }
            Log.d("AliWebViewActivity", "getLocalAbi = " + result);
            return result;
        }


        @JavascriptInterface
        public String getUserInfo() {
            // "" is returned when features are disabled, when logged out, or when building the
            // JSON fails.
            if (!enableFeatures) {
                return "";
            }

            if (!LoginManager.getInstance().isLogin(context)) {
                return "";
            }
            try {
                String result;
                AppHelper.getInstance().loadUserInfo(context);
                // MODE_MULTI_PROCESS from HONEYCOMB on reads preferences that another process of
                // the app may have written.
                SharedPreferences sPrefs = context.getSharedPreferences("USERINFO",
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? Context.MODE_PRIVATE : Context.MODE_MULTI_PROCESS);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("username", LoginManager.getInstance().getString(sPrefs, "USER_NAME"));
                jsonObject.put("nickname", LoginManager.getInstance().getString(sPrefs, CommonData.USER_NICKNAME));
                jsonObject.put("sex", LoginManager.getInstance().getInt(sPrefs, CommonData.USER_SEX));
                jsonObject.put("birthday", LoginManager.getInstance().getString(sPrefs, CommonData.USER_BIRTHDAY));
                jsonObject.put("city", LoginManager.getInstance().getString(sPrefs, CommonData.USER_CITY));
                jsonObject.put("job", LoginManager.getInstance().getString(sPrefs, CommonData.USER_JOB));
                // The icon field is a local file path built from the icon directory and the rid,
                // not image data; getHeadIcon returns the image itself.
                String path = UserIconUtil.getIconDir(context) + "usericon" + LoginManager.getInstance().getRid(context);
                jsonObject.put("icon", path);
                jsonObject.put("phonenumber", LoginManager.getInstance().getString(sPrefs, CommonData.USER_PHONENUMBER));
                jsonObject.put("rid", LoginManager.getInstance().getInt(sPrefs, "USER_ID"));
                result = jsonObject.toString();
                Log.d("AliWebViewActivity", "getUserInfo: jsonObject:" + jsonObject);
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "";
        }

        @JavascriptInterface
        public String getPhoneInfo() {
            String result;
            try {
                JSONObject jsonObject = new JSONObject();
                // Device identifiers are added only when features are enabled; channel, version
                // and build fields are always sent.
                if (enableFeatures) {
                    ConsultSession consultSession = ConsultSession.getInstance();
                    consultSession.init(context);
                    String uid = consultSession.getUid();
                    jsonObject.put("uid", uid == null ? "" : uid);
                    jsonObject.put("aid", DeviceUtils.getAndroidIdByMode(context, true));
                    jsonObject.put("imei", DeviceUtils.getImeiSelected(context));
                }
                jsonObject.put("chid", ChannelUtils.getMainChannel(context));
                jsonObject.put("subchid", ChannelUtils.getSubChannel(context));
                jsonObject.put("vercode", DualaidApkInfoUser.getApkVersion(context));
                jsonObject.put("vername", DualaidApkInfoUser.getApkVersionName(context));
                // The manufacturer is URL-encoded with "+" turned into "%20", so "Some Maker"
                // becomes "Some%20Maker".
                jsonObject.put("manufacturer", URLEncoder.encode(Build.MANUFACTURER,
                        "UTF-8").replaceAll("\\+", "%20"));
                jsonObject.put("model", Build.MODEL);
                jsonObject.put("product", Build.PRODUCT);
                jsonObject.put("api", Build.VERSION.SDK_INT);
                result = jsonObject.toString();
                Log.d("AliWebViewActivity", "getDeviceInfo: " + jsonObject.toString());
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @JavascriptInterface
        public String getStyle() {
            String color = LayoutLoader.getThemeSuffix();
            // "1" for the "_purple" theme suffix, "0" for any other theme.
            String result = "_purple".equals(color) ? "1" : "0";
            return result;
        }

        @JavascriptInterface
        public void backSelf() {
            Log.d("AliWebViewActivity", "backSelf");
            // The same routing as onBackPressed, so a page can close itself the way the back key
            // would.
            if (TextUtils.equals(from, "MyTicket")) {
                openMyTicket();
            } else {
                closePage();
            }
        }

        @JavascriptInterface
        public void shareToWeChat() {
            Log.d("AliWebViewActivity", "shareToWeChat");
            // Set first so the page reloads on return from the share target; the argument to share
            // selects the target activity by class name suffix.
            setHandleStatus(true);
            WeChatShareHelper.getInstance().init(AliWebViewActivity.this);

            //微信好友
            WeChatShareHelper.getInstance().share(AliWebViewActivity.this, ".ShareImgUI");
        }

        @JavascriptInterface
        public void shareToMobileQQ() {
            Log.d("AliWebViewActivity", "shareToMobileQQ");
            setHandleStatus(true);
            WeChatShareHelper.getInstance().init(AliWebViewActivity.this);

            //手机QQ好友
            WeChatShareHelper.getInstance().share(AliWebViewActivity.this, ".JumpActivity");
        }

        @JavascriptInterface
        public void jumpToOutApp(String url) {
            Log.d("AliWebViewActivity", "jumpToOutApp >>> " + url);
            // 如果是market链接，则需要主动去查找市场
            if (url.startsWith("market")) {
                openAppMarket(url);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                if (canHandleIntent(intent)) {
                    startActivity(intent);
                }
            }

        }

        // 跳转新春活动
        @JavascriptInterface
        public void accessToNewYearActivity() {
            Log.d("AliWebViewActivity", "accessToNewYearActivity");
            // The service is started with an explicit component in this package. A failure here
            // does not stop the navigation below.
            try {
                Intent cIntent = new Intent("com.galtenor.kxqp.action.new_year.statistics");
                cIntent.setComponent(new ComponentName(getPackageName(), SmtServService.class.getName()));
                startService(cIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // When opened from either tab screen named here, the page just closes; otherwise the
            // tab activity is started first, and the page stays open if that start throws.
            if (TextUtils.equals(from, "TabContentActivity") || TextUtils.equals(from, "ImgShowActivity")) {
                closePage();
            } else {
                try {
                    Intent intent1 = new Intent();
                    intent1.setClassName(context, "com.galtenor.kxqp.bitmap.ui.imp.TabContentActivityImp");
                    context.startActivity(intent1);
                    closePage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @JavascriptInterface
        public void DownloadNewApk(String url) {
            // The bridge thread cannot touch views, so the download goes through mHandler message
            // 101 and downloadApk runs on the main thread.
            mHandler.obtainMessage(101, url).sendToTarget();
            Log.d("AliWebViewActivity", "DownloadNewApk url = " + url);
        }

        @JavascriptInterface
        public void DownloadNewApk() {
            Log.d("AliWebViewActivity", "DownloadNewApk");
        }

        @JavascriptInterface
        public boolean HasNewVersion() {
            Log.d("AliWebViewActivity", "HasNewVersion = " + String.valueOf(hasNewVersion));
            return hasNewVersion.booleanValue();
        }

        @JavascriptInterface
        public int localVersionCode() {
            return DualaidApkInfoUser.getApkVersion(context);
        }

        @JavascriptInterface
        public String localVersionName() {
            return DualaidApkInfoUser.getApkVersionName(context);
        }

        @JavascriptInterface
        public String localPkgName() {
            return context.getPackageName();
        }

        @JavascriptInterface
        public boolean SystemIsChinese() {
            String current_lan = Locale.getDefault().getLanguage();
            if (current_lan != null) {
                Log.d("AliWebViewActivity", "current_lan = " + current_lan);
                // Only the language code "zh" counts as Chinese; a null language is treated as
                // Chinese.
                return current_lan.equals("zh");
            } else {
                return true;
            }
        }

        @JavascriptInterface
        public void startAppUI(int page) {
            startAppUI(page, null);
        }

        /**
         * @param page 1 app home
         *             2 individual center
         *             3 vip page
         *             4 member center page
         *             5 benefit task page
         */
        @JavascriptInterface
        public void startAppUI(int page, String ticketId) {
            Log.d("AliWebViewActivity", "startAppUI: ticketId = " + ticketId);
            // Set for every page number, including numbers outside 1 to 5 that open nothing, so
            // the page reloads on the next resume.
            setHandleStatus(true);
            switch (page) {
                case 1:
                    Intent intent1 = new Intent(context, MainActivity.class);
                    try {
                        startActivity(intent1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    Intent intent2 = new Intent();
                    try {
                        intent2.setComponent(new ComponentName(context,
                                "com.galtenor.kxqp.user.UserCenterActivity"));
                        startActivity(intent2);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    Intent intent3 = new Intent();
                    // The VIP target depends on app settings: the main screen on its VIP tab, the
                    // newer pay screen, or the plain main screen. Only this case finishes the web
                    // page, even when starting the target failed.
                    if (AppContextProvider.isVipInMainTab(context)) {
                        intent3.setComponent(new ComponentName(context, MainActivity.class));
                        intent3.putExtra("tab_type", 2);
                    } else if (AppContextProvider.useNewPayVip(context)) {
                        intent3.setComponent(new ComponentName(context, "com.galtenor.kxqp.pay.ali.NewPayVipActivity"));
                    } else {
                        intent3.setComponent(new ComponentName(context, MainActivity.class));
                    }
                    if (!TextUtils.isEmpty(ticketId) && !"null".equals(ticketId)) {
                        intent3.putExtra("ticketId", ticketId);
                    }

                    try {
                        startActivity(intent3);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    finish();
                    break;
                case 4:
                    Intent intent = new Intent(context, MainActivity.class);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 5:
                    Intent itemTask = new Intent(context, UserInfoTaskActivity.class);
                    try {
                        startActivity(itemTask);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }

        @JavascriptInterface
        public void goToPay() {
            Log.d("AliWebViewActivity", "goToPay: ");
            int subChId = DualaidApkInfoUser.getSubChId(context);
            boolean hasLogin = LoginManager.getInstance().isLogin(AliWebViewActivity.this);
            // 该渠道未登录时先跳转登录
            if (subChId == 52 && !hasLogin) {
                Intent intent1 = new Intent(context, ActivityCDLogin.class);
                startActivity(intent1);
                overridePendingTransition(R.anim.slide_left_in,
                        R.anim.slide_left_out);
                return;
            }
            final LoadingHelper loadingHelper = LoadingHelper.getInstance();
            loadingHelper.init(context);

            final PayCallbackManager pay = PayCallbackManager.getInstance();
            pay.setPayListener(new PayCallbackManager.PayListener() {
                @Override
                public void onPayDialogDismiss(final int dismissCode) {
                    // Dismiss code 4 arms the check in onResume; in every case the loading view is
                    // dismissed 3 seconds later if still showing.
                    if (dismissCode == 4) {
                        //需要检查从微信支付返回结果
                        needCheckResumePayResult = true;
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("AliWebViewActivity", "onPayDialogDismiss: " + dismissCode
                                    + ", show = " + (loadingHelper != null ? loadingHelper.isShowing() : null));
                            if (loadingHelper != null && loadingHelper.isShowing()) {
                                if (loadingHelper != null) {
                                    loadingHelper.dismiss();
                                }
                            }
                        }
                    }, 3000);
                }

                @Override
                public void onPayStart() {
                    Log.d("AliWebViewActivity", "payStart: ");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingHelper.show("loading");
                        }
                    });
                    // A 30 second limit stops the loading view from staying up if no pay result
                    // arrives.
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingHelper.dismiss();
                        }
                    }, 30000);
                }

                @Override
                public void onPayFinish(final Map<String, Object> map) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //隐藏加载进度
                            loadingHelper.dismiss();
                            Log.d("AliWebViewActivity", "payFinish: " + map);
                            try {
                                if (map == null) {
                                    return;
                                }
                                // A missing "type" entry fails when unboxed and is caught below,
                                // so the page gets no callback. retCode and isVip start at 0,
                                // which is what an unknown type reports.
                                int type = (int) map.get("type");
                                Object object = map.get("result");
                                int isVip = 0;
                                int retCode = 0;
                                Log.d("AliWebViewActivity", "payFinish: type = " + type
                                        + ", result = " + object);
                                // Type 1: "9000" gives callBackPay(1,1) and records the order,
                                // "6001" gives callBackPay(2,1), and any other result gives
                                // callBackPay(0,1).
                                if (type == 1) {
                                    if (TextUtils.equals(String.valueOf(object), "6001")) {
                                        isVip = 1;
                                        retCode = 2;
                                    } else if (TextUtils.equals(String.valueOf(object), "9000")) {
                                        isVip = 1;
                                        retCode = 1;
                                        if (currentOrder != null) {
                                            AesCrypto.onPaySuccess(currentOrder, context);
                                        }
                                    } else {
                                        isVip = 1;
                                    }
                                } else if (type == 2) {
                                    // Type 2 marks that a callback arrived, which stops onResume
                                    // from reporting an unknown result. "0" gives
                                    // callBackPay(1,2), "2" gives callBackPay(2,2), and "1" or
                                    // anything else gives callBackPay(0,2).
                                    hasWxPayCallBack = true;
                                    isVip = 2;
                                    if (TextUtils.equals(String.valueOf(object), "0")) {
                                        retCode = 1;
                                        if (currentOrder != null) {
                                            AesCrypto.onPaySuccess(currentOrder, context);
                                        }
                                    } else if (TextUtils.equals(String.valueOf(object), "1")) {

                                    } else if (TextUtils.equals(String.valueOf(object), "2")) {
                                        retCode = 2;
                                    } else {

                                    }
                                } else if (type == 3) {
                                    // Type 3 carries a JSON string; success gives retCode 1,
                                    // cancel or nothing gives 2, failure or an unknown status
                                    // gives 0. isVip stays 0.
                                    String result = (String) object;
                                    try {
                                        JSONObject jsonObject = new JSONObject(result);
                                        String payStatus = jsonObject.optString("payStatus");
                                        switch (payStatus) {
                                            case "JDP_PAY_CANCEL":
                                                retCode = 2;
                                                break;
                                            case "JDP_PAY_SUCCESS":
                                                retCode = 1;
                                                if (currentOrder != null) {
                                                    AesCrypto.onPaySuccess(currentOrder, context);
                                                }
                                                break;
                                            case "JDP_PAY_FAIL":
                                                retCode = 0;
                                                break;
                                            case "JDP_PAY_NOTHING":
                                                retCode = 2;
                                                break;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (type == 4) {
                                    // Type 4 always counts as success: callBackPay(1,3) and the
                                    // order is recorded.
                                    isVip = 3;
                                    retCode = 1;
                                    if (currentOrder != null) {
                                        AesCrypto.onPaySuccess(currentOrder, context);
                                    }
                                }
                                webView.loadUrl("javascript:callBackPay(" + retCode + "," + isVip + ")");
                            } catch (Exception e) {
                                e.printStackTrace();
                                Log.d("AliWebViewActivity", "payFinish: e = " + e.getMessage());
                            }
                        }
                    });
                }
            });
            // Cached orders are used when present. An empty cache, or "[]", triggers a network
            // request on an IO thread, and the first order of the decrypted answer is then paid on
            // the main thread.
            String orderInfo = AesCrypto.getOrderInfo(context);
            Log.d("AliWebViewActivity", "orderInfo = " + orderInfo);
            List<OrderInfo> orderList;
            if (TextUtils.isEmpty(orderInfo) || orderInfo.equalsIgnoreCase("[]")) {
                loadingHelper.show("loading");
                final ConsultSession instance = ConsultSession.getInstance();
                instance.init(context);
                ThreadUtils.executeIo(new Runnable() {
                    @Override
                    public void run() {
                        String result = instance.requestActivityOrder(1);
                        Log.d("AliWebViewActivity", "result = " + result);
                        // An empty server answer, or one equal to this fixed literal, counts as a
                        // server error; the loading view is removed and a toast is shown.
                        if (TextUtils.isEmpty(result)
                                || result.equalsIgnoreCase("YWc=")) {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    //隐藏加载进度
                                    loadingHelper.dismiss();
                                    ToastUtil.showText(context, ResourceUtils.getStringResource(context, "server_exception"));
                                }
                            });
                            return;
                        }
                        String decrypt = AesCrypto.decrypt(result, CommonData.AESKey, "utf-8");
                        Log.d("AliWebViewActivity", "run: decrypt = " + decrypt);
                        final List<OrderInfo> list = AesCrypto.parseOrders(decrypt, "activityOrder");
                        try {
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    //隐藏加载进度
                                    loadingHelper.dismiss();
                                    // An empty or unparsable order list only removes the loading
                                    // view; no payment starts and the page gets no callback.
                                    if (list != null && list.size() > 0) {
                                        currentOrder = list.get(0);
                                        pay.pay(AliWebViewActivity.this, currentOrder, mHandler, true, currentOrder.getPayType());
                                    }
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    //隐藏加载进度
                                    loadingHelper.dismiss();
                                    ToastUtil.showText(context, ResourceUtils.getStringResource(context, "server_exception"));
                                }
                            });
                        }
                    }
                });

            } else {
                orderList = AesCrypto.parseOrders(orderInfo, "activityOrder");
                if (orderList != null && orderList.size() > 0) {
                    currentOrder = orderList.get(0);
                    pay.pay(AliWebViewActivity.this, currentOrder, mHandler, true, currentOrder.getPayType());
                }
            }
        }

        @JavascriptInterface
        public String getHeadIcon() {
            // Returns "" when logged out or when the icon file cannot be decoded or read.
            // Otherwise it returns a JPEG data URI of the icon scaled to 200x200 at quality 50;
            // Base64.DEFAULT wraps the encoded text in lines.
            if (LoginManager.getInstance().isLogin(context)) {
                String uid = LoginManager.getInstance().getRid(context);
                String path = UserIconUtil.getIconDir(context) + "usericon" + uid;
                String ret;
                try {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    Bitmap bm = UserIconUtil.decodeBitmap(path, 200, 200);
                    bm.compress(Bitmap.CompressFormat.JPEG, 50, baos);
                    InputStream inputStream = new FileInputStream(path);
                    byte[] av = new byte[inputStream.available()];
                    inputStream.read(av);
                    inputStream.close();
                    byte[] ba = baos.toByteArray();
                    String json = Base64.encodeToString(ba, Base64.DEFAULT);
                    ret = "data:image/jpeg;base64," + json;
                    return ret;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return "";
        }

        @JavascriptInterface
        public String getComplaintPkg() {
            Log.d("AliWebViewActivity", "getComplaintPkg: mComPlaintPkg=" + complaintPkg);
            // Null when the "complaint_pkg" extra was absent.
            return complaintPkg;
        }

        @JavascriptInterface
        public String getApkName() {
            // Falls back to the "app_name" string resource when the package manager gives no
            // label.
            String name = AppHelper.getAppName(context, context.getPackageName());
            if (TextUtils.isEmpty(name)) {
                name = ResourceUtils.getStringResource(context, "app_name");
            }
            Log.d("AliWebViewActivity", "getApkName: appName=" + name);
            return name;
        }

        @JavascriptInterface
        public String checkNeedShowReward() {
            RewardAdUtil rewardAdUtil = RewardAdUtil.getInstance(context);
            boolean show = rewardAdUtil.checkNeedShowRewardAd();
            Log.d("AliWebViewActivity", "checkNeedShowReward: b = " + show);
            // Returned as the string "true" or "false".
            return new Boolean(show).toString();
        }

        @JavascriptInterface
        public void showReward() {
            Log.d("AliWebViewActivity", "showReward: ");
            final RewardAdUtil rewardAdUtil = RewardAdUtil.getInstance(context);
            boolean show = rewardAdUtil.checkNeedShowRewardAd();
            // When no ad is due, the page is told at once; otherwise a statistic is recorded and
            // the free-trial flow runs on the main thread, answering the page when it completes.
            if (!show) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        rewardCallbackToWeb();
                    }
                });
                return;
            }
            RewardAdUtil.getInstance(context).statistic(3, 10);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    rewardAdUtil.checkToFreeTrial(AliWebViewActivity.this, 3, new RewardAdUtil.FreeTrialCallback() {
                        @Override
                        public void onComplete2() {
                            super.onComplete2();
                            rewardCallbackToWeb();
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void shareContentToWx(String html) {
            Log.d("AliWebViewActivity", "shareContentToWx: " + html);
            shareToWx(html);
        }

        @JavascriptInterface
        public boolean checkInstallPkg(String pkg) {
            Log.d("AliWebViewActivity", "checkInstallPkg: " + pkg);
            PackageManager pm = getPackageManager();
            Intent data = pm.getLaunchIntentForPackage(pkg);
            boolean b = data != null;
            return b;
        }

        @JavascriptInterface
        public void startLauncherActivityWithPkg(String pkg) {
            Log.d("AliWebViewActivity", "checkInstallPkg: " + pkg);
            PackageManager pm = getPackageManager();
            Intent data = pm.getLaunchIntentForPackage(pkg);
            if (data != null) {
                data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(data);
            }
        }

        @JavascriptInterface
        public int getInstallPkgVersion(String pkg) {
            Log.d("AliWebViewActivity", "getInstallPkgVersion: " + pkg);
            PackageManager pm = getPackageManager();
            // 0 means the package has no launch intent or its info could not be read; otherwise it
            // is its versionCode.
            if (pm.getLaunchIntentForPackage(pkg) != null) {
                try {
                    PackageInfo packageInfo = pm.getPackageInfo(pkg, 0);
                    return packageInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                    return 0;
                } catch (Exception e) {
                    e.printStackTrace();
                    return 0;
                }
            }
            return 0;
        }

        @JavascriptInterface
        public void statistic(int type) {
            // Only type 1 is recorded; every other value is ignored.
            if (type == 1) {
                RewardAdUtil.getInstance(context).statisticForNewUser(3, 17);
            }
        }

        /**
         * @return 支持的页面编号，用;分割，如1;2;3;4;5
         */
        @JavascriptInterface
        public String getSupportAppUI() {
            // Must list exactly the page numbers handled by startAppUI so the page never requests
            // one that opens nothing.
            return "1;2;3;4;5";
        }

    }

    public String encodeUrl(String url) {
        if (!TextUtils.isEmpty(url)
                && !url.contains(URLEncoder.encode("//"))) {
            return URLEncoder.encode(url);
        } else {
            return url;
        }
    }

}
