package com.sollevia.daclouddual.main.vip;

import com.sollevia.daclouddual.main.NewProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Paint;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.alipay.sdk.app.PayTask;
import com.sollevia.clouds.R;
import com.sollevia.daclouddual.main.MainActivity;
import com.sollevia.daclouddual.main.core.launch.LaunchController;
import com.sollevia.daclouddual.main.core.launch.step.LaunchStep;
import com.sollevia.daclouddual.main.core.launch.step.VipCheckStep;
import com.sollevia.daclouddual.main.data.AccountInfo;
import com.sollevia.daclouddual.main.data.VipInfo;
import com.sollevia.daclouddual.main.dialog.PaymentSuccessDialog;
import com.sollevia.daclouddual.main.dialog.VipExpiredDialog;
import com.sollevia.clouds.wxapi.WXPayEntryActivity;
import com.sollevia.daclouddual.main.pay2.PayWayDialog;
import com.sollevia.daclouddual.main.pay2.VipPayer;
import com.sollevia.daclouddual.main.repository.AccountManager;
import com.sollevia.daclouddual.main.repository.VipRepository;
import com.sollevia.databinding2.ActivityUserInfoBinding;
import com.sollevia.stubserver.ApiStubServer;
import com.sollevia.user.account.ActivityCDLogin;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The VIP tab: its plans, paying through the pay-way popup, and the VIP state that follows. */
@RunWith(RobolectricTestRunner.class)
public class VipJobsTest {
    private static final int RID = 7;
    private final TestScheduler clock = new TestScheduler();
    private ApiStubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws ReflectiveOperationException {
        // The account and VIP holders keep the Application of the test that made them: each test
        // starts them afresh on its own.
        NewProcess.start();
        // The tab's views take one click a second: the test moves that clock itself.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        server = ApiStubServer.start();
        AccountManager.getInstance().clearAccount();
        VipRepository.getInstance().resetVipInfo();
    }

    @After
    public void tearDown() {
        server.stop();
        RxJavaPlugins.reset();
    }

    /** A signed-in account the server knows, with the given VIP flag and end (seconds from now). */
    private void signIn(int vipFlag, long secondsLeft) {
        ApiStubServer.User user = new ApiStubServer.User();
        user.rid = RID;
        user.token = "t0ken";
        user.vipFlag = vipFlag;
        user.vipType = vipFlag;
        user.endTime = System.currentTimeMillis() / 1000 + secondsLeft;
        server.store().users.put(RID, user);
        AccountInfo account = new AccountInfo(RID, "tester");
        account.token = user.token;
        AccountManager.getInstance().saveAccount(account);
    }

