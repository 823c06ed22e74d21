package com.android.app.content.avds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.galtenor.kxqp.avds.AdConfigUtil;
import com.galtenor.kxqp.avds.InitFactory;
import com.google.gson.JsonParser;
import com.mibelor.masteraid.common.ActivityStackHelper;
import com.sollevia.daclouddual.main.NewProcess;
import com.sollevia.stubserver.ApiStubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The ad config pulled by AdNewConfigUtil.loadAdConfig from the stand-in server, and the
 * JD ad's launch statistic.
 */
@RunWith(RobolectricTestRunner.class)
public class AdNewConfigTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        NewProcess.start();
        // The engine's process-wide state, as a new start of the process has it.
        clear(AdConfigUtil.class, "sAdConfigUtil", null);
        clear(ActivityStackHelper.class, "tracking", false);
        server = ApiStubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void clear(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Test
    public void loadAdConfigTakesTheSlotsAndTheStrategyFromTheServer() throws InterruptedException {
        server.store().adSwitchXml = "<adsw><sp/><sl pos=\"3\" con=\"17\" time=\"5\"/></adsw>";
        server.store().adStrategy = JsonParser.parseString("{switch:1,config_time_out:5000,parallel_num:1,"
                + "insert:{short:[[{adPlat:17,adId:'i1',price:100,out_time:3000}]]}}").getAsJsonObject();
        CountDownLatch pulled = new CountDownLatch(2);
        AdNewConfigUtil.loadAdConfig(new AdNewConfigUtil.LoadAdConfigCallBack() {
            @Override public void pullNewAdConfigCallBack() { pulled.countDown(); }
            @Override public void pullNewSplashConfigFromServerCallBack() { pulled.countDown(); }
        });
        assertTrue(pulled.await(30, TimeUnit.SECONDS));

        assertEquals(17, app.getSharedPreferences(InitFactory.ADSP_NAME, Context.MODE_PRIVATE).getInt("sl_3con", -1));
        assertTrue(AdConfigUtil.getInstance().getParallelStrategyBean(app).isEnable());
    }

    private ActivityController<Activity> screenWithJd() {
        PackageInfo jd = new PackageInfo();
        jd.packageName = "com.jingdong.app.mall";
        shadowOf(app.getPackageManager()).installPackage(jd);
        return Robolectric.buildActivity(Activity.class).setup();
    }

    /** The params of the one JD launch report (event 129000) sent so far, or null. */
    private JSONObject jdReport() throws Exception {
        JSONObject params = null;
        for (Object value : app.getSharedPreferences("event_report", Context.MODE_PRIVATE).getAll().values()) {
            JSONObject json = new JSONObject((String) value);
            if (json.optInt("eventId") == 129000) {
                assertNull("one report a click", params);
                params = new JSONObject(json.getString("params"));
            }
        }
        return params;
    }

    @Test
    public void jdAdLaunchedAndBackIsReportedOnce() throws Exception {
        ActivityController<Activity> screen = screenWithJd();
        JDAdAwakeStatisticUtil.INSTANCE.click(screen.get(), 79, "jd-1");
        screen.pause().stop();
        assertTrue("kept in case the process dies meanwhile",
                app.getSharedPreferences("adConfig", Context.MODE_PRIVATE).contains("jd_ad_click_info"));
        assertNull(jdReport());
        screen.start().resume();

        JSONObject params = jdReport();
        assertEquals("jd-1", params.getString("key_id"));
        assertEquals(1, params.getInt("key_jd_install"));
        assertEquals(1, params.getInt("key_is_awake"));
        assertFalse(app.getSharedPreferences("adConfig", Context.MODE_PRIVATE).contains("jd_ad_click_info"));
    }

    @Test
    public void jdAdNotLeftForWithinThreeSecondsCountsAsNotLaunched() throws Exception {
        ActivityController<Activity> screen = screenWithJd();
        JDAdAwakeStatisticUtil.INSTANCE.click(screen.get(), 70, "jd-2");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(jdReport());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, jdReport().getInt("key_is_awake"));

        // a later return from elsewhere reports nothing more
        screen.pause().stop().start().resume();
        assertEquals("jd-2", jdReport().getString("key_id"));
    }
}
