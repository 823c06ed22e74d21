package com.sollevia.daclouddual.main.img_lock;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Switch;

import com.sollevia.clouds.R;
import com.sollevia.daclouddual.main.MainActivity;
import com.sollevia.daclouddual.main.event.ForgetPasswordEvent;
import com.sollevia.daclouddual.main.img_lock.view.LockScreenViewGroup;
import com.sollevia.daclouddual.main.mine.MeTab;
import com.sollevia.daclouddual.main.repository.ImageLockManager;
import com.sollevia.daclouddual.main.setting.SettingActivity;
import com.sollevia.user.account.ActivityForgetPwd;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Image lock: setting a pattern twice, checking it, and asking for it back in the foreground. */
@RunWith(RobolectricTestRunner.class)
public class ImageLockTest {

    private static int nextUser;
    /** A new user each test: the lock is kept per user, and the app's preferences outlive a test. */
    private final String phone = "1390000000" + (nextUser++ % 10);

    @Before
    public void setUp() throws Exception {
        MeTab.freshApp();
        MeTab.logIn(phone);
    }

    @After
    public void tearDown() {
        ImageLockManager.getInstance().saveLockSwitch(false);   // no lock left for later tests
    }

    /** Draws a pattern through the points with the given ids (1..9, row by row). */
    private static void draw(Activity lockScreen, int... ids) {
        LockScreenViewGroup lock = lockScreen.findViewById(R.id.lockScreenViewGroup);
        ShadowLooper.idleMainLooper();   // the window lays the screen out, as the host does
        assertTrue("the grid is laid out", lock.findViewById(9).getLeft() > lock.findViewById(1).getLeft());
        touch(lock, MotionEvent.ACTION_DOWN, lock.findViewById(ids[0]));
        for (int id : ids) {
            touch(lock, MotionEvent.ACTION_MOVE, lock.findViewById(id));
        }
        touch(lock, MotionEvent.ACTION_UP, lock.findViewById(ids[ids.length - 1]));
        ShadowLooper.idleMainLooper();
    }

