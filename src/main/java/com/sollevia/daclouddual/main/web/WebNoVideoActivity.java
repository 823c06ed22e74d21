/*
 * Shows one web page in a WebView with a title bar and back button, launched through start with a
 * url and a title extra. initData first configures the WebView, registers a JavaScript bridge
 * named "android" and loads the url, finishing the activity if no url was passed. The
 * WebViewClient records each started page's url in pageUrl. The bridge's getPhoneInfo answers only
 * while that page matches the start url's host, as checked by isStartPage. Back presses and the
 * back icon walk the WebView history before closing, and onDestroy tears the WebView down.
 */
package com.sollevia.daclouddual.main.web;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galtenor.kxqp.common.util.ChannelUtils;
import com.galtenor.kxqp.common.util.DeviceUtils;
import com.sollevia.databinding.BR;
import com.sollevia.app.R;
import com.sollevia.databinding2.ActivityWebviewNoVideoBinding;
import com.sollevia.base.base.viewmodel.BaseViewModel;
import com.sollevia.daclouddual.main.base.BaseMainActivity;
import com.sollevia.daclouddual.main.switcher.LogUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

public class WebNoVideoActivity extends BaseMainActivity<BaseViewModel, ActivityWebviewNoVideoBinding> {
    private String url;
    /**
     * Written from WebViewClient callbacks and read by bridge methods, which WebView invokes on
     * its own background thread, hence volatile.
     */
    private volatile String pageUrl;

    /**
     * Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so the flag
     * is added only in that case.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebNoVideoActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Must run before anything reads this.url; an empty or missing url finishes the activity, but
     * the rest of initData still runs.
     */
    private void initWebView() {
        this.url = this.getUrl();
        if (TextUtils.isEmpty(this.url)) {
            this.finish();
            return;
        }

        WebSettings webSettings = ((ActivityWebviewNoVideoBinding) this.binding).wvContent.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(true);
        // Cached copies are used whenever present, even if expired; the network is hit only on a
        // cache miss.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(false);
        }

        // Registered before loadUrl so the bridge object exists for the first page.
        this.addJsInterface();
        ((ActivityWebviewNoVideoBinding) this.binding).wvContent.loadUrl(this.url);
        ((ActivityWebviewNoVideoBinding) this.binding).wvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Keeps the latest navigation target, including redirects, for isStartPage.
                WebNoVideoActivity.this.pageUrl = url;
                super.onPageStarted(view, url, favicon);
            }
        });
        ((ActivityWebviewNoVideoBinding) this.binding).wvContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Once the page reports its own title, it replaces the title passed in the intent.
                if (WebNoVideoActivity.this.url != null) {
                    ((ActivityWebviewNoVideoBinding) WebNoVideoActivity.this.binding).tvTitle.setText(title);
                }

            }
        });
    }

    private String getUrl() {
        Intent intent = this.getIntent();
        return intent.getStringExtra("url");
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_webview_no_video;
    }

    public void onPreCreate(Bundle savedInstanceState) {
    }

    /**
     * Runs initWebView first because it sets this.url, which the title check below depends on.
     */
    @Override
    public void initData(Bundle savedInstanceState) {
        this.initWebView();
        Intent intent = this.getIntent();
        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(this.url)) {
            ((ActivityWebviewNoVideoBinding) this.binding).tvTitle.setText(title);
        }

        ((ActivityWebviewNoVideoBinding) this.binding).ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebNoVideoActivity.this.goBackOrFinish();
            }
        });
    }

    @Override
    public boolean useImmersiveStatusBar() {
        return true;
    }

    @Override
    public boolean isLightStatusBar() {
        return true;
    }

    @Override
    public int getVariableId() {
        return BR.toolbarId;
    }

    /**
     * Detaches the clients and disables scripts before destroy so the WebView stops calling back
     * into this activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (((ActivityWebviewNoVideoBinding) this.binding).wvContent != null) {
            ((ActivityWebviewNoVideoBinding) this.binding).wvContent.getSettings().setJavaScriptEnabled(false);
            ((ActivityWebviewNoVideoBinding) this.binding).wvContent.clearCache(true);
            ((ActivityWebviewNoVideoBinding) this.binding).wvContent.setWebChromeClient(null);
            ((ActivityWebviewNoVideoBinding) this.binding).wvContent.setWebViewClient(null);
            ((ActivityWebviewNoVideoBinding) this.binding).wvContent.setVisibility(View.GONE);
            ((ActivityWebviewNoVideoBinding) this.binding).wvContent.removeAllViews();
            ((ActivityWebviewNoVideoBinding) this.binding).wvContent.destroy();
        }

    }

    /**
     * For key code 4, hides the keyboard and steps back in the WebView history or closes the
     * activity; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == 4) {
            hideKeyboard(this);
            return this.goBackOrFinish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Returns true when the WebView went back a page, and false after finishing the activity.
     */
    private boolean goBackOrFinish() {
        boolean canGoBack = ((ActivityWebviewNoVideoBinding) this.binding).wvContent.canGoBack();
        if (canGoBack) {
            ((ActivityWebviewNoVideoBinding) this.binding).wvContent.goBack();
            return true;
        } else {
            this.finish();
            return false;
        }
    }

    private void addJsInterface() {
        ((ActivityWebviewNoVideoBinding) this.binding).wvContent.addJavascriptInterface(this.new WebJsInterface(), "android");
    }

    private boolean isStartPage() {
        String page = this.pageUrl;
        if (page == null || this.url == null) {
            return false;
        }
        Uri current = Uri.parse(page);
        Uri start = Uri.parse(this.url);
        String host = current.getHost();
        String scheme = current.getScheme();
        return host != null && host.equalsIgnoreCase(start.getHost())
                && scheme != null && (scheme.equalsIgnoreCase(start.getScheme()) || "https".equalsIgnoreCase(scheme));
    }

    /**
     * Exposed to page scripts as window.android; only methods annotated with JavascriptInterface
     * are callable.
     */
    class WebJsInterface {

        /**
         * Returns a JSON string of device and channel fields, or "" when the page is not on the
         * start host or any lookup throws.
         */
        @JavascriptInterface
        public String getPhoneInfo() {
            if (!WebNoVideoActivity.this.isStartPage()) {
                return "";
            }
            try {
                JSONObject object = new JSONObject();
                object.put("aid", DeviceUtils.getDeviceIdentifier(WebNoVideoActivity.this));
                object.put("imei", DeviceUtils.getImei(WebNoVideoActivity.this, false));
                object.put("chid", ChannelUtils.getMainChannel(WebNoVideoActivity.this));
                object.put("subchid", ChannelUtils.getSubChannel(WebNoVideoActivity.this));
                object.put("vercode", ChannelUtils.getVersionCode(WebNoVideoActivity.this));
                object.put("vername", ChannelUtils.getVersionName(WebNoVideoActivity.this));
                // URLEncoder turns spaces into +, so they are rewritten to %20; for example "Foo
                // Bar" becomes "Foo%20Bar".
                object.put("manufacturer", URLEncoder.encode(Build.MANUFACTURER, "UTF-8").replaceAll("\\+", "%20"));
                object.put("model", Build.MODEL);
                object.put("product", Build.PRODUCT);
                object.put("api", Build.VERSION.SDK_INT);
                LogUtil.logDebug("WebNoVideoActivity", "getDeviceInfo: " + object.toString());
                return object.toString();
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        /**
         * Returns a fixed app name string regardless of the page.
         */
        @JavascriptInterface
        public String getApkName() {
            return "云多开分身";
        }
    }
}
