package com.sollevia.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;


import com.galtenor.account.databinding.R;
import com.galtenor.account.databinding2.AccountConfirmBinding;
import com.galtenor.account.databinding2.LoginAccountBinding;
import com.galtenor.account.databinding2.RegisterAccountBinding;
import com.galtenor.account.databinding2.ResetPwdBinding;
import com.galtenor.account.databinding2.WriteOffAccountBinding;
import com.galtenor.kxqp.user.BoundEmailActivity;
import com.galtenor.kxqp.user.UserInfoTaskActivity;
import com.galtenor.kxqp.util.CommonData;
import com.galtenor.kxqp.util.LoginManager;
import com.sollevia.daclouddual.main.MainActivity;
import com.sollevia.daclouddual.main.core.LoginHandler;
import com.sollevia.daclouddual.main.mine.MeTab;
import com.sollevia.daclouddual.main.repository.AccountManager;
import com.sollevia.daclouddual.main.userinfo.UserInfoActivity;
import com.sollevia.stubserver.ApiStubServer;
import com.sollevia.user.account.controls.VerifyCodeChecker;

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

import java.util.List;

/** The account jobs from the me tab, through the real screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountServerTest {
    private static final String PHONE = "13800138000";
    private static final String PWD = "abc123";
    private static int nextRid = 5711;
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiStubServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        MeTab.freshApp();
        server = ApiStubServer.start();
    }

    @After
    public void tearDown() {
        new LoginHandler(app).logout();
        server.stop();
    }

    private void registered(String pwd) {
        ApiStubServer.User user = new ApiStubServer.User();
        user.rid = nextRid++;
        user.phone = PHONE;
        user.pwd = pwd;
        user.token = "t0";
        server.store().users.put(user.rid, user);
    }

    /** The me tab's header opens the login screen for a user who is not signed in. */
    private ActivityCDLogin openLogin() {
        main = MeTab.startOnMeTab();
        main.findViewById(com.sollevia.clouds.R.id.header_bg).performClick();
        return MeTab.next(main, ActivityCDLogin.class);
    }

    private void logIn(ActivityCDLogin login, String pwd) {
        MeTab.logIn(login, PHONE, pwd);
    }

    /** Taps "get code", waits for the server's SMS and types the code it sent. */
    private void enterSmsCode(VerifyCodeChecker checker) throws InterruptedException {
        checker.findViewById(R.id.tv_get_code).performClick();
        MeTab.waitFor(() -> {
            synchronized (server.store()) {
                return server.store().smsCodes.containsKey(PHONE) && !server.store().smsCodes.get(PHONE).isEmpty();
            }
        });
        List<String> codes = server.store().smsCodes.get(PHONE);
        ((EditText) checker.findViewById(R.id.edt_verify_code)).setText(codes.get(codes.size() - 1));
        // The app keeps the code once the server's answer reaches the main thread.
        MeTab.waitFor(() -> checker.getVerifyCodeStatus() == 99);
    }

    private void assertMeTabShowsTheUser() {
        ShadowLooper.idleMainLooper();
        assertEquals("138****8000",
                ((TextView) main.findViewById(com.sollevia.clouds.R.id.name_tv)).getText().toString());
    }

    @Test
    public void registerWithTheSmsCodeThenLogInWithTheNewPassword() throws Exception {
        ActivityCDLogin login = openLogin();
        ((LoginAccountBinding) MeTab.form(login)).intentText.performClick();
        RegisterAccountBinding register = MeTab.form(login);
        register.agreeCheckBox.performClick();
        register.accountInput.setText(PHONE);
        register.passwordInput.setText(PWD);
        enterSmsCode(register.verifyCodeChecker);
        register.registerButton.performClick();
        MeTab.waitFor(login::isFinishing);
        assertEquals(PWD, server.store().users.values().iterator().next().pwd);
        assertMeTabShowsTheUser();

        new LoginHandler(app).logout();
        login = openLogin();
        logIn(login, PWD);
        MeTab.waitFor(login::isFinishing);
        assertMeTabShowsTheUser();
    }

    @Test
    public void aWrongPasswordIsRefusedWithItsMessage() throws Exception {
        registered(PWD);
        ActivityCDLogin login = openLogin();
        logIn(login, "wrong1");
        MeTab.waitFor(() -> app.getString(R.string.account_check_account_pwd).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertFalse(AccountManager.getInstance().getAccount().isLoggedIn());
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSmsCode() throws Exception {
        registered("old111");
        ActivityCDLogin login = openLogin();
        ((LoginAccountBinding) MeTab.form(login)).forgetPasswordText.performClick();
        ActivityForgetPwd forget = MeTab.next(login, ActivityForgetPwd.class);
        AccountConfirmBinding confirm = MeTab.form(forget);
        confirm.accountInput.setText(PHONE);
        enterSmsCode(confirm.verifyCodeChecker);
        confirm.submitButton.performClick();
        // The reset page follows the server's answer to the code check.
        MeTab.waitFor(() -> (Object) MeTab.form(forget) instanceof ResetPwdBinding);
        ResetPwdBinding reset = MeTab.form(forget);
        reset.resetPwdInput.setText(PWD);
        reset.confirmPwdInput.setText(PWD);
        ShadowLooper.idleMainLooper();
        reset.submitButton.performClick();
        MeTab.waitFor(forget::isFinishing);
        assertEquals(app.getString(R.string.account_user_pwd_success_reset), ShadowToast.getTextOfLatestToast());

        logIn(login, PWD);
        MeTab.waitFor(login::isFinishing);
        assertMeTabShowsTheUser();
    }

    @Test
    public void writingTheAccountOffFromTheAccountPageLogsOut() throws Exception {
        int rid = nextRid;
        registered(PWD);
        ActivityCDLogin login = openLogin();
        logIn(login, PWD);
        MeTab.waitFor(login::isFinishing);
        // The other version's screens see the same user.
        assertTrue(LoginManager.getInstance().isLogin(app));
        main.findViewById(com.sollevia.clouds.R.id.header_bg).performClick();
        UserInfoActivity page = MeTab.next(main, UserInfoActivity.class);
        page.findViewById(com.sollevia.clouds.R.id.write_off_iv).performClick();
        ActivityAccountWriteOff writeOff = MeTab.next(page, ActivityAccountWriteOff.class);
        WriteOffAccountBinding form = MeTab.form(writeOff);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        form.accountInput.setText(PHONE);
        form.passwordInput.setText(PWD);
        enterSmsCode(form.verifyCodeChecker);
        form.submitButton.performClick();
        MeTab.waitFor(writeOff::isFinishing);
        MeTab.waitFor(() -> {
            synchronized (server.store()) {
                // The logout that follows makes an offline user of its own.
                return !server.store().users.containsKey(rid);
            }
        });
        MeTab.waitFor(page::isFinishing);
        assertFalse(AccountManager.getInstance().getAccount().isLoggedIn());
        assertFalse(LoginManager.getInstance().isLogin(app));
        assertEquals(main.getString(com.sollevia.clouds.R.string.login_register),
                ((TextView) main.findViewById(com.sollevia.clouds.R.id.name_tv)).getText().toString());
    }

    @Test
    public void aLogoutOnTheAccountPageLeavesNothingOfTheUsersEmailOrProfileForTheNextUser() throws Exception {
        registered(PWD);
        ApiStubServer.User b = new ApiStubServer.User();
        b.rid = nextRid++;
        b.phone = "13900139000";
        b.pwd = PWD;
        server.store().users.put(b.rid, b);
        ActivityCDLogin login = openLogin();
        logIn(login, PWD);
        MeTab.waitFor(login::isFinishing);
        // A's bound e-mail and saved profile, as those screens keep them.
        app.getSharedPreferences(CommonData.USER_INFO, Context.MODE_MULTI_PROCESS).edit()
                .putString(CommonData.USER_EMAIL, "ann@example.com").putInt(CommonData.USER_SEX, 2)
                .putString(CommonData.USER_JOB, "Engineer").commit();
        main.findViewById(com.sollevia.clouds.R.id.header_bg).performClick();
        UserInfoActivity page = MeTab.next(main, UserInfoActivity.class);
        page.findViewById(com.sollevia.clouds.R.id.btn_logoff).performClick();
        ShadowDialog.getLatestDialog().findViewById(com.sollevia.clouds.R.id.tv_right).performClick();
        MeTab.waitFor(page::isFinishing);
        main.findViewById(com.sollevia.clouds.R.id.header_bg).performClick();
        login = MeTab.next(main, ActivityCDLogin.class);
        MeTab.logIn(login, b.phone, PWD);
        MeTab.waitFor(login::isFinishing);

        Activity profile = Robolectric.buildActivity(UserInfoTaskActivity.class).setup().get();
        assertEquals("", ((TextView) profile.findViewById(com.galtenor.kxqp.main.R.id.tv_user_sex)).getText().toString());
        assertEquals("", ((TextView) profile.findViewById(com.galtenor.kxqp.main.R.id.tv_user_job)).getText().toString());
        BoundEmailActivity email = Robolectric.buildActivity(BoundEmailActivity.class).setup().get();
        TextView sure = email.findViewById(com.galtenor.kxqp.main.R.id.tv_sure);
        assertEquals(email.getString(com.galtenor.kxqp.main.R.string.bound_email), sure.getText().toString());
        ((TextView) email.findViewById(com.galtenor.kxqp.main.R.id.et_input_email)).setText("bob@example.com");
        email.findViewById(com.galtenor.kxqp.main.R.id.tv_get_identify_code).performClick();
        // The screen keeps the code the server sent once its answer is in.
        SharedPreferences codes = app.getSharedPreferences("MSG_INDENTIFY_CODE", Context.MODE_MULTI_PROCESS);
        MeTab.waitFor(() -> codes.contains("MSG_CODE_bob@example.com"));
        ((TextView) email.findViewById(com.galtenor.kxqp.main.R.id.et_input_identify_code))
                .setText(server.store().emailCodes.get(b.rid + " bob@example.com"));
        sure.performClick();
        MeTab.waitFor(email::isFinishing);
        assertEquals("bob@example.com", server.store().user(b.rid).email);
    }
}