    private static void touch(View lock, int action, View point) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action,
                (point.getLeft() + point.getRight()) / 2f, (point.getTop() + point.getBottom()) / 2f, 0);
        lock.dispatchTouchEvent(event);
        event.recycle();
    }

    private static String text(Activity activity, int id) {
        return ((android.widget.TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void switchingOnAsksForANewPatternDrawnTwice() {
        MainActivity main = MeTab.startOnMeTab();
        main.findViewById(R.id.setting_tv).performClick();
        SettingActivity settings = MeTab.next(main, SettingActivity.class);
        settings.findViewById(R.id.tv_image_pwd).performClick();
        ImageLockSettingActivity lockSetting = MeTab.next(settings, ImageLockSettingActivity.class);
        Switch lockSwitch = lockSetting.findViewById(R.id.image_lock_switch);
        assertTrue(lockSwitch.isChecked());
        lockSwitch.performClick();
        assertFalse(ImageLockManager.getInstance().isLockSwitchOn());
        assertFalse(startedLock(lockSetting));
        lockSwitch.performClick();
        assertTrue(ImageLockManager.getInstance().isLockSwitchOn());
        ImageLockActivity lock = MeTab.next(lockSetting, ImageLockActivity.class);
        assertEquals(lock.getString(R.string.please_input_new_image), text(lock, R.id.action_title_tv));
        assertEquals(View.GONE, lock.findViewById(R.id.forget_pwd_tv).getVisibility());

        draw(lock, 1, 2, 3);                 // fewer than four points: not taken
        draw(lock, 1, 2, 3, 6);              // first time
        assertFalse(ImageLockManager.getInstance().hasPassword());
        draw(lock, 1, 2, 3, 5);              // second time differs
        assertEquals(lock.getString(R.string.two_times_different), ShadowToast.getTextOfLatestToast());
        assertFalse(ImageLockManager.getInstance().hasPassword());
        draw(lock, 1, 2, 3, 6);              // second time matches the first
        assertEquals(lock.getString(R.string.set_image_pwd_success), ShadowToast.getTextOfLatestToast());
        assertTrue(lock.isFinishing());
        assertArrayEquals(new int[]{1, 2, 3, 6}, ImageLockManager.getInstance().getPasswordPattern());
        assertTrue(ImageLockManager.getInstance().isLockEnabled());
    }

    @Test
    public void confirmingKeepsTheUserUntilThePatternIsRight() {
        ImageLockManager.getInstance().savePassword("1236");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageLockActivity.class)
                .putExtra("come_type", "come_to_confirm");
        ActivityController<ImageLockActivity> controller = Robolectric.buildActivity(ImageLockActivity.class, intent).setup();
        ImageLockActivity lock = controller.get();
        assertEquals(View.GONE, lock.findViewById(R.id.iv_back).getVisibility());
        assertEquals(lock.getString(R.string.please_input_current_image), text(lock, R.id.action_title_tv));
        assertTrue(lock.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(lock.isFinishing());

        draw(lock, 1, 2, 3);
        assertEquals(lock.getString(R.string.image_confirm_failed), ShadowToast.getTextOfLatestToast());
        draw(lock, 6, 3, 2, 1);
        assertFalse(lock.isFinishing());
        // Drawn again slowly: the wrong try's colours time out mid-drag, and the points drawn
        // so far stay.
        LockScreenViewGroup grid = lock.findViewById(R.id.lockScreenViewGroup);
        touch(grid, MotionEvent.ACTION_DOWN, grid.findViewById(1));
        touch(grid, MotionEvent.ACTION_MOVE, grid.findViewById(1));
        touch(grid, MotionEvent.ACTION_MOVE, grid.findViewById(2));
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        touch(grid, MotionEvent.ACTION_MOVE, grid.findViewById(3));
        touch(grid, MotionEvent.ACTION_MOVE, grid.findViewById(6));
        touch(grid, MotionEvent.ACTION_UP, grid.findViewById(6));
        assertTrue(lock.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
    }

    @Test
    public void aForgottenPatternGoesToTheSmsCheckThenToANewPattern() {
        ImageLockManager.getInstance().savePassword("1236");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageLockActivity.class)
                .putExtra("come_type", "come_to_confirm");
        ImageLockActivity lock = Robolectric.buildActivity(ImageLockActivity.class, intent).setup().get();
        lock.findViewById(R.id.forget_pwd_tv).performClick();
        Intent sms = shadowOf(lock).getNextStartedActivity();
        assertEquals(ActivityForgetPwd.class.getName(), sms.getComponent().getClassName());
        assertEquals(phone, sms.getStringExtra("confirm_phone_num"));

        EventBus.getDefault().post(new ForgetPasswordEvent());   // the SMS check passed
        ShadowLooper.idleMainLooper();
        assertEquals(lock.getString(R.string.please_input_new_image), text(lock, R.id.action_title_tv));
        draw(lock, 7, 8, 9, 6);
        draw(lock, 7, 8, 9, 6);
        assertArrayEquals(new int[]{7, 8, 9, 6}, ImageLockManager.getInstance().getPasswordPattern());
    }

    @Test
    public void backInTheForegroundTheLockIsAskedOnlyWhenEnabled() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ActivityManager am = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);

        toBackgroundAndBack(controller, am);
        assertFalse(startedLock(main));   // no pattern set yet

        ImageLockManager.getInstance().savePassword("1236");
        toBackgroundAndBack(controller, am);
        Intent asked = shadowOf(main).getNextStartedActivity();
        assertEquals(ImageLockActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals("come_to_confirm", asked.getStringExtra("come_type"));

        ImageLockManager.getInstance().saveLockSwitch(false);
        toBackgroundAndBack(controller, am);
        assertFalse(startedLock(main));
    }

    /** Whether the last screen started is the lock (the queue also holds the app's permission asks). */
    private static boolean startedLock(Activity from) {
        Intent last = shadowOf(from).peekNextStartedActivity();
        return last != null && last.getComponent() != null
                && last.getComponent().getClassName().equals(ImageLockActivity.class.getName());
    }

    private static void toBackgroundAndBack(ActivityController<MainActivity> controller, ActivityManager am) {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                RuntimeEnvironment.getApplication().getPackageName(), 1, null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(am).setProcesses(Collections.singletonList(process));
        controller.pause().stop();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        controller.restart().resume();
        ShadowLooper.idleMainLooper();
    }
}