    /** Opens the main screen and taps the VIP tab; returns the tab's binding. */
    private ActivityUserInfoBinding openVipTab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the main screen's own permission request
        }
        ((ViewGroup) main.findViewById(R.id.tab_layout)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        VipFragment tab = (VipFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VipFragment).findFirst().get();
        ActivityUserInfoBinding binding = DataBindingUtil.getBinding(tab.getView());
        waitFor(() -> binding.normalPlan1TitleTv.getText().length() > 0);
        return binding;
    }

    private void tap(View view) {
        view.performClick();
        clock.advanceTimeBy(2, TimeUnit.SECONDS);
        ShadowLooper.idleMainLooper();
    }

    /** Lets the app's worker threads and then the main thread run until done holds. */
    private static void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    /** Confirms the selected plan and picks a pay way in the popup (0 WeChat, 1 Alipay). */
    private void pay(ActivityUserInfoBinding tab, int payWay) {
        tap(tab.confirmTv);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof PayWayDialog && popup.isShowing());
        ListView ways = popup.getContentView().findViewById(R.id.listView);
        assertEquals(2, ways.getAdapter().getCount());
        ways.performItemClick(ways.getChildAt(payWay), payWay, payWay);
        assertFalse(popup.isShowing());
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void tabShowsTheServersPlansWithPricesSelectionAndAgreement() {
        ActivityUserInfoBinding tab = openVipTab();
        assertEquals("Month", tab.normalPlan1TitleTv.getText().toString());
        assertEquals("Year", tab.seniorPlan2TitleTv.getText().toString());
        assertEquals("1 GB cloud space", tab.normalVipDesTv.getText().toString());
        assertEquals("512 GB cloud space", tab.seniorVipDesTv.getText().toString());
        assertEquals("￥30", tab.normalPlan1SalePriceTv.getText().toString());
        assertEquals("￥600", tab.seniorPlan2SalePriceTv.getText().toString());
        assertTrue(tab.normalPlan2OriginPriceTv.getText().toString().contains("540"));
        assertTrue((tab.normalPlan2OriginPriceTv.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);

        assertEquals(View.VISIBLE, tab.normalPlan1SelectedIv.getVisibility());
        tap(tab.seniorPlan1Rl);
        assertEquals(View.VISIBLE, tab.seniorPlan1SelectedIv.getVisibility());
        assertEquals(View.GONE, tab.normalPlan1SelectedIv.getVisibility());

        TextView agreementTv = (TextView) ((ViewGroup) tab.agreeIv.getParent()).getChildAt(1);
        Spanned agreement = (Spanned) agreementTv.getText();
        ClickableSpan link = agreement.getSpans(0, agreement.length(), ClickableSpan.class)[0];
        assertEquals(text(R.string.vip_agreement), agreement.subSequence(
                agreement.getSpanStart(link), agreement.getSpanEnd(link)).toString());
    }

    @Test
    public void payingEndsUnpaidWithTheCancelTextAndNoVip() {
        signIn(0, -1);
        ActivityUserInfoBinding tab = openVipTab();
        tap(tab.agreeIv);
        pay(tab, 0);
        assertEquals(text(R.string.share_sdk_not_install_wechat), ShadowToast.getTextOfLatestToast());

        pay(tab, 1);
        waitFor(() -> text(R.string.purchase_canceled).equals(ShadowToast.getTextOfLatestToast()));
        synchronized (server.store()) {
            assertEquals(1, server.store().orders.size());
            assertFalse(server.store().orders.get(0).paid);
        }
        assertFalse(ShadowDialog.getLatestDialog() instanceof PaymentSuccessDialog);
        assertTrue(VipRepository.getInstance().getVipInfo().isVipExpired());
    }

    @Test
    public void aPaidOrderShowsSuccessAndTheNewVipState() throws InterruptedException {
        signIn(0, -1);
        ActivityUserInfoBinding tab = openVipTab();
        tap(tab.agreeIv);
        PayTask.payNextOrder();
        pay(tab, 1);
        // The pay server marks the order paid before the app's main thread hears the answer: the
        // main looper stays still until then.
        for (int i = 0; i < 500; i++) {
            synchronized (server.store()) {
                if (!server.store().orders.isEmpty()) {
                    break;
                }
            }
            Thread.sleep(20);
        }
        synchronized (server.store()) {
            server.store().markPaid(server.store().orders.get(0).id);
        }
        waitFor(() -> text(R.string.purchase_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ShadowDialog.getLatestDialog() instanceof PaymentSuccessDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        waitFor(() -> !VipRepository.getInstance().getVipInfo().isVipExpired());
        VipInfo vip = VipRepository.getInstance().getVipInfo();
        assertEquals(VipInfo.NORMAL_VIP, vip.vipFlag);
        assertEquals(1, vip.isVip);
        assertTrue(vip.isVip());
    }

    @Test
    public void weChatPayOrdersAndReportsWeChatsCancelAnswer() {
        signIn(0, -1);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature("00")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        ActivityUserInfoBinding tab = openVipTab();
        tap(tab.agreeIv);
        pay(tab, 0);
        waitFor(() -> VipPayer.vipOrders.containsKey("order1"));

        // WeChat answers the pay request through the app's WXPayEntryActivity: the user cancelled.
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp answer = new PayResp();
        answer.prepayId = "order1";
        answer.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(answer);
        ShadowLooper.idleMainLooper();
        assertTrue(entry.isFinishing());
        assertEquals(text(R.string.purchase_canceled), ShadowToast.getTextOfLatestToast());
        synchronized (server.store()) {
            assertFalse(server.store().orders.get(0).paid);
        }
    }

    @Test
    public void confirmAsksForTheAgreementThenForLogin() {
        ActivityUserInfoBinding tab = openVipTab();
        tap(tab.confirmTv);
        assertEquals(text(R.string.please_read_then_agree), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        tap(tab.agreeIv);
        tap(tab.confirmTv);
        assertEquals(ActivityCDLogin.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }

    @Test
    public void aSeniorVipBuysOnlySeniorPlansAndPassesTheVipCheck() {
        signIn(VipInfo.SENIOR_VIP, 86400);
        ActivityUserInfoBinding tab = openVipTab();
        waitFor(() -> VipRepository.getInstance().getVipInfo().vipFlag == VipInfo.SENIOR_VIP);
        tap(tab.agreeIv);
        tap(tab.confirmTv);
        assertEquals(text(R.string.senior_vip_cant_bought_normal_vip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        tap(tab.seniorPlan2Rl);
        tap(tab.confirmTv);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        boolean[] passed = {false};
        new VipCheckStep(main, new LaunchController(main)).setNext(new LaunchStep(main, null) {
            @Override
            public void execute() {
                passed[0] = true;
            }
        }).execute();
        assertTrue(passed[0]);
    }

    @Test
    public void anExpiredVipIsOfferedTheVipTabOrAskedToLogIn() {
        signIn(VipInfo.NORMAL_VIP, -60);
        openVipTab();
        waitFor(() -> VipRepository.getInstance().getVipInfo().vipFlag == VipInfo.NORMAL_VIP);
        new VipCheckStep(main, new LaunchController(main)).execute();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog() instanceof VipExpiredDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_tv).performClick();
        ShadowLooper.idleMainLooper();
        Intent buy = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("to_buy_vip", buy.getStringExtra("event_type"));

        AccountManager.getInstance().clearAccount();
        ShadowDialog.reset();
        new VipCheckStep(main, new LaunchController(main)).execute();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(ActivityCDLogin.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
