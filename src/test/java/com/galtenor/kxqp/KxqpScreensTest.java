package com.galtenor.kxqp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.galtenor.kxqp.bitmap.photo_selector_tmp.activity.ImageShowActivity;
import com.galtenor.kxqp.bitmap.photo_selector_tmp.bean.ImageItem;
import com.galtenor.kxqp.bitmap.photo_selector_tmp.util.PhotoHelper;
import com.galtenor.kxqp.customer.CustomerConsultActivity;
import com.galtenor.kxqp.main.R;
import com.galtenor.kxqp.ui.AppAutoActiveActivity;
import com.galtenor.kxqp.user.BoundEmailActivity;
import com.galtenor.kxqp.util.CommonData;
import com.mibelor.masteraid.common.PrefsHelper;
import com.sollevia.stubserver.ApiStubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/**
 * The kxqp screens started by intent, each doing its job.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KxqpScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void customerConsultFetchesTheFaqAndExpandsAnAnswer() throws Exception {
        ApiStubServer server = ApiStubServer.start();
        try {
            CustomerConsultActivity activity = Robolectric.buildActivity(CustomerConsultActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.intelligent_chat_list);
            waitFor(() -> list.getAdapter() != null);
            assertEquals(3, list.getAdapter().getItemCount());
            list.measure(1080, 1920);
            list.layout(0, 0, 1080, 1920);
            View first = list.getChildAt(0);
            assertEquals("How do I add an app?", ((TextView) first.findViewById(R.id.tv_question)).getText().toString());
            first.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(1080, 1920);
            list.layout(0, 0, 1080, 1920);
            TextView answer = list.getChildAt(0).findViewById(R.id.tv_answer);
            assertEquals(View.VISIBLE, answer.getVisibility());
            assertEquals("Tap + on the home screen and pick the app.", answer.getText().toString());
            // The last item is the help group from the config.
            list.getChildAt(2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(1080, 1920);
            list.layout(0, 0, 1080, 1920);
            assertEquals("Talk to us", ((TextView) list.getChildAt(2).findViewById(R.id.tv_question)).getText().toString());
            assertTrue(((TextView) list.getChildAt(2).findViewById(R.id.tv_answer)).getText().toString().startsWith("Help group: "));
        } finally {
            server.stop();
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void autoActiveScreenSwitchesWakeOffAndSetsThePeriod() {
        AppAutoActiveActivity activity = Robolectric.buildActivity(AppAutoActiveActivity.class).setup().get();
        TextView period = activity.findViewById(R.id.tv_select_peroid);
        assertEquals("20" + activity.getString(R.string.app_auto_active_peroid_unit), period.getText().toString());

        activity.findViewById(R.id.acitve_toggle).performClick();
        assertFalse(PrefsHelper.getBoolean(app, "global_config_from_server", "switch_status", true));

        activity.findViewById(R.id.activie_app_item).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView options = dialog.findViewById(R.id.list_view);
        shadowOf(options).performItemClick(2);
        dialog.findViewById(R.id.tv_sure).performClick();
        assertEquals(40, PrefsHelper.getInt(app, "global_config_from_server", "active_app_peroid", 20));
        assertEquals("40" + activity.getString(R.string.app_auto_active_peroid_unit), period.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anEmailIsBoundWithTheCodeTheServerSentAndAWrongCodeIsRefused() throws Exception {
        ApiStubServer server = ApiStubServer.start();
        ApiStubServer.User user = new ApiStubServer.User();
        user.rid = 1001;
        user.pwd = "secret";
        server.store().users.put(user.rid, user);
        app.getSharedPreferences(CommonData.USER_INFO, Context.MODE_MULTI_PROCESS).edit().putInt(CommonData.USER_ID, 1001)
                .putString(CommonData.USER_NAME, "alice").putString(CommonData.USER_PWD, "secret").commit();
        try {
            BoundEmailActivity activity = Robolectric.buildActivity(BoundEmailActivity.class).setup().get();
            TextView sure = activity.findViewById(R.id.tv_sure);
            assertEquals(activity.getString(R.string.bound_email), sure.getText().toString());
            sure.performClick();
            assertEquals(activity.getString(R.string.email_cant_null), ShadowToast.getTextOfLatestToast());
            TextView email = activity.findViewById(R.id.et_input_email);
            email.setText("not-an-email");
            activity.findViewById(R.id.tv_get_identify_code).performClick();
            assertEquals(activity.getString(R.string.email_format_wrong), ShadowToast.getTextOfLatestToast());

            email.setText("alice@example.com");
            activity.findViewById(R.id.tv_get_identify_code).performClick();
            SharedPreferences codes = app.getSharedPreferences("MSG_INDENTIFY_CODE", Context.MODE_MULTI_PROCESS);
            waitFor(() -> codes.contains("MSG_CODE_alice@example.com"));
            String code = codes.getString("MSG_CODE_alice@example.com", "");
            synchronized (server.store()) {
                assertEquals(code, server.store().emailCodes.get("1001 alice@example.com"));
            }
            TextView codeInput = activity.findViewById(R.id.et_input_identify_code);
            codeInput.setText(code.equals("000000") ? "111111" : "000000");
            sure.performClick();
            assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_code_wrong).getVisibility());
            assertFalse(activity.isFinishing());

            codeInput.setText(code);
            sure.performClick();
            waitFor(activity::isFinishing);
            assertEquals(activity.getString(R.string.msg_bound_success), ShadowToast.getTextOfLatestToast());
            synchronized (server.store()) {
                assertEquals("alice@example.com", server.store().user(1001).email);
            }

            BoundEmailActivity bound = Robolectric.buildActivity(BoundEmailActivity.class).setup().get();
            assertEquals("al***e@example.com", ((TextView) bound.findViewById(R.id.tv_cur_email)).getText().toString());
            assertEquals(bound.getString(R.string.relieve_bound), ((TextView) bound.findViewById(R.id.tv_sure)).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void imagePickerCropsThePickedPictureAndHandsItBack() {
        ImageShowActivity activity = Robolectric.buildActivity(ImageShowActivity.class).setup().get();
        for (int i = 0; i < 100 && ((TextView) activity.findViewById(R.id.tv_folder_select)).getText().length() == 0; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(String.format(activity.getString(R.string.user_all_images), 0),
                ((TextView) activity.findViewById(R.id.tv_folder_select)).getText().toString());
        activity.findViewById(R.id.tv_folder_select).performClick();
        assertEquals(activity.getString(R.string.no_image_photos), ShadowToast.getTextOfLatestToast());

        final String[] cropped = new String[1];
        PhotoHelper.getInstance().setOnCropListener(path -> cropped[0] = path);
        ImageItem picked = new ImageItem();
        picked.path = app.getFilesDir() + "/a.jpg";
        activity.onImageClick(null, picked, 0);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(activity).receiveResult(crop, android.app.Activity.RESULT_OK, null);
        assertTrue(cropped[0].startsWith(PhotoHelper.getCropDir(activity)));
        assertTrue(activity.isFinishing());
    }
}
