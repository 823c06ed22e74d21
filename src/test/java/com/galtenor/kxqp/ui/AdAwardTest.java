package com.galtenor.kxqp.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galtenor.kxqp.avds.InitFactory;
import com.galtenor.kxqp.avds.standin.StandInAdFactory;
import com.galtenor.kxqp.main.R;
import com.galtenor.kxqp.util.CommonData;
import com.sollevia.daclouddual.main.NewProcess;
import com.sollevia.daclouddual.main.data.AccountInfo;
import com.sollevia.daclouddual.main.repository.AccountManager;
import com.sollevia.daclouddual.main.repository.VipRepository;
import com.sollevia.stubserver.ApiStubServer;
import com.sollevia.user.account.ActivityCDLogin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * VIP days for watching ads: AdAwardActivity started by intent, its native ad
 * from the engine's stand-in platform 17, the awards counted and granted by the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AdAwardTest {
    private static final int RID = 1001;
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        NewProcess.start();
        StandInAdFactory.reset();
        Field factories = InitFactory.class.getDeclaredField("avdsFactoryMap");
        factories.setAccessible(true);
        ((Map<?, ?>) factories.get(null)).clear();
        server = ApiStubServer.start();
        ApiStubServer.User user = new ApiStubServer.User();
        user.rid = RID;
        user.pwd = "secret";
        server.store().users.put(RID, user);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The kxqp sign-in, and the same user's account sign-in. */
    private void signIn() {
        app.getSharedPreferences(CommonData.USER_INFO, Context.MODE_PRIVATE).edit().putInt(CommonData.USER_ID, RID)
                .putString(CommonData.USER_NAME, "alice").putString(CommonData.USER_PWD, "secret").commit();
        server.store().user(RID).token = "t0ken";
        AccountInfo account = new AccountInfo(RID, "alice");
        account.token = "t0ken";
        AccountManager.getInstance().saveAccount(account);
    }

    private Activity build() {
        return Robolectric.buildActivity(AdAwardActivity.class, new Intent(app, AdAwardActivity.class)).setup().get();
    }

    /** Starts the page by intent and waits for the server's award info and the ad. */
    private Activity start() throws InterruptedException {
        Activity activity = build();
        waitFor(() -> text(activity, R.id.tv_rules).equals(server.store().adAwardRules)
                && activity.findViewById(R.id.iv_ad_banner).findViewWithTag("stand_in_ad") != null);
        return activity;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The page lets one tap in 500 ms through. */
    private static void tap(Activity activity, int id) throws InterruptedException {
        Thread.sleep(600);
        activity.findViewById(id).performClick();
    }

    @Test
    public void watchedAdEarnsAVipDayThatTheServerGrantsOnClaim() throws Exception {
        server.store().adAwardRule = 1;
        signIn();
        Activity activity = start();
        assertEquals("Ad 17 native", text(activity, R.id.tv_banner_title));
        assertEquals(activity.getString(R.string.recevied_vip_days, 0), text(activity, R.id.tv_received_vip));
        assertEquals("Watch 1 more ads to get 1 VIP day", text(activity, R.id.tv_pending_vip));
        tap(activity, R.id.ll_rules);
        TextView rules = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals(server.store().adAwardRules, rules.getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        // Watching (tapping) the ad counts it on the server, which answers an award to claim.
        activity.findViewById(R.id.rl_watch_videos).performClick();
        waitFor(() -> text(activity, R.id.tv_pending_vip).equals(activity.getString(R.string.can_get_vip)));
        long before = server.store().user(RID).endTime;

        tap(activity, R.id.tv_get_vip);
        String added = activity.getString(R.string.get_vip_count, 1);
        waitFor(() -> added.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store().user(RID).endTime >= Math.max(before, System.currentTimeMillis() / 1000) + 86400 - 5);
        assertEquals(activity.getString(R.string.recevied_vip_days, 1), text(activity, R.id.tv_received_vip));
        assertTrue("the app's VIP state was read again", VipRepository.getInstance().getVipInfo().isVip());
    }

    @Test
    public void nothingIsGrantedWithoutAnAwardOrASignIn() throws Exception {
        server.store().adAwardRule = 1;
        Activity activity = start();
        tap(activity, R.id.tv_get_vip);
        assertEquals(activity.getString(R.string.can_not_get_vip), ShadowToast.getTextOfLatestToast());

        // An award waits, but a signed-out user is sent to sign in and the server grants nothing.
        activity.findViewById(R.id.rl_watch_videos).performClick();
        waitFor(() -> text(activity, R.id.tv_pending_vip).equals(activity.getString(R.string.can_get_vip)));
        tap(activity, R.id.tv_get_vip);
        assertEquals(ActivityCDLogin.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        ApiStubServer.AdAward award = server.store().adAwards.values().iterator().next();
        assertEquals(1, award.pending);
        assertEquals(0, award.received);
    }

    @Test
    public void atTheDailyLimitNoAdIsCountedAndNothingIsLeftToClaim() throws Exception {
        server.store().adAwardRule = 0;
        server.store().adAwardLimit = 0;
        signIn();
        Activity activity = start();
        String over = activity.getString(R.string.today_get_vip_is_over);
        assertEquals(over, text(activity, R.id.tv_pending_vip));
        activity.findViewById(R.id.rl_watch_videos).performClick();
        tap(activity, R.id.tv_get_vip);
        assertEquals(activity.getString(R.string.please_tomorrow), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(over, text(activity, R.id.tv_pending_vip));
        assertEquals(0, server.store().user(RID).endTime);
    }

    @Test
    public void failedAdsLeaveTheBannerEmptyAndAFailedServerClosesThePage() throws Exception {
        StandInAdFactory.FAIL_ALL = true;
        Activity activity = build();
        waitFor(() -> text(activity, R.id.tv_rules).equals(server.store().adAwardRules));
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup banner = activity.findViewById(R.id.iv_ad_banner);
        assertEquals(0, banner.getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_banner_title).getVisibility());
        assertFalse(activity.isFinishing());

        // The server does not answer the page's first request.
        String url = server.url();
        server.stop();
        System.setProperty(ApiStubServer.PROPERTY, url);
        Activity closed = build();
        waitFor(closed::isFinishing);
        assertEquals(closed.getString(R.string.pay_over_exception4), ShadowToast.getTextOfLatestToast());
    }
}
