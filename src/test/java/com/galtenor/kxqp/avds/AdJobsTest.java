package com.galtenor.kxqp.avds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;

import com.galtenor.kxqp.avds.guangdiantongnew.GdtnewFactory;
import com.galtenor.kxqp.avds.standin.StandInAdFactory;
import com.galtenor.kxqp.info.DualaidApkInfoUser;
import com.galtenor.kxqp.util.RewardAdUtil;
import com.mibelor.masteraid.common.VipStatusChecker;
import com.sollevia.clouds.help.FreeTrialManager;
import com.sollevia.clouds.help.pay.FreePayChecker;
import com.sollevia.daclouddual.main.NewProcess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The ad jobs: the reward video for a free VIP trial (RewardAdUtil) through the engine's
 * InitFactory and the platforms' stand-ins, and the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class AdJobsTest {
    private Activity activity;
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        NewProcess.start();
        StandInAdFactory.reset();
        // The engine's process-wide state, as a new start of the process has it.
        clear(RewardAdUtil.class, "instance");
        clear(DualaidApkInfoUser.class, "sHelloSP");
        clear(DualaidApkInfoUser.class, "sMainSp");
        Field factories = InitFactory.class.getDeclaredField("avdsFactoryMap");
        factories.setAccessible(true);
        ((Map<?, ?>) factories.get(null)).clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void clear(Class<?> type, String name) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    private RewardAdUtil.FreeTrialCallback recorder() {
        return new RewardAdUtil.FreeTrialCallback() {
            @Override public void onSuccess() { heard.add("success"); }
            @Override public void onResult(boolean vip) { heard.add("result " + vip); }
            @Override public void onCancel() { heard.add("cancel"); }
            @Override public void onFail() { heard.add("fail"); }
            @Override public void onComplete2() { heard.add("complete"); }
        };
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void watchedRewardVideoStartsTheFreeTrial() {
        RewardAdUtil.getInstance(activity).checkToFreeTrial(activity, RewardAdUtil.UI_FLAG_PAY, recorder());
        assertTrue("nothing is heard before the ad's result", heard.isEmpty());
        idle();

        // GDT (17) served the video: it was watched to the end, then the trial began.
        assertEquals(GdtnewFactory.class, InitFactory.getAdFactory(17).getClass());
        assertEquals(List.of("complete", "success", "result true"), heard);
        assertTrue(FreePayChecker.isVipActive(activity));
        assertEquals(activity.getString(com.sollevia.clouds.R.string.free_trial_reward_toast), ShadowToast.getTextOfLatestToast());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertNull("the video's view left with it", content.findViewWithTag("stand_in_ad"));
    }

    @Test
    public void failedOrSkippedRewardVideoGivesNoTrial() {
        StandInAdFactory.FAILING.add(17);
        RewardAdUtil.getInstance(activity).checkToFreeTrial(activity, RewardAdUtil.UI_FLAG_PAY, recorder());
        idle();
        assertEquals(List.of("fail"), heard);
        assertEquals(activity.getString(com.sollevia.clouds.R.string.request_reward_ad_fail), ShadowToast.getTextOfLatestToast());

        heard.clear();
        StandInAdFactory.FAILING.clear();
        StandInAdFactory.REWARD_COMPLETES = false;
        RewardAdUtil.getInstance(activity).checkToFreeTrial(activity, RewardAdUtil.UI_FLAG_PAY, recorder());
        idle();
        assertEquals("closed before its end", List.of("fail"), heard);
        assertFalse(FreePayChecker.isVipActive(activity));
        assertEquals(0, FreeTrialManager.getTrialEnd(activity));
    }

    @Test
    public void newUserGetsTheTrialWithoutAVideoAndOnlyOnce() {
        activity.getSharedPreferences("hello", Context.MODE_PRIVATE).edit().putBoolean("new_usr", true).commit();
        RewardAdUtil util = RewardAdUtil.getInstance(activity);
        assertFalse("a new user is shown no reward video", util.checkNeedShowRewardAd());

        util.checkToFreeTrial(activity, RewardAdUtil.UI_FLAG_PAY, recorder());
        idle();
        assertEquals(List.of("success", "result true"), heard);
        assertNull("no ad was asked for", InitFactory.getAdFactory(17));

        // A second trial is refused.
        heard.clear();
        activity.getSharedPreferences("free_trial", Context.MODE_PRIVATE).edit()
                .putLong("end_time", System.currentTimeMillis() - 1).commit();
        util.checkToFreeTrial(activity, RewardAdUtil.UI_FLAG_PAY, recorder());
        idle();
        assertEquals(List.of("success", "result false"), heard);
        assertEquals(activity.getString(com.sollevia.clouds.R.string.free_trial_toast_2), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rewardVideoIsShownOnlyToUsersWithoutVipOrTrial() {
        RewardAdUtil util = RewardAdUtil.getInstance(activity);
        assertTrue(util.checkNeedShowRewardAd());
        activity.getSharedPreferences("vip_info", Context.MODE_PRIVATE).edit()
                .putLong("vip_expire_time", System.currentTimeMillis() + 60_000).commit();
        assertTrue(VipStatusChecker.isVip(activity));
        assertFalse(util.checkNeedShowRewardAd());
    }

    @Test
    public void engineBuildsEachPlatformOnceAndNoneForUnknownOnes() {
        AvdsFactory gdt = InitFactory.initAdFactory(activity, 17);
        assertNotNull(gdt);
        assertEquals(17, gdt.getAdPlatId());
        assertTrue("cached", gdt == InitFactory.initAdFactory(activity, 17));
        // Platform 9 (admob) has no factory class here; -1 and 34 ask for none.
        assertNull(InitFactory.initAdFactory(activity, 9));
        assertNull(InitFactory.initAdFactory(activity, -1));
        assertNull(InitFactory.initAdFactory(activity, 34));
        // The first start after the free pay ran out gets no ads; the next one does.
        activity.getSharedPreferences("vip_info", Context.MODE_PRIVATE).edit()
                .putBoolean("first_enter_in_due_free_pay", true).commit();
        assertNull(InitFactory.initAdFactory(activity, 48));
        activity.getSharedPreferences("vip_info", Context.MODE_PRIVATE).edit()
                .putBoolean("first_enter_in_due_free_pay", false).commit();
        assertNotNull(InitFactory.initAdFactory(activity, 48));
    }

    @Test
    public void iconSlotsReadTheirOwnPlatformOrder() {
        activity.getSharedPreferences("adSwitcher", Context.MODE_PRIVATE).edit()
                .putString("order", "{\"iccon\":\"17,31\",\"slcon\":\"48\"}").commit();
        assertEquals(List.of(17, 31), FactoryData.getOrderAdsFactory(true, activity, AvdsFactory.ADTYPE_ICON));
        assertEquals(List.of(48), FactoryData.getOrderAdsFactory(true, activity, AvdsFactory.ADTYPE_SPLASH));
        // A native list has no order of its own.
        assertTrue(FactoryData.getOrderAdsFactory(true, activity, AvdsFactory.ADTYPE_NATIVELIST).isEmpty());
    }
}
