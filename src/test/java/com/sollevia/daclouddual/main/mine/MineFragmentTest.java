package com.sollevia.daclouddual.main.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.sollevia.clouds.R;
import com.sollevia.daclouddual.main.MainActivity;
import com.sollevia.daclouddual.main.about.ActivityAbout;
import com.sollevia.daclouddual.main.core.LoginHandler;
import com.sollevia.daclouddual.main.data.LoginUserInfo;
import com.sollevia.daclouddual.main.data.VipInfo;
import com.sollevia.daclouddual.main.faq.ActivityFaq;
import com.sollevia.daclouddual.main.feedback.FeedbackActivity;
import com.sollevia.daclouddual.main.messagecenter.MsgCenterActivity;
import com.sollevia.daclouddual.main.setting.SettingActivity;
import com.sollevia.daclouddual.main.userinfo.UserInfoActivity;
import com.sollevia.stubserver.ApiStubServer;
import com.sollevia.user.account.ActivityCDLogin;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

/** The me tab: each entry opens its screen; the header shows the user. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    @Before
    public void setUp() throws Exception {
        MeTab.freshApp();
    }

    @Test
    public void everyEntryOpensItsScreen() {
        // with the stand-in server: the login screen's module reads the server address once
        ApiStubServer server = ApiStubServer.start();
        try {
            everyEntryOpensItsScreen(MeTab.startOnMeTab());
        } finally {
            server.stop();
        }
    }

    private static void everyEntryOpensItsScreen(MainActivity main) {
        Object[][] entries = {
                {R.id.setting_tv, SettingActivity.class},
                {R.id.about_us_tv, ActivityAbout.class},
                {R.id.faq_tv, ActivityFaq.class},
                {R.id.feedback_tv, FeedbackActivity.class},
                {R.id.system_msg_tv, MsgCenterActivity.class},
                {R.id.header_bg, ActivityCDLogin.class},
        };
        for (Object[] entry : entries) {
            main.findViewById((Integer) entry[0]).performClick();
            Activity screen = MeTab.next(main, ((Class<?>) entry[1]).asSubclass(Activity.class));
            assertEquals(false, screen.isFinishing());
        }
        main.findViewById(R.id.update_tv).performClick();
        Intent toVip = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toVip.getComponent().getClassName());
        assertEquals("to_buy_vip", toVip.getStringExtra("event_type"));
    }

    @Test
    public void loggedInHeaderShowsMaskedNameAndVipEndAndOpensTheAccountPage() {
        LoginUserInfo user = new LoginUserInfo();
        user.rid = 7;
        user.account = "13812345678";
        long now = System.currentTimeMillis() / 1000;
        user.vip = Collections.singletonList(new VipInfo(1, VipInfo.NORMAL_VIP, 1, 7, now, now + 30 * 86400L));
        new LoginHandler(RuntimeEnvironment.getApplication()).login(user);
        MainActivity main = MeTab.startOnMeTab();
        assertEquals("138****5678", ((TextView) main.findViewById(R.id.name_tv)).getText().toString());
        assertEquals(main.getString(R.string.vip_valid_until)
                        + new SimpleDateFormat("yyyy年MM月dd日").format(new Date((now + 30 * 86400L) * 1000)),
                ((TextView) main.findViewById(R.id.valid_time_tv)).getText().toString());
        main.findViewById(R.id.header_bg).performClick();
        MeTab.next(main, UserInfoActivity.class);
    }

    @Test
    public void aNameShorterThanSevenIsShownWholeAndNoVipShowsExpired() {
        MeTab.logIn("qq123");
        MainActivity main = MeTab.startOnMeTab();
        assertEquals("qq123", ((TextView) main.findViewById(R.id.name_tv)).getText().toString());
        assertEquals(main.getString(R.string.vip_valid_until) + main.getString(R.string.mine_account_expires_on_default),
                ((TextView) main.findViewById(R.id.valid_time_tv)).getText().toString());
    }
}
