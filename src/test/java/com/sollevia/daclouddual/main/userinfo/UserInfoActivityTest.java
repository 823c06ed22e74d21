package com.sollevia.daclouddual.main.userinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.sollevia.clouds.R;
import com.sollevia.daclouddual.main.MainActivity;
import com.sollevia.daclouddual.main.mine.MeTab;
import com.sollevia.daclouddual.main.pay.ServiceStub;
import com.sollevia.daclouddual.main.repository.AccountManager;
import com.sollevia.user.account.ActivityAccountWriteOff;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The account page: the masked phone number, logging out, writing the account off. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    @Before
    public void setUp() throws Exception {
        MeTab.freshApp();
    }

    @Test
    public void logOutAfterConfirmingShowsTheLoginPromptAgain() throws Exception {
        MeTab.logIn("13812345678");
        MainActivity main = MeTab.startOnMeTab();
        main.findViewById(R.id.header_bg).performClick();
        UserInfoActivity page = MeTab.next(main, UserInfoActivity.class);
        TextView phone = page.findViewById(R.id.tv_phone_num);
        MeTab.waitFor(() -> phone.getText().length() > 0);
        assertEquals("138****5678", phone.getText().toString());

        page.findViewById(R.id.btn_logoff).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_left).performClick();
        assertTrue(AccountManager.getInstance().getAccount().isLoggedIn());
        assertFalse(page.isFinishing());

        page.findViewById(R.id.btn_logoff).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertFalse(AccountManager.getInstance().getAccount().isLoggedIn());
        assertTrue(page.isFinishing());
        ShadowLooper.idleMainLooper();
        assertEquals(main.getString(R.string.login_register),
                ((TextView) main.findViewById(R.id.name_tv)).getText().toString());
    }

    @Test
    public void writeOffOpensTheAccountModuleAndItsSuccessLogsOut() throws Exception {
        MeTab.logIn("12345");
        UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        TextView phone = page.findViewById(R.id.tv_phone_num);
        MeTab.waitFor(() -> phone.getText().length() > 0);
        assertEquals("12345", phone.getText().toString());

        page.findViewById(R.id.write_off_iv).performClick();
        android.content.Intent writeOff = org.robolectric.Shadows.shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityAccountWriteOff.class.getName(), writeOff.getComponent().getClassName());
        assertEquals("12345", writeOff.getStringExtra("write_off_phone_num"));

        EventBus.getDefault().post(new ServiceStub());   // the account module wrote the account off
        assertFalse(AccountManager.getInstance().getAccount().isLoggedIn());
        assertTrue(page.isFinishing());
    }
}
