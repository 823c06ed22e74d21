package com.galtenor.kxqp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.galtenor.kxqp.main.R;
import com.galtenor.kxqp.user.UserInfoTaskActivity;
import com.mibelor.masteraid.ShareActivity;
import com.mibelor.masteraid.common.PrefsHelper;
import com.sollevia.daclouddual.main.MainActivity;
import com.sollevia.daclouddual.main.NewProcess;
import com.sollevia.daclouddual.main.application.MainApplication;
import com.sollevia.daclouddual.main.mine.MeTab;
import com.sollevia.stubserver.ApiStubServer;
import com.sollevia.user.account.ActivityCDLogin;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;

/**
 * The H5 screen started by intent: it loads its page, and the page's bridge "android" does its
 * jobs (user and phone info, pay, screens, the local ABI); then the rules those jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AliWebViewTest {
    private static final String PAGE = "https://h5.appservice.example/signH5?x=1";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        NewProcess.start();
        // The app's repositories read it; MainApplication.onCreate sets it in the program.
        MainApplication.instance = app;
        // The privacy prompt agreed, as the splash screen saves it.
        app.getSharedPreferences("hello", Context.MODE_PRIVATE).edit().putBoolean("hasAgree", true).commit();
    }

    private <T extends AliWebViewActivity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(app, type)).setup().get();
    }

    private static Object bridge(AliWebViewActivity activity) {
        WebView webView = activity.findViewById(R.id.wv_ali);
        return shadowOf(webView).getJavascriptInterface("android");
    }

    private static Object call(Object bridge, String method, Object... args) throws Exception {
        for (java.lang.reflect.Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length
                    && m.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                return m.invoke(bridge, args);
            }
        }
        throw new NoSuchMethodException(method);
    }

    private static String lastUrl(AliWebViewActivity activity) {
        ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.wv_ali));
        return web.getLastLoadedUrl();
    }

    @Test
    public void opensThePageAndAnswersThePageAboutUserPhoneAndAbi() throws Exception {
        AliWebViewActivity activity = open(AliWebViewActivity.class, new Intent().putExtra("click_url", PAGE));
        assertEquals(PAGE, lastUrl(activity));
        Object bridge = bridge(activity);

        assertEquals("false", call(bridge, "getLoginStatus"));
        assertEquals("", call(bridge, "getUserInfo"));
        JSONObject phone = new JSONObject((String) call(bridge, "getPhoneInfo"));
        assertEquals(Build.MODEL, phone.getString("model"));
        assertEquals(Build.VERSION.SDK_INT, phone.getInt("api"));
        assertTrue(phone.has("uid"));
        assertEquals("1;2;3;4;5", call(bridge, "getSupportAppUI"));
        // The ABI manager answers for this process.
        assertEquals(android.os.Process.is64Bit() ? "64" : "32", call(bridge, "getLocalAbi"));

        // Only the app's own pages get the bridge: not a link followed to another site, nor a
        // screen opened on one.
        WebView webView = activity.findViewById(R.id.wv_ali);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://news.example.org/a");
        assertNull(bridge(activity));
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, PAGE);
        assertNotNull(bridge(activity));
        assertNull(bridge(open(AliWebViewActivity.class, new Intent().putExtra("click_url", "https://news.example.org/a"))));
    }

    @Test
    public void payFromThePageEndsUnpaidUnlessThePaySdkPays() throws Exception {
        PrefsHelper.putString(app, "vip_order", "orders",
                "{\"activityOrder\":[{\"orderid\":\"o1\",\"paytype\":1,\"price\":6,\"sign\":\"s\"}]}");
        AliWebViewActivity activity = open(AliWebViewActivity.class, new Intent().putExtra("click_url", PAGE));
        Object bridge = bridge(activity);

        call(bridge, "goToPay");
        assertEquals("javascript:callBackPay(2,1)", awaitNextUrl(activity, PAGE));
        assertEquals("false", call(bridge, "isVip"));

        PayTask.payNextOrder();
        call(bridge, "goToPay");
        assertEquals("javascript:callBackPay(1,1)", awaitNextUrl(activity, "javascript:callBackPay(2,1)"));
        assertEquals("true", call(bridge, "isVip"));
    }

    @Test
    public void withNoSavedOrderThePayAsksTheServerAndSaysWhenItOffersNone() throws Exception {
        ApiStubServer server = ApiStubServer.start();
        try {
            AliWebViewActivity activity = open(AliWebViewActivity.class, new Intent().putExtra("click_url", PAGE));
            call(bridge(activity), "goToPay");
            for (int i = 0; i < 300 && ShadowToast.getLatestToast() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(app.getString(R.string.server_exception), ShadowToast.getTextOfLatestToast());
            assertEquals(PAGE, lastUrl(activity));
        } finally {
            server.stop();
        }
    }

    /** The page's next url after the one it last loaded (pay and sign answer on other threads). */
    private static String awaitNextUrl(AliWebViewActivity activity, String before) throws InterruptedException {
        for (int i = 0; i < 300 && lastUrl(activity).equals(before); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return lastUrl(activity);
    }

    @Test
    public void theSignPageSendsANewUserToSignInAndThenLoadsItsJumpWithTheUsersTokenAndGetsTheirPhone() throws Exception {
        ApiStubServer server = ApiStubServer.start();
        ApiStubServer.User user = new ApiStubServer.User();
        user.rid = 2001;
        user.phone = "13800132001";
        user.pwd = "abc123";
        server.store().users.put(user.rid, user);
        try {
            org.robolectric.android.controller.ActivityController<AliWebViewActivity> page = Robolectric.buildActivity(
                    AliWebViewActivity.class, new Intent(app, AliWebViewActivity.class)
                            .putExtra("click_url", PAGE).putExtra("from", "sign")).setup();
            call(bridge(page.get()), "toLoginUI", "https://h5.appservice.example/jump?token=");
            ActivityCDLogin login = MeTab.next(page.get(), ActivityCDLogin.class);
            MeTab.logIn(login, user.phone, "wrong1");
            MeTab.waitFor(() -> app.getString(com.galtenor.account.module.R.string.account_check_account_pwd)
                    .equals(ShadowToast.getTextOfLatestToast()));
            MeTab.logIn(login, user.phone, user.pwd);
            MeTab.waitFor(login::isFinishing);
            page.pause().resume();
            // The token that this login was handed.
            assertEquals("https://h5.appservice.example/jump?token=" + user.token, awaitNextUrl(page.get(), PAGE));
            JSONObject info = new JSONObject((String) call(bridge(page.get()), "getUserInfo"));
            assertEquals(user.phone, info.getString("phonenumber"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void onTheM6NoteThePageOpensInPayWebView() throws Exception {
        ShadowBuild.setModel("M6 Note");
        AliWebViewActivity first = open(AliWebViewActivity.class, new Intent().putExtra("click_url", PAGE));
        assertTrue(first.isFinishing());
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(PayWebViewActivity.class.getName(), next.getComponent().getClassName());

        PayWebViewActivity activity = Robolectric.buildActivity(PayWebViewActivity.class, next).setup().get();
        assertEquals(PAGE, lastUrl(activity));
        assertEquals("false", call(bridge(activity), "getLoginStatus"));
    }

    @Test
    public void anApkLinkIsDownloadedAndHandedToTheInstaller() throws Exception {
        byte[] apk = "not really an apk".getBytes();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/game.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
            AliWebViewActivity activity = open(AliWebViewActivity.class,
                    new Intent().putExtra("click_url", url).putExtra("type", "apk"));
            assertTrue(activity.isFinishing());
            Intent install = null;
            for (int i = 0; i < 300 && install == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && Intent.ACTION_VIEW.equals(next.getAction())) {
                    install = next;
                }
            }
            assertEquals("application/vnd.android.package-archive", install.getType());
            File saved = new File(app.getExternalFilesDir("Download"), "game.apk");
            assertEquals(apk.length, saved.length());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void sharesFromThePageThroughTheShareSheetOrWeChat() throws Exception {
        AliWebViewActivity activity = open(AliWebViewActivity.class, new Intent().putExtra("click_url", PAGE));
        Object bridge = bridge(activity);
        call(bridge, "toShareUI", "http://share.example/a");
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        ShareActivity sheet = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
        Intent chooser = shadowOf(sheet).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://share.example/a", send.getStringExtra(Intent.EXTRA_TEXT));

        // WeChat is not installed here: the page's WeChat share says so.
        call(bridge, "shareToWeChat");
        assertEquals(app.getString(R.string.not_install_wechat), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startAppUiOpensTheAskedScreen() throws Exception {
        AliWebViewActivity activity = open(AliWebViewActivity.class, new Intent().putExtra("click_url", PAGE));
        Object bridge = bridge(activity);
        call(bridge, "startAppUI", 1);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        call(bridge, "startAppUI", 5);
        assertEquals(UserInfoTaskActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutTheUsersAgreementThePageGetsNoIdsNorVip() throws Exception {
        app.getSharedPreferences("hello", Context.MODE_PRIVATE).edit().putBoolean("hasAgree", false).commit();
        PrefsHelper.putBoolean(app, "vip_order", "paid", true);
        AliWebViewActivity activity = open(AliWebViewActivity.class, new Intent().putExtra("click_url", PAGE));
        Object bridge = bridge(activity);
        assertFalse(new JSONObject((String) call(bridge, "getPhoneInfo")).has("uid"));
        assertEquals("false", call(bridge, "isVip"));
    }

    @Test
    public void anInvalidLinkClosesTheScreen() {
        AliWebViewActivity activity = open(AliWebViewActivity.class, new Intent().putExtra("click_url", "not a url"));
        assertTrue(activity.isFinishing());
    }
}
