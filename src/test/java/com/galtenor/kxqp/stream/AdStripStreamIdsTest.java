package com.galtenor.kxqp.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.app.content.avds.banner.view.ViewPollingLayout;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.galtenor.kxqp.avds.AvdSplashCallBack;
import com.galtenor.kxqp.avds.AvdsFactory;
import com.galtenor.kxqp.avds.Avds_TongjiData;
import com.galtenor.kxqp.avds.SplashAvd;
import com.galtenor.kxqp.info.DualaidApkInfoUser;
import com.galtenor.kxqp.stream.bean.StreamInfoBean;
import com.galtenor.kxqp.stream.impl.NewsCallBackChild;
import com.galtenor.kxqp.stream.impl.StreamAd;
import com.galtenor.kxqp.stream.util.StreamFactory;
import com.galtenor.kxqp.stream.util.StreamManagerNew;
import com.galtenor.kxqp.umeng.util.UMengBannerAd;
import com.galtenor.kxqp.umeng.util.UMengFactory;
import com.galtenor.kxqp.umeng.util.UMengFeedAd;
import com.galtenor.kxqp.umeng.util.UmengUtil;
import com.sollevia.clouds.uuid.UUIDHelper;
import com.sollevia.clouds.uuid.http.request.UUIDRequest;
import com.sollevia.daclouddual.main.NewProcess;
import com.sollevia.stubserver.ApiStubServer;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;
import com.umeng.union.UMUnionSdk;
import com.zm.oaid.OAIDHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The other version's non-standard ad strip, news stream, and analytics and device ids, each from
 * its caller against the stand-ins (server, Umeng, MSA OAID).
 */
