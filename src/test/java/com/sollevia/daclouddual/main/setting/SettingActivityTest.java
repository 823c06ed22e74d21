package com.sollevia.daclouddual.main.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.Switch;
import android.widget.TextView;

import com.sollevia.clouds.R;
import com.sollevia.daclouddual.main.MainActivity;
import com.sollevia.daclouddual.main.bridge.AppBridge;
import com.sollevia.daclouddual.main.img_lock.ImageLockSettingActivity;
import com.sollevia.daclouddual.main.mine.MeTab;
import com.sollevia.daclouddual.main.view.switchbutton.SwitchButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Settings: image password, message setting, float ball, personalised ads, permissions. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() throws Exception {
        MeTab.freshApp();
    }

    @Test
    public void eachEntryDoesItsJob() {
        MainActivity main = MeTab.startOnMeTab();
        main.findViewById(R.id.setting_tv).performClick();
        SettingActivity settings = MeTab.next(main, SettingActivity.class);

        settings.findViewById(R.id.tv_image_pwd).performClick();
        MeTab.next(settings, ImageLockSettingActivity.class);

        settings.findViewById(R.id.tv_msg_setting).performClick();
        Intent notifications = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, notifications.getAction());
        assertEquals(settings.getPackageName(), notifications.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        TextView ballState = settings.findViewById(R.id.flow_view_status_tv);
        assertEquals(settings.getString(R.string.setting_state_on), ballState.getText().toString());
        settings.findViewById(R.id.tv_flow_view_setting).performClick();
        FlowBallSettingActivity ball = MeTab.next(settings, FlowBallSettingActivity.class);
        Switch ballSwitch = ball.findViewById(R.id.flow_ball_switch);
        assertTrue(ballSwitch.isChecked());
        ballSwitch.performClick();
        assertFalse(new AppBridge().isFloatBallEnabled());
        ball.findViewById(R.id.iv_back).performClick();
        assertTrue(ball.isFinishing());
        SettingActivity back = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(settings.getString(R.string.setting_state_off),
                ((TextView) back.findViewById(R.id.flow_view_status_tv)).getText().toString());

        SwitchButton ads = settings.findViewById(R.id.customization);
        assertTrue(ads.isChecked());
        ads.performClick();
        assertFalse(settings.getSharedPreferences("global_config", Context.MODE_PRIVATE)
                .getBoolean("personalized_ad", true));
    }

    @Test
    public void permissionRowsAskForWhatIsMissingAndShowTheAnswer() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowApplication app = shadowOf(settings.getApplication());
        app.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        app.denyPermissions(Manifest.permission.CAMERA);
        settings.findViewById(R.id.permission_manager).performClick();
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView camera = findRowAction(dialog, settings.getString(R.string.setting_permission_camera));
        TextView storage = findRowAction(dialog, settings.getString(R.string.setting_permission_storage));
        assertEquals(settings.getString(R.string.setting_permission_to_grant), camera.getText().toString());
        assertEquals(settings.getString(R.string.setting_permission_granted), storage.getText().toString());

        camera.performClick();
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(settings).getLastRequestedPermission().requestedPermissions[0]);
        app.grantPermissions(Manifest.permission.CAMERA);
        settings.onRequestPermissionsResult(PermissionItem.REQUEST_CODE,
                new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowLooper.idleMainLooper();
        assertEquals(settings.getString(R.string.setting_permission_granted), camera.getText().toString());
    }

    /** The action text of the permission row whose title is {@code title}. */
    private static TextView findRowAction(Dialog dialog, String title) {
        TextView titleView = MeTab.findText(
                dialog.getWindow().getDecorView(), title);
        return (TextView) ((android.view.ViewGroup) titleView.getParent()).getChildAt(1);
    }
}
