package com.sollevia.daclouddual.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sollevia.clouds.R;
import com.sollevia.daclouddual.main.launch.LaunchGuideFragment;
import com.sollevia.daclouddual.main.mine.MineFragment;
import com.sollevia.daclouddual.main.splash.SplashActivity;
import com.sollevia.daclouddual.main.vip.VipFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/** The program's start: privacy prompt on first launch, then the main screen and its tabs. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void firstLaunchAsksConsentThenOpensMainScreenWithItsTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.agree_tv).performClick();
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("hello", Context.MODE_PRIVATE)
                .getBoolean("hasAgree", false));

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        ShadowLooper.idleMainLooper();
        MainActivity main = controller.get();
        ViewPager pager = main.findViewById(R.id.main_view_pager);
        ViewGroup tabs = main.findViewById(R.id.tab_layout);
        assertEquals(3, tabs.getChildCount());
        Class<?>[] pages = {LaunchGuideFragment.class, VipFragment.class, MineFragment.class};
        for (int i = pages.length - 1; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(i, pager.getCurrentItem());
            Fragment page = main.getSupportFragmentManager().getFragments().stream()
                    .filter(pages[i]::isInstance).findFirst().orElse(null);
            assertNotNull(page);
            assertNotNull(page.getView());
        }
    }

    @Test
    public void decliningClosesAndAnAgreedUserSkipsThePrompt() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.disagree_tv).performClick();
        assertTrue(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());

        RuntimeEnvironment.getApplication().getSharedPreferences("hello", Context.MODE_PRIVATE)
                .edit().putBoolean("hasAgree", true).commit();
        ShadowDialog.reset();
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(MainActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
