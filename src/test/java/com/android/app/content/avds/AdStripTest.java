package com.android.app.content.avds;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.app.content.avds.banner.view.ViewPollingLayout;
import com.galtenor.kxqp.avds.AdConfigUtil;
import com.galtenor.kxqp.avds.standin.StandInAdFactory;
import com.galtenor.kxqp.xiaoman.XiaoManSdk;
import com.google.gson.JsonParser;
import com.sollevia.clouds.R;
import com.sollevia.clouds.help.adapter.BaseRecyclerAdapter;
import com.sollevia.daclouddual.main.MainActivity;
import com.sollevia.daclouddual.main.NewProcess;
import com.sollevia.stubserver.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The non-standard ad strips (the gourd icon grid and the through strip) as NonStandardManager
 * loads them from the stand-in server's config, and their rules.
 */
@RunWith(RobolectricTestRunner.class)
public class AdStripTest {
    private ApiStubServer server;
    private Activity activity;

    @Before
    public void setUp() throws ReflectiveOperationException {
        NewProcess.start();
        NonStandardAvdStrategy.initedPlat.clear();
        NonStandardAvdStrategy.rewardAdIdMap.clear();
        XiaoManSdk.reset();
        server = ApiStubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        StandInAdFactory.reset();
    }

    private void serve(String data) {
        server.store().nonStandardAd = JsonParser.parseString(data).getAsJsonObject();
        AdConfigUtil.getInstance().pullNonStandardAdConfig(activity);
    }

