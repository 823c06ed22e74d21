package com.sollevia.daclouddual.main.about;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.sollevia.clouds.R;
import com.sollevia.daclouddual.main.MainActivity;
import com.sollevia.daclouddual.main.dialog.UserInfoDialog;
import com.sollevia.daclouddual.main.mine.MeTab;
import com.sollevia.daclouddual.main.web.WebNoVideoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** About: version, the two agreements in the web page, five quick taps on the logo. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAboutTest {

    @Before
    public void setUp() throws Exception {
        MeTab.freshApp();
    }

    @Test
    public void showsVersionAndOpensTheAgreements() throws Exception {
        MainActivity main = MeTab.startOnMeTab();
        main.findViewById(R.id.about_us_tv).performClick();
        ActivityAbout about = MeTab.next(main, ActivityAbout.class);
        String version = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionName;
        assertEquals("v" + version, ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());

        TextView privacy = MeTab.findText(about.getWindow().getDecorView(), "隐私政策");
        ((android.view.View) privacy.getParent()).performClick();
        WebNoVideoActivity web = MeTab.next(about, WebNoVideoActivity.class);
        assertEquals("https://www.appvendor.example/privacy/", web.getIntent().getStringExtra("url"));
        assertEquals("云多开分身隐私政策", ((TextView) web.findViewById(R.id.tv_title)).getText().toString());

        TextView agreement = MeTab.findText(about.getWindow().getDecorView(), "用户协议");
        ((android.view.View) agreement.getParent()).performClick();
        web = MeTab.next(about, WebNoVideoActivity.class);
        assertEquals("https://www.appvendor.example/agreement/", web.getIntent().getStringExtra("url"));

        // the back arrow: first view of the title bar
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup)
                about.findViewById(android.R.id.content)).getChildAt(0);
        ((android.view.ViewGroup) root.getChildAt(0)).getChildAt(0).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void fiveQuickTapsOnTheLogoShowTheUserInfoDialog() {
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        for (int i = 0; i < 4; i++) {
            about.findViewById(R.id.iv_portrait).performClick();
        }
        assertNull(ShadowDialog.getLatestDialog());
        about.findViewById(R.id.iv_portrait).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UserInfoDialog);
        assertTrue(dialog.isShowing());
        assertEquals("0", ((TextView) dialog.findViewById(R.id.tv_rid)).getText().toString());
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void aWebPageWithoutAddressCloses() {
        WebNoVideoActivity web = Robolectric.buildActivity(WebNoVideoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebNoVideoActivity.class)).setup().get();
        assertTrue(web.isFinishing());
    }
}
