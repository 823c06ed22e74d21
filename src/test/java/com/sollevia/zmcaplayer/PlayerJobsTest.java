package com.sollevia.zmcaplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Switch;

import com.galtenor.cloudapp.player.ZMCAPlayerController;
import com.sollevia.api.ConnectionManager;
import com.sollevia.clouds.R;
import com.sollevia.zmcaplayer.client.MainActivity;
import com.sollevia.zmcaplayer.client.SettingsActivity;
import com.sollevia.zmcaplayer.client.VideoActivity;
import com.sollevia.zmcaplayer.utils.GlCacheUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import service.router.core.api.ServiceRouter;

/**
 * The player's jobs: the debug launcher and its settings, a session with the native client
 * stand-in (libzmcaplayer) and the events it delivers through dispatchEvent, and the GL caches
 * the host installs and trims through ConnectionManager.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idleMain(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void launcherStartsThePlayerWithTheTypedAddress() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(R.id.remote_addr)).setText("127.0.0.1");
        ((Button) main.findViewById(R.id.submit_landscape)).performClick();

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("127.0.0.1", started.getStringExtra("server_addr"));
        assertEquals(6, started.getIntExtra("screen_orientation", -1));
        assertEquals("com.supercell.clashofclans.kunlun", started.getStringExtra("home_package"));

        // The address is offered again the next time.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("127.0.0.1",
                ((EditText) again.findViewById(R.id.remote_addr)).getText().toString());
        ((Button) again.findViewById(R.id.settings)).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launcherRejectsAnAddressThatIsNotIpv4() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText addr = main.findViewById(R.id.remote_addr);
        addr.setText("10.0.300.1");
        ((Button) main.findViewById(R.id.submit)).performClick();

        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("", addr.getText().toString());
    }

    @Test
    public void settingsAreSavedAndReadBack() {
        ActivityController<SettingsActivity> first =
                Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = first.get();
        ((Switch) settings.findViewById(R.id.mock_location_switch)).setChecked(true);
        ((Switch) settings.findViewById(R.id.home_package_mm_switch)).setChecked(true);
        ((EditText) settings.findViewById(R.id.camera_rotation)).setText("90");
        settings.findViewById(R.id.settings_save).performClick();
        first.pause().stop().destroy();

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertTrue(prefs.getBoolean("pref_mock_location", false));
        assertEquals("com.tencent.mm", prefs.getString("pref_home_package", ""));
        assertEquals(90, prefs.getInt("pref_camera_orientation", 0));

        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((Switch) again.findViewById(R.id.mock_location_switch)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.home_package_mm_switch)).isChecked());
        assertFalse(((Switch) again.findViewById(R.id.show_connection_status_switch)).isChecked());
        assertEquals("90", ((EditText) again.findViewById(R.id.camera_rotation)).getText().toString());
    }

    @Test
    public void settingsRejectACameraOrientationOffTheQuarterTurns() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        EditText rotation = settings.findViewById(R.id.camera_rotation);
        rotation.setText("45");
        settings.findViewById(R.id.settings_save).performClick();

        assertEquals("", rotation.getText().toString());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app)
                .contains("pref_camera_orientation"));
    }

    // ---- a session with the native client stand-in ----

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** Delivers an event the way the native client does: ZMCAPlayerController.dispatchEvent. */
    private static Object dispatch(ZMCAPlayerController.Session session, int type, Object... args)
            throws Exception {
        Method m = ZMCAPlayerController.class.getDeclaredMethod(
                "dispatchEvent", int.class, int.class, Object[].class);
        m.setAccessible(true);
        return m.invoke(ZMCAPlayerController.getInstance(), field(session, "sessionId"), type, args);
    }

    private VideoActivity startConnectedPlayer() throws Exception {
        Intent intent = new Intent(app, VideoActivity.class)
                .putExtra("server_addr", "127.0.0.1")
                .putExtra("home_package", "com.tencent.mm")
                .putExtra("screen_orientation", 1);
        VideoActivity player = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());

        // The session starts once the surface has its size.
        SurfaceView surface = player.findViewById(R.id.surface);
        player.surfaceChanged(surface.getHolder(), 0, 720, 1280);
        assertNotNull(field(player, "mSession"));

        // The stand-in reports the session connected from its own thread; loading then ends.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while (loading.isShowing() && System.nanoTime() < deadline) {
            Thread.sleep(20);
            idleMain(500);
        }
        assertFalse(loading.isShowing());
        return player;
    }

    @Test
    public void playerConnectsToTheStandInAndSendsItsKeys() throws Exception {
        VideoActivity player = startConnectedPlayer();
        ZMCAPlayerController.Session session =
                (ZMCAPlayerController.Session) field(player, "mSession");

        long before = session.getTxUncompressedBytes();
        player.findViewById(R.id.btn_back).performClick();
        assertTrue(session.getTxUncompressedBytes() > before);

        // The cleaner's exit message closes the screen.
        dispatch(session, 24, "com.eg.cleanmaster", "APP_EXIT", "");
        assertTrue(player.isFinishing());
    }

    @Test
    public void sessionEventsReachThePlayer() throws Exception {
        VideoActivity player = startConnectedPlayer();
        ZMCAPlayerController.Session session =
                (ZMCAPlayerController.Session) field(player, "mSession");

        // Remote clipboard text lands on the local clipboard.
        dispatch(session, 16, "copied remotely");
        idleMain(100);
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                app.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("copied remotely", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // WeChat's album preview shows the upload button; leaving it hides the button again.
        String album = "com.tencent.mm/com.tencent.mm.plugin.gallery.ui.AlbumPreviewUI";
        dispatch(session, 22, 0, album);
        idleMain(100);
        assertEquals(android.view.View.VISIBLE, player.findViewById(R.id.upload_iv).getVisibility());
        dispatch(session, 22, 1, album);
        idleMain(100);
        assertEquals(android.view.View.GONE, player.findViewById(R.id.upload_iv).getVisibility());
    }

    @Test
    public void loginOnAnotherDeviceAsksInsteadOfReconnecting() throws Exception {
        VideoActivity player = startConnectedPlayer();
        ZMCAPlayerController.Session session =
                (ZMCAPlayerController.Session) field(player, "mSession");

        dispatch(session, 32, "Login on another device");
        idleMain(100);

        assertNull(field(player, "mSession"));
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        // A single OK button, which leaves the player.
        assertEquals(android.view.View.VISIBLE, prompt.findViewById(R.id.layout_ok).getVisibility());
        prompt.findViewById(R.id.tv_ok).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void cameraOpenAndCloseEventsDriveTheLocalCamera() throws Exception {
        VideoActivity player = startConnectedPlayer();
        ZMCAPlayerController.Session session =
                (ZMCAPlayerController.Session) field(player, "mSession");
        Object proxy = field(player, "mCameraProxy");
        Looper cameraLooper = ((android.os.HandlerThread) field(proxy, "handlerThread")).getLooper();

        dispatch(session, 8, 1, 0, "");
        shadowOf(cameraLooper).idle();
        assertNotNull(field(proxy, "camera"));

        dispatch(session, 8, 3, 0, "");
        shadowOf(cameraLooper).idle();
        assertNull(field(proxy, "camera"));
    }

    @Test
    public void remoteCodecEventsCreateAndDestroyLocalCodecs() throws Exception {
        VideoActivity player = startConnectedPlayer();
        ZMCAPlayerController.Session session =
                (ZMCAPlayerController.Session) field(player, "mSession");
        java.util.Map<?, ?> decoders = (java.util.Map<?, ?>) field(player, "mRemoteVideoDecoderMap");
        java.util.Map<?, ?> encoders = (java.util.Map<?, ?>) field(player, "mRemoteVideoEncoderMap");
        byte[] async = "width=640;height=360;mime=video/avc".getBytes();
        byte[] sync = "width=640;height=360;mime=video/avc;isSyncMode=1".getBytes();

        // A control message with size and mime creates the decoder; the mode picks its kind.
        dispatch(session, 12, 3, 7, 0, 0L, async);
        dispatch(session, 12, 3, 8, 0, 0L, sync);
        assertTrue(decoders.get(7) instanceof com.sollevia.zmcaplayer.client.RemoteVideoDecoder);
        assertTrue(decoders.get(8) instanceof com.sollevia.zmcaplayer.client.VideoDecoder2);
        dispatch(session, 12, 2, 7, 0, 0L, new byte[0]);
        assertFalse(decoders.containsKey(7));

        dispatch(session, 14, 3, 9, 0, 0L, 0L, async);
        assertNotNull(encoders.get(9));
        dispatch(session, 14, 2, 9, 0, 0L, 0L, new byte[0]);
        assertFalse(encoders.containsKey(9));
    }

    @Test
    public void uiAutomationDocumentAndUploadAckEventsReachTheirHandlers() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("pref_enable_ui_automation", true).commit();
        VideoActivity player = startConnectedPlayer();
        ZMCAPlayerController.Session session =
                (ZMCAPlayerController.Session) field(player, "mSession");
        assertTrue(session.getUiAutomation().isConnected());

        // A window-content change makes the player read the remote node tree through the stand-in.
        long before = session.getTxUncompressedBytes();
        dispatch(session, 27, 1, "{\"eventType\":2048}".getBytes());
        Looper uiLooper = ((android.os.HandlerThread) field(player, "mUiAutomationThread")).getLooper();
        shadowOf(uiLooper).idle();
        assertTrue(session.getTxUncompressedBytes() > before);

        // A remote document is saved, then opened through the FileProvider.
        dispatch(session, 18, 5, 1, "note.txt", 5L, "text/plain");
        dispatch(session, 19, 5, 1, 0L, true, "hello".getBytes());
        Intent view = shadowOf(player).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        assertTrue(view.getData().getPath().endsWith("note.txt"));

        // A picked photo starts an upload session; the remote ack makes the player send its data.
        File photo = write(app.getCacheDir(), "photo.jpg", 10);
        dispatch(session, 22, 0, "com.tencent.mm/com.tencent.mm.plugin.gallery.ui.AlbumPreviewUI");
        idleMain(100);
        player.findViewById(R.id.upload_iv).performClick();
        Method deliver = com.sollevia.photo_picker.album.MediaPicker.class
                .getDeclaredMethod("deliver", java.util.ArrayList.class);
        deliver.setAccessible(true);
        deliver.invoke(null, new java.util.ArrayList<>(java.util.Collections.singletonList(
                com.sollevia.photo_picker.album.MediaMeta.create(
                        android.net.Uri.fromFile(photo), photo.getPath(), true))));
        int upload = (int) field(player, "mCurrentUploadFileSessionId");
        before = session.getTxUncompressedBytes();
        dispatch(session, 21, upload, 0, 0L, 0, "");
        assertEquals(before + 20 + 10, session.getTxUncompressedBytes());
    }

    // ---- GL caches through the host's ConnectionManager ----

    private static File write(File dir, String name, int size) throws IOException {
        dir.mkdirs();
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[size]);
        }
        return f;
    }

    @Test
    public void glCachesAreInstalledAndOldOnesTrimmed() throws Exception {
        ConnectionManager manager = ServiceRouter.load(ConnectionManager.class);
        File source = new File(app.getCacheDir(), "gl_source");
        write(source, "shader_a", 100);
        write(source, "shader_b", 50);

        assertTrue(manager.checkCredentials(app, "com.tencent.mm", source.getAbsolutePath()));
        File cache = new File(GlCacheUtils.getCachePath(app, "com.tencent.mm"));
        assertEquals(100, new File(cache, "shader_a").length());
        assertEquals(50, new File(cache, "shader_b").length());

        // Objects three or more days old are dropped on the daily trim, newer ones kept.
        assertTrue(new File(cache, "shader_a").setLastModified(
                System.currentTimeMillis() - TimeUnit.DAYS.toMillis(4)));
        manager.connect(app, "com.tencent.mm");
        assertFalse(new File(cache, "shader_a").exists());
        assertTrue(new File(cache, "shader_b").exists());
    }

    @Test
    public void installingFromAMissingSourceFails() {
        ConnectionManager manager = ServiceRouter.load(ConnectionManager.class);
        assertFalse(manager.checkCredentials(app, "com.tencent.mm",
                new File(app.getCacheDir(), "absent").getAbsolutePath()));
    }
}