    /** The strip's views, as the strategy hands them to NonStandardManager. */
    private static List<View> load(NonStandardAvdStrategy strategy, Activity activity) {
        Object[] views = new Object[1];
        strategy.init(activity);
        strategy.loadNonStandardAd(activity, result -> views[0] = result);
        // An SDK's native ad arrives from a worker thread.
        for (int i = 0; i < 100 && views[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            java.util.concurrent.locks.LockSupport.parkNanos(20_000_000L);
        }
        @SuppressWarnings("unchecked") List<View> list = (List<View>) views[0];
        return list;
    }

    private static String title(View ad) {
        return ((TextView) ad.findViewById(R.id.adv_title)).getText().toString();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void stripsShowTheServersAdsAndTheirClicksJumpAsConfigured() {
        serve("{gourd:[[{id:1}],[{id:2}]],through:[[{id:3}]],"
                + "material:[{id:1,ad_plat:0,title:'VIP',jump_style:2,jump_url:'com.galtenor.kxqp.pay.ali.NewPayVipActivity'},"
                + "{id:2,ad_plat:77,title:'Play',place_id:'slot7',plat_id:{k:'v'}},"
                + "{id:3,ad_plat:0,jump_style:1,jump_url:'http://promo.example/page'}],"
                + "reward_scene:{xiaoman:{app_key:'key',app_secret:'secret'}}}");
        // The privacy prompt was agreed to (the flag SplashActivity saves).
        activity.getSharedPreferences("hello", 0).edit().putBoolean("hasAgree", true).apply();
        RecyclerView gourdGrid = new RecyclerView(activity);
        ViewPollingLayout throughStrip = new ViewPollingLayout(activity);
        LinearLayout root = new LinearLayout(activity);
        root.addView(gourdGrid);
        root.addView(throughStrip);
        activity.setContentView(root);
        new NonStandardManager(activity, gourdGrid, throughStrip).loadNonStandardAd();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, gourdGrid.getVisibility());
        List<View> icons = ((BaseRecyclerAdapter<View>) gourdGrid.getAdapter()).getDatas();
        assertEquals(2, icons.size());
        assertEquals("VIP", title(icons.get(0)));
        assertEquals("Play", title(icons.get(1)));
        assertEquals(View.VISIBLE, throughStrip.getVisibility());
        List<View> through = throughStrip.getViewList();
        assertEquals(1, through.size());

        // A promotion of the pay page takes a non-VIP user to the main screen's VIP tab.
        icons.get(0).findViewById(R.id.adv_title).performClick();
        Intent pay = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(2, pay.getIntExtra("tab_type", 0));

        // The XiaoMan icon opens the SDK's page for its slot under the strip's position id, the
        // id under which the reward video later finds the slot's ad id.
        icons.get(1).findViewById(R.id.ad_icon).performClick();
        assertArrayEquals(new String[]{"gourd1", "slot7", ""}, XiaoManSdk.lastLaunch);
        assertEquals("{\"k\":\"v\"}", NonStandardAvdStrategy.checkNonSRewardAdIdMap("gourd1"));

        // The through ad opens its page in the app's web screen.
        through.get(0).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(activity.getPackageName() + ".act.action.aliweb", web.getAction());
        assertEquals("http://promo.example/page", web.getStringExtra("click_url"));
    }

    @Test
    public void theHigherPriceShowsFirstUntilItsDailyCountIsReached() {
        serve("{gourd:[[{id:1,price:10},{id:2,price:50}]],"
                + "material:[{id:1,ad_plat:0,title:'Low'},{id:2,ad_plat:0,title:'High',show_times:1}]}");
        assertEquals("High", title(load(new GourdAvdStrategy(), activity).get(0)));
        assertEquals("Low", title(load(new GourdAvdStrategy(), activity).get(0)));
    }

    @Test
    public void anXiaoManSlotWhoseSdkFailedToSetUpGivesWayToTheNextAd() {
        XiaoManSdk.FAIL_INIT = true;
        serve("{gourd:[[{id:2,price:50},{id:1,price:10}]],"
                + "material:[{id:1,ad_plat:0,title:'Promo'},{id:2,ad_plat:77,title:'Play',place_id:'slot7'}],"
                + "reward_scene:{xiaoman:{app_key:'key',app_secret:'secret'}}}");
        assertEquals("Promo", title(load(new GourdAvdStrategy(), activity).get(0)));
        assertTrue(NonStandardAvdStrategy.initedPlat.isEmpty());
    }

    @Test
    public void anSdkNativeAdFillsItsSlotAndAFailedOneGivesWayToTheNextAd() {
        String config = "{gourd:[[{id:2,price:50,out_time:3000},{id:1,price:10}]],"
                + "material:[{id:1,ad_plat:0,title:'Promo'},{id:2,ad_plat:17}]}";
        serve(config);
        assertNotNull(load(new GourdAvdStrategy(), activity).get(0).findViewWithTag("stand_in_ad"));

        StandInAdFactory.FAILING.add(17);
        serve(config);
        assertEquals("Promo", title(load(new GourdAvdStrategy(), activity).get(0)));
    }

    @Test
    public void noStripLoadsForAVipOrBeforeThePrivacyAgreement() {
        serve("{gourd:[[{id:1}]],material:[{id:1,ad_plat:0,title:'VIP'}]}");
        RecyclerView gourdGrid = new RecyclerView(activity);
        ViewPollingLayout throughStrip = new ViewPollingLayout(activity);
        new NonStandardManager(activity, gourdGrid, throughStrip).loadNonStandardAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(gourdGrid.getAdapter());

        activity.getSharedPreferences("hello", 0).edit().putBoolean("hasAgree", true).apply();
        activity.getSharedPreferences("vip_info", 0).edit()
                .putLong("vip_expire_time", System.currentTimeMillis() + 86400000L).apply();
        new NonStandardManager(activity, gourdGrid, throughStrip).loadNonStandardAd();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(gourdGrid.getAdapter());
    }

    @Test
    public void noConfigFromTheServerLoadsNoStrip() {
        server.store().nonStandardAd = null;
        AdConfigUtil.getInstance().pullNonStandardAdConfig(activity);
        assertNull(AdConfigUtil.getInstance().getNonStandardConfigBean(activity));
        assertNull(load(new GourdAvdStrategy(), activity));
    }
}
