package com.galtenor.kxqp.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.galtenor.kxqp.avds.AdConfigUtil;
import com.galtenor.kxqp.avds.InitFactory;
import com.galtenor.kxqp.avds.guangdiantongnew.GdtnewFactory;
import com.galtenor.kxqp.avds.standin.StandInAdFactory;
import com.galtenor.kxqp.info.DualaidApkInfoUser;
import com.galtenor.kxqp.ui.DummyActivity3;
import com.mibelor.masteraid.GameLaunchActivity;
import com.sollevia.daclouddual.main.NewProcess;
import com.google.gson.JsonParser;
import com.sollevia.stubserver.ApiStubServer;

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
import java.util.Map;

/**
 * The splash screen's ad as the ad config from the stand-in server sets it up,
 * and the config's rules.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        NewProcess.start();
        StandInAdFactory.reset();
        // The engine's process-wide state, as a new start of the process has it.
        clear(AdConfigUtil.class, "sAdConfigUtil");
        clear(DualaidApkInfoUser.class, "sHelloSP");
        clear(DualaidApkInfoUser.class, "sMainSp");
        Field factories = InitFactory.class.getDeclaredField("avdsFactoryMap");
        factories.setAccessible(true);
        ((Map<?, ?>) factories.get(null)).clear();
        server = ApiStubServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void clear(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private SharedPreferences adSwitch() {
        return app.getSharedPreferences(InitFactory.ADSP_NAME, Context.MODE_PRIVATE);
    }

    private void serve(String xml) {
        server.store().adSwitchXml = xml;
        AdConfigUtil.getInstance().queryAdSwitcherNew(app);
    }

    private ActivityController<SplashActivity> startGameSplash() {
        Intent intent = new Intent(app, SplashActivity.class).putExtra("position", 3)
                .putExtra("gamelib", "com.example.game").putExtra("user", 2);
        return Robolectric.buildActivity(SplashActivity.class, intent).setup();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void gameSplashShowsTheServersPlatformThenLaunchesTheGame() {
        serve("<adsw><sp/><sl pos=\"3\" con=\"17\" time=\"5\"/></adsw>");
        assertEquals(17, adSwitch().getInt("sl_3con", -1));

        ActivityController<SplashActivity> controller = startGameSplash();
        SplashActivity splash = controller.get();
        idleFor(100);
        ViewGroup container = splash.findViewById(com.galtenor.kxqp.main.R.id.adsRl);
        assertNotNull("the ad shows in the splash's container", container.findViewWithTag("stand_in_ad"));
        assertEquals(GdtnewFactory.class, InitFactory.getAdFactory(17).getClass());
        assertNull("the game waits for the ad", shadowOf(splash).getNextStartedActivity());

        idleFor(StandInAdFactory.SPLASH_MILLIS + 300);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GameLaunchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.example.game", next.getStringExtra("gamelib"));
        assertEquals(2, next.getIntExtra("user", 0));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void interstitialOfTheServersStrategyShowsUntilClosed() throws InterruptedException {
        server.store().adStrategy = JsonParser.parseString("{switch:1,config_time_out:5000,parallel_num:1,"
                + "insert:{short:[[{adPlat:17,adId:'i1',price:100,out_time:3000}]]}}").getAsJsonObject();
        serve("<adsw></adsw>");
        assertTrue(AdConfigUtil.getInstance().getParallelStrategyBean(app).isEnable());

        Intent intent = new Intent(app, SplashActivity.class).putExtra("interstitial_position", 3)
                .putExtra("gamelib", "com.example.game");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        View ad = null;
        for (int i = 0; i < 600 && ad == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
            ad = splash.getWindow().getDecorView().findViewWithTag("stand_in_ad");
        }
        assertNotNull("the interstitial covers the screen", ad);
        assertNull(shadowOf(splash).getNextStartedActivity());

        // Its jump time (5 s by default) over, the pending ad goes to DummyActivity3, which shows it.
        idleFor(5000);
        Intent pending = shadowOf(app).getNextStartedActivity();
        assertEquals(DummyActivity3.class.getName(), pending.getComponent().getClassName());
        DummyActivity3 dummy = Robolectric.buildActivity(DummyActivity3.class, pending).setup().get();
        idleFor(100);
        ad = dummy.getWindow().getDecorView().findViewWithTag("stand_in_ad");
        assertNotNull(ad);

        ad.performClick();
        idleFor(300);
        assertEquals(GameLaunchActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedOrMissingAdGoesOnWithoutOne() {
        serve("<adsw><sp/><sl pos=\"3\" con=\"17\" time=\"5\"/></adsw>");
        StandInAdFactory.FAIL_ALL = true;
        SplashActivity splash = startGameSplash().get();
        idleFor(300);
        ViewGroup container = splash.findViewById(com.galtenor.kxqp.main.R.id.adsRl);
        assertNull(container.findViewWithTag("stand_in_ad"));
        assertEquals(GameLaunchActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The app's own splash (position 1) with no platform configured closes at once.
        SplashActivity main = Robolectric.buildActivity(SplashActivity.class,
                new Intent(app, SplashActivity.class).putExtra("position", 1)).setup().get();
        idleFor(300);
        assertTrue(main.isFinishing());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void anInterstitialWithoutAnInsertConfigLeavesTheSplashToLaunchTheGame() {
        serve("<adsw><sp/><sl pos=\"3\" con=\"17\" time=\"5\"/></adsw>");
        Intent intent = new Intent(app, SplashActivity.class).putExtra("position", 3)
                .putExtra("interstitial_position", 3).putExtra("gamelib", "com.example.game");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        idleFor(StandInAdFactory.SPLASH_MILLIS + 400);
        assertEquals(GameLaunchActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void adConfigRules() {
        // Splash slot 2 is not taken; a new answer replaces the slots of the last one.
        serve("<adsw><sp/><sl pos=\"1\" con=\"31\"/><sl pos=\"2\" con=\"17\"/><sl pos=\"3\" con=\"36\"/></adsw>");
        assertEquals(31, adSwitch().getInt("sl_1con", -1));
        assertEquals(-1, adSwitch().getInt("sl_2con", -1));
        assertEquals(3, adSwitch().getInt("sp_total", 0));
        serve("<adsw><sp/><sl pos=\"1\" con=\"36\"/></adsw>");
        assertEquals(36, adSwitch().getInt("sl_1con", -1));
        assertEquals(-1, adSwitch().getInt("sl_3con", -1));

        // A region the server marks local gets platform 17 only.
        app.getSharedPreferences("global_config_from_server", Context.MODE_PRIVATE).edit()
                .putBoolean("local_region", true).commit();
        serve("<adsw><sp/><sl pos=\"1\" con=\"31\" con2=\"36\"/></adsw>");
        assertEquals(17, adSwitch().getInt("sl_1con", -1));
        assertEquals(17, adSwitch().getInt("sl_1con2", -1));

        // A paying user's slots are dropped and no new ones are taken.
        app.getSharedPreferences("vip_order", Context.MODE_PRIVATE).edit().putBoolean("paid", true).commit();
        serve("<adsw><sp/><sl pos=\"1\" con=\"31\"/><adIdSetting>{\"17\":\"id\"}</adIdSetting></adsw>");
        assertFalse(adSwitch().contains("sl_1con"));
        assertEquals("{\"17\":\"id\"}", app.getSharedPreferences("baidu", Context.MODE_PRIVATE).getString("idJsonNew", null));
    }
}