@RunWith(RobolectricTestRunner.class)
public class AdStripStreamIdsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiStubServer server;

    @Before
    public void setUp() throws ReflectiveOperationException {
        NewProcess.start();
        server = ApiStubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
        MdidSdkHelper.supplier = null;
        UMUnionSdk.fill = true;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void deviceUuidIsPulledFromTheServerAndThenServedFromTheCache() throws Exception {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "8f3a2b1c9d7e6f50");
        DualaidApkInfoUser.pullUUIdFromServer(app);
        await(() -> !DualaidApkInfoUser.getUUId(app).isEmpty());
        assertEquals("uuid-1", DualaidApkInfoUser.getUUId(app));
        assertEquals(1, server.uuids.size());

        // A cached uuid is returned without asking again. A blank or all-zero android id is
        // replaced by one id generated for the install, which is reported to the server.
        assertEquals("uuid-1", UUIDHelper.getUUID2(app, builder -> builder.setAndId("0000").build()).uuid());
        assertEquals("uuid-1", UUIDHelper.getUUID2(app, UUIDRequest.Builder::build).uuid());
        assertEquals(1, server.uuids.size());
        await(() -> server.uuidUpdates.size() == 2);
        String aid = server.uuidUpdates.get(0).get("andId").getAsString();
        assertTrue(aid, aid.matches("\\d{14,15}"));
        assertEquals(aid, server.uuidUpdates.get(1).get("andId").getAsString());

        // An oaid that was blank before is sent in an update once it is there.
        UUIDHelper.getUUID2(app, builder -> builder.setAndId("8f3a2b1c9d7e6f50").setOaid("oaid-1").build());
        await(() -> server.uuidUpdates.size() == 3);
        assertEquals("oaid-1", server.uuidUpdates.get(2).get("oaid").getAsString());
    }

    @Test
    public void stripPagesLoopThroughTheAdsWithOneDotEach() {
        ViewPollingLayout strip = new ViewPollingLayout(app);
        List<View> ads = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c"}) {
            TextView ad = new TextView(app);
            ad.setText(name);
            ads.add(ad);
        }
        strip.setPageDelay(0, 3000);
        strip.setData(ads);
        // The pager holds a copy of the last ad before the first and of the first after the last,
        // and starts on the first real ad with its dot selected.
        RecyclerView.Adapter<?> pages = strip.getViewPager2().getAdapter();
        assertEquals(5, pages.getItemCount());
        assertEquals(1, strip.getViewPager2().getCurrentItem());
        assertEquals(3, strip.getDotLayout().getChildCount());
        assertTrue(strip.getDotLayout().getChildAt(0).isSelected());
        assertEquals(3, strip.getViewList().size());

        // A single ad stays still: no copies, no dots. No ad hides the strip.
        strip.setData(new ArrayList<>(ads.subList(0, 1)));
        assertEquals(1, pages.getItemCount());
        assertEquals(0, strip.getDotLayout().getChildCount());
        strip.setData(new ArrayList<>());
        assertEquals(View.GONE, strip.getVisibility());
    }

    @Test
    public void newsStreamListsTheServersItemsWithTheAdSecond() throws Exception {
        List<StreamInfoBean> news = new ArrayList<>();
        new StreamManagerNew().getStreamList(app, StreamFactory.JRTT, 102, new NewsCallBackChild() {
            @Override
            public void onGetNews(List<?> list, StreamAd streamAd) {
                for (Object item : list) {
                    news.add((StreamInfoBean) item);
                }
            }

            @Override
            public void onLoadMore(List<?> ads) {
            }

            @Override
            public void onLoadMoreFailed() {
            }

            @Override
            public void onStreamRequest(int type, int requestCount) {
            }

            @Override
            public void onClick(boolean hasAd) {
            }

            @Override
            public void onExposure(boolean hasAd) {
            }

            @Override
            public void onError(StreamAd streamAd, String errorCode) {
            }

            @Override
            public void onErrorCode(String errorCode) {
            }

            @Override
            public void onError(String errorCode) {
            }

            @Override
            public void onUseCache(StreamAd streamAd, int id) {
            }

            @Override
            public void onFailAndUseCache(StreamAd streamAd) {
            }

            @Override
            public void onGetSuccess(StreamAd streamAd, int id) {
            }

            @Override
            public void onGet(StreamAd streamAd, int plat) {
            }

            @Override
            public void onClick(StreamAd streamAd, int plat) {
            }
        });
        await(() -> news.size() == 4);
        // Channel 102 is the hot-news category; of every four items the second is the ad.
        assertTrue(server.streamRequests.get(0).contains("&category=news_hot&"));
        List<String> titles = new ArrayList<>();
        for (StreamInfoBean item : news) {
            titles.add(item.getTitle() + (item.isAd() ? " (ad)" : ""));
        }
        assertEquals("[News one, An ad (ad), News two, News three]", titles.toString());
        // A single cover image in cover mode 1 is shown big.
        assertTrue(news.get(0).isBigPic());
        assertEquals("http://127.0.0.1/1.png", news.get(0).getImgUrl());
    }

    @Test
    public void oaidArrivesThroughTheMsaListenerOnlyOnASupportedDevice() {
        List<String> got = new ArrayList<>();
        assertEquals(MdidSdkHelper.INIT_ERROR_DEVICE_NOSUPPORT,
                OAIDHelper.callFromReflect(app, (supported, oaid) -> got.add(oaid)));
        assertTrue(got.isEmpty());

        MdidSdkHelper.supplier = () -> "oaid-1";
        assertEquals(MdidSdkHelper.INIT_INFO_RESULT_OK,
                OAIDHelper.callFromReflect(app, (supported, oaid) -> got.add(supported + ":" + oaid)));
        assertEquals("[true:oaid-1]", got.toString());
    }

    /** The app's own store of the id: the SDK's native library loads, then its listener answers. */
    @Test
    public void theAppKeepsTheOaidTheMsaSdkGives() throws Exception {
        java.lang.reflect.Field cached = DualaidApkInfoUser.class.getDeclaredField("sOAID");
        cached.setAccessible(true);
        cached.set(null, null);
        MdidSdkHelper.supplier = () -> "oaid-2";
        DualaidApkInfoUser.setOAID(app);
        await(() -> "oaid-2".equals(DualaidApkInfoUser.getOAID(app)));
    }

    @Test
    public void umengStartsWithTheAppKeyAndItsSplashRequestGetsASplashAd() {
        UmengUtil.init(app, "ch1");
        assertTrue(UMConfigure.initialized);
        assertTrue(UMConfigure.policyGranted);
        assertEquals("ch1", UMConfigure.channel);

        UMengFactory factory = UMengFactory.getInstance(app);
        factory.initSdk(app);
        assertEquals(UMengFactory.APP_KEY, PushAgent.appKey);
        assertTrue(UMUnionSdk.inited);

        SplashAvd splash = factory.getAD(AvdsFactory.ADTYPE_SPLASH);
        FrameLayout container = new FrameLayout(app);
        List<String> events = new ArrayList<>();
        AvdSplashCallBack callBack = new AvdSplashCallBack() {
            @Override
            public void onAdDismissed() {
            }

            @Override
            public void onAdLoaded(ViewGroup viewGroup, Avds_TongjiData data) {
                events.add("loaded");
                assertSame(container, viewGroup);
            }

            @Override
            public void onAdclick(Avds_TongjiData tongjiData) {
            }

            @Override
            public void onError(String error, int type) {
                events.add("error " + type);
            }
        };
        splash.applySplashAd(app, callBack, container);
        assertEquals("[loaded]", events.toString());
        assertEquals("UMeng splash ad", ((TextView) container.getChildAt(0)).getText().toString());

        // No fill: the splash reports the failure and the container stays empty.
        UMUnionSdk.fill = false;
        FrameLayout empty = new FrameLayout(app);
        factory.<SplashAvd>getAD(AvdsFactory.ADTYPE_SPLASH).applySplashAd(app, callBack, empty);
        assertEquals("[loaded, error " + AvdsFactory.ADTYPE_SPLASH + "]", events.toString());
        assertEquals(0, empty.getChildCount());
    }

    @Test
    public void umengFactoryMapsEachAdTypeToItsOwnAd() {
        UMengFactory factory = UMengFactory.getInstance(app);
        assertTrue(factory.getAD(AvdsFactory.ADTYPE_BANNER) instanceof UMengBannerAd);
        assertTrue(factory.getAD(AvdsFactory.ADTYPE_NATIVELIST) instanceof UMengFeedAd);
        assertFalse(factory.getAD(AvdsFactory.ADTYPE_NATIVE) instanceof SplashAvd);
        assertNull(factory.getAD(AvdsFactory.ADTYPE_REWARD));
    }
}
