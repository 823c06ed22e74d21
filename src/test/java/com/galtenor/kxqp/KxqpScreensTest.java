package com.galtenor.kxqp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import com.mibelor.masteraid.ConfigManager;
import com.mibelor.masteraid.common.PrefsHelper;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * The kxqp screens started by intent, each doing its job.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KxqpScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void customerConsultFetchesTheFaqAndExpandsAnAnswer() throws Exception {
        byte[] config = ("{\"customer_consult_problem_id\":\"3\",\"title_3\":\"How to clone?\","
                + "\"content_3\":\"Tap plus.\",\"to_manual_answer_group\":"
                + "\"[{\\\"content\\\":\\\"Group A \\\",\\\"qq\\\":\\\"123\\\",\\\"types\\\":1}]\"}")
                .getBytes(StandardCharsets.UTF_8);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/config", exchange -> {
            exchange.sendResponseHeaders(200, config.length);
            exchange.getResponseBody().write(config);
            exchange.close();
        });
        server.start();
        String oldUrl = ConfigManager.configUrl;
        ConfigManager.configUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/config";
        try {
            CustomerConsultActivity activity = Robolectric.buildActivity(CustomerConsultActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.intelligent_chat_list);
            for (int i = 0; i < 100 && list.getAdapter() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(2, list.getAdapter().getItemCount());
            list.measure(1080, 1920);
            list.layout(0, 0, 1080, 1920);
            View first = list.getChildAt(0);
            assertEquals("How to clone?", ((TextView) first.findViewById(R.id.tv_question)).getText().toString());
            first.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            list.measure(1080, 1920);
            list.layout(0, 0, 1080, 1920);
            TextView answer = list.getChildAt(0).findViewById(R.id.tv_answer);
            assertEquals(View.VISIBLE, answer.getVisibility());
            assertEquals("Tap plus.", answer.getText().toString());
            // The manual item carries the QQ group from the config.
            assertTrue(PrefsHelper.getString(app, "customer_service_info", "to_manual_answer_group", "").contains("123"));
        } finally {
            ConfigManager.configUrl = oldUrl;
            server.stop(0);
        }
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
    public void boundEmailAsksForTheEmailThenShowsTheBoundOne() {
        BoundEmailActivity activity = Robolectric.buildActivity(BoundEmailActivity.class).setup().get();
        TextView sure = activity.findViewById(R.id.tv_sure);
        assertEquals(activity.getString(R.string.bound_email), sure.getText().toString());
        sure.performClick();
        assertEquals(activity.getString(R.string.email_cant_null), ShadowToast.getTextOfLatestToast());
        ((TextView) activity.findViewById(R.id.et_input_email)).setText("not-an-email");
        activity.findViewById(R.id.tv_get_identify_code).performClick();
        assertEquals(activity.getString(R.string.email_format_wrong), ShadowToast.getTextOfLatestToast());

        app.getSharedPreferences(CommonData.USER_INFO, Context.MODE_MULTI_PROCESS).edit()
                .putString(CommonData.USER_EMAIL, "someone@example.com").commit();
        BoundEmailActivity bound = Robolectric.buildActivity(BoundEmailActivity.class, new Intent(app, BoundEmailActivity.class)).setup().get();
        assertEquals("so***e@example.com", ((TextView) bound.findViewById(R.id.tv_cur_email)).getText().toString());
        assertEquals(bound.getString(R.string.relieve_bound), ((TextView) bound.findViewById(R.id.tv_sure)).getText().toString());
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
