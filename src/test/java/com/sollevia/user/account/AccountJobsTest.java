package com.sollevia.user.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galtenor.account.databinding.R;
import com.galtenor.account.databinding2.AccountConfirmBinding;
import com.galtenor.account.databinding2.LoginAccountBinding;
import com.galtenor.account.databinding2.RegisterAccountBinding;
import com.galtenor.account.databinding2.ResetPwdBinding;
import com.galtenor.account.databinding2.WriteOffAccountBinding;
import com.sollevia.user.account.controls.VerifyCodeChecker;

import com.sollevia.api.NavigationHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import service.router.core.api.ServiceRouter;

/**
 * The account screens as the host opens them (explicit intents), up to the server requests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountJobsTest {
    private static final String PHONE = "13800138000";

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends ViewDataBinding> T binding(FragmentActivity activity) {
        idle();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.layout_content);
        T binding = DataBindingUtil.getBinding(fragment.getView());
        assertNotNull(binding);
        return binding;
    }

    private static String title(FragmentActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_title)).getText().toString();
    }

    private static String str(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The server sends the code back; the checker keeps it as VerifyCodeChecker.onCodeSent does. */
    private static void codeSent(VerifyCodeChecker checker, String phone) {
        checker.setPhoneNumOnly(phone);
        checker.onCodeSent("123456");
        idle();
    }

    @Test
    public void loginFormEnablesTheButtonClearsAndAsksForTheAgreement() {
        FragmentActivity activity = Robolectric.buildActivity(ActivityCDLogin.class).setup().get();
        LoginAccountBinding login = binding(activity);
        assertEquals(str(R.string.account_user_login), title(activity));
        assertFalse(login.loginButton.isEnabled());

        login.accountInput.setText(PHONE);
        login.passwordInput.setText("abc123");
        idle();
        assertTrue(login.loginButton.isEnabled());
        assertEquals(View.VISIBLE, login.clearAccountButton.getVisibility());

        login.loginButton.performClick();
        assertEquals(str(R.string.please_agree_privacy_and_user_service_protocol_first),
                ShadowToast.getTextOfLatestToast());

        login.eyeButton.performClick();
        idle();
        assertEquals(InputType.TYPE_CLASS_TEXT, login.passwordInput.getInputType());

        login.clearAccountButton.performClick();
        idle();
        assertEquals("", login.accountInput.getText().toString());
        assertFalse(login.loginButton.isEnabled());
        assertEquals(View.GONE, login.clearAccountButton.getVisibility());
    }

    @Test
    public void loginChecksThePhoneAndThePasswordBeforeAnyRequest() {
        FragmentActivity activity = Robolectric.buildActivity(ActivityCDLogin.class).setup().get();
        LoginAccountBinding login = binding(activity);
        login.agreeCheckBox.performClick();
        login.accountInput.setText("12345");
        login.passwordInput.setText("abc123");
        idle();
        login.loginButton.performClick();
        assertEquals(str(R.string.account_user_input_legal_phone_number), ShadowToast.getTextOfLatestToast());

        login.accountInput.setText(PHONE);
        login.passwordInput.setText("ab");
        idle();
        login.loginButton.performClick();
        assertEquals(str(R.string.account_user_input_legal_pwd), ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backOnLoginAsksBeforeLeaving() {
        FragmentActivity activity = Robolectric.buildActivity(ActivityCDLogin.class).setup().get();
        binding(activity);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        dialog.findViewById(R.id.tv_right).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void registerNeedsACodeThatMatchesTheOneSent() {
        FragmentActivity activity = Robolectric.buildActivity(ActivityCDLogin.class).setup().get();
        binding(activity);
        // toggleMode (the "register" link) also reports to the host, which is not joined yet.
        ((ActivityCDLogin) activity).showFragment(2, null, false);
        RegisterAccountBinding register = binding(activity);
        assertEquals(str(R.string.account_user_register), title(activity));
        register.agreeCheckBox.performClick();
        register.accountInput.setText(PHONE);
        register.passwordInput.setText("abc123");
        VerifyCodeChecker checker = register.verifyCodeChecker;
        checker.setVerifyCode("123456");
        idle();
        assertTrue(register.registerButton.isEnabled());

        register.registerButton.performClick();
        assertEquals(str(R.string.account_verify_code_get_first), ShadowToast.getTextOfLatestToast());

        codeSent(checker, PHONE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_countdown).getVisibility());
        checker.setVerifyCode("654321");
        register.registerButton.performClick();
        assertEquals(str(R.string.account_verify_code_error), ShadowToast.getTextOfLatestToast());
        checker.setVerifyCode("12345");
        assertEquals(3, checker.getVerifyCodeStatus());
        checker.setVerifyCode("");
        assertEquals(2, checker.getVerifyCodeStatus());
        checker.setVerifyCode("123456");
        assertEquals(99, checker.getVerifyCodeStatus());

        // A code older than 30 minutes has expired.
        activity.getSharedPreferences("MSG_IDENTIFY_CODE", 0).edit()
                .putLong("MSG_TIME_" + PHONE, System.currentTimeMillis() - Duration.ofMinutes(31).toMillis())
                .commit();
        assertEquals(5, checker.getVerifyCodeStatus());

        // Back on register returns to login.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals(str(R.string.account_user_login), title(activity));
    }

    @Test
    public void forgottenPasswordGoesFromTheCodeToTheNewPassword() {
        FragmentActivity activity = Robolectric.buildActivity(ActivityForgetPwd.class).setup().get();
        AccountConfirmBinding confirm = binding(activity);
        assertEquals(str(R.string.account_forget_pwd), title(activity));
        assertFalse(confirm.submitButton.isEnabled());

        confirm.accountInput.setText(PHONE);
        codeSent(confirm.verifyCodeChecker, PHONE);
        confirm.verifyCodeChecker.setVerifyCode("123456");
        idle();
        assertTrue(confirm.submitButton.isEnabled());
        confirm.submitButton.performClick();

        ResetPwdBinding reset = binding(activity);
        assertEquals(str(R.string.account_reset_pwd_title), title(activity));
        assertEquals(PHONE, ((ActivityAccountBase) activity).getPhoneNumber());
        reset.resetPwdInput.setText("abc123");
        reset.confirmPwdInput.setText("abc124");
        idle();
        assertTrue(reset.submitButton.isEnabled());
        reset.submitButton.performClick();
        assertEquals(str(R.string.account_two_unlike), ShadowToast.getTextOfLatestToast());

        reset.showResetButton.performClick();
        idle();
        assertEquals("", reset.resetPwdInput.getText().toString());
        assertFalse(reset.submitButton.isEnabled());
    }

    @Test
    public void forgetConfirmClearsTheNumberAndOneBackTapLeaves() {
        FragmentActivity activity = Robolectric.buildActivity(ActivityForgetPwd.class).setup().get();
        AccountConfirmBinding confirm = binding(activity);
        confirm.accountInput.setText(PHONE);
        confirm.clearButton.performClick();
        assertEquals("", confirm.accountInput.getText().toString());

        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void lockPatternCheckShowsTheAccountsNumberFixed() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, ActivityForgetPwd.class).putExtra("confirm_phone_num", PHONE);
        FragmentActivity activity = Robolectric.buildActivity(ActivityForgetPwd.class, intent).setup().get();
        AccountConfirmBinding confirm = binding(activity);
        assertEquals(PHONE, confirm.accountInput.getText().toString());
        assertFalse(confirm.accountInput.isEnabled());
        assertEquals(View.GONE, confirm.clearButton.getVisibility());
    }

    @Test
    public void writeOffShowsTheMaskedNumberAndWaitsTenSeconds() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, ActivityAccountWriteOff.class).putExtra("write_off_phone_num", PHONE);
        FragmentActivity activity = Robolectric.buildActivity(ActivityAccountWriteOff.class, intent).setup().get();
        WriteOffAccountBinding writeOff = binding(activity);
        assertEquals(context.getString(R.string.account_write_off_phone_num_format, "138****8000"),
                writeOff.confirmPhoneText.getText().toString());
        assertEquals(context.getString(R.string.account_confirm_write_off_format, "10"),
                writeOff.submitButton.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(str(R.string.account_confirm_write_off), writeOff.submitButton.getText().toString());

        writeOff.accountInput.setText("13900139000");
        writeOff.passwordInput.setText("abc123");
        codeSent(writeOff.verifyCodeChecker, "13900139000");
        writeOff.verifyCodeChecker.setVerifyCode("123456");
        idle();
        assertTrue(writeOff.submitButton.isEnabled());
        writeOff.submitButton.performClick();
        assertEquals(str(R.string.account_phone_not_same), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void writeOffOpensWithoutANumber() {
        FragmentActivity activity = Robolectric.buildActivity(ActivityAccountWriteOff.class).setup().get();
        WriteOffAccountBinding writeOff = binding(activity);
        assertEquals(str(R.string.account_write_off_phone_num_format).replace("%s", ""),
                writeOff.confirmPhoneText.getText().toString());
    }

    @Test
    public void theHostOpensEachScreenThroughItsNavigationHelper() {
        Application app = RuntimeEnvironment.getApplication();
        NavigationHelper navigation = ServiceRouter.load(NavigationHelper.class);
        navigation.initialize(app);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(ActivityCDLogin.class.getName(), login.getComponent().getClassName());

        // The lock screen and the user page pass themselves.
        FragmentActivity host = Robolectric.buildActivity(ActivityCDLogin.class).setup().get();
        navigation.launchPage(host, PHONE);
        Intent confirm = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityForgetPwd.class.getName(), confirm.getComponent().getClassName());
        assertEquals(PHONE, confirm.getStringExtra("confirm_phone_num"));

        navigation.openUrl(host, PHONE);
        Intent writeOff = shadowOf(host).getNextStartedActivity();
        assertEquals(ActivityAccountWriteOff.class.getName(), writeOff.getComponent().getClassName());
        assertEquals(PHONE, writeOff.getStringExtra("write_off_phone_num"));
    }
}
