package com.galtenor.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.galtenor.update.check.impl.DefaultUpdatePolicy;
import com.galtenor.update.check.impl.DownloadHandler;
import com.galtenor.update.check.impl.JsonResponseParser;
import com.galtenor.update.check.impl.NetworkChecker;
import com.galtenor.update.notice.NoUpdateHandler;
import com.sollevia.kxqp.gs.display.AesCrypto;
import com.sollevia.stubserver.ApiStubServer;
import com.sun.net.httpserver.HttpServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The update jobs (check, ask, download, install) against an update server on 127.0.0.1.
 * The test plays the system's download service: it fetches the enqueued URL and broadcasts
 * DOWNLOAD_COMPLETE, as DownloadManager does. The installed version (manifest) is 1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpdateJobsTest {
    private static final byte[] APK = "apk bytes of version 1.1".getBytes(StandardCharsets.UTF_8);

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;
    private String base;
    private volatile String answer;
    private volatile String postedJson;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/chkversion.php", ex -> reply(ex, answer.getBytes(StandardCharsets.UTF_8)));
        server.createContext("/app.apk", ex -> reply(ex, APK));
        server.createContext("/andr/checkversion", ex -> {
            postedJson = AesCrypto.decrypt(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply(ex, AesCrypto.encrypt(answer).getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("update.server", base);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UpdateManager.getInstance().init(app);
        // Each test has its own storage dirs, but FileProvider keeps the roots it parsed statically.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // A device's download ids start at 1 (0 means none in UpdatePrefs); Robolectric's at 0.
        dm().enqueue(new DownloadManager.Request(Uri.parse(base + "/other")));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
        System.clearProperty("update.server");
    }

    private static void reply(com.sun.net.httpserver.HttpExchange ex, byte[] body) throws java.io.IOException {
        ex.sendResponseHeaders(200, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private String xml(int vc, String showDialog, String md5) {
        return "<infopack><upl pkg=\"com.sollevia.clouds\" vc=\"" + vc + "\" md5=\"" + md5 + "\" vn=\"1.1\""
                + " url=\"" + base + "/app.apk\" sz=\"2048\" showDialog=\"" + showDialog
                + "\" content=\"Fixes\"/></infopack>";
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Dialog awaitDialog() throws InterruptedException {
        for (int i = 0; i < 500 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private DownloadManager dm() {
        return (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    private List<Long> apkDownloads() {
        List<Long> ids = new ArrayList<>();
        try (Cursor c = dm().query(new DownloadManager.Query())) {
            while (c.moveToNext()) {
                if (c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)).endsWith("/app.apk")) {
                    ids.add(c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)));
                }
            }
        }
        return ids;
    }

    /** Does DownloadManager's part for the one enqueued APK download, then broadcasts completion. */
    private void completeDownload() throws Exception {
        assertEquals(1, apkDownloads().size());
        long id = apkDownloads().get(0);
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(dm()).getRequest(id));
        File dest = new File(request.getDestination().getPath());
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            Files.write(dest.toPath(), in.readAllBytes());
        }
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void newerVersion_isOffered_downloaded_checked_andHandedToInstaller() throws Exception {
        answer = xml(2, "2", md5(APK));
        UpdateManager.newBuilder(activity).build().start();

        Dialog dialog = awaitDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("1.1(2.0K)", ((TextView) dialog.findViewById(R.id.version_name_and_size)).getText().toString());
        assertEquals("Fixes", ((TextView) dialog.findViewById(R.id.desc_tv)).getText().toString());
        // The version line spans the layout's 280dp card.
        float density = app.getResources().getDisplayMetrics().density;
        assertEquals(Math.round(280 * density), dialog.findViewById(R.id.version_name_and_size).getWidth());
        click(dialog, R.id.agree_tv);
        assertFalse(dialog.isShowing());

        completeDownload();
        Intent install = nextStarted();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.sollevia.clouds.fileProvider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** The README's example, as it says: the stand-in server and only the caller's two lines. */
    @Test
    public void readmeExample_withTheStandInServer() throws Exception {
        System.clearProperty("update.server");
        ApiStubServer standIn = ApiStubServer.start();
        try {
            JsonObject release = JsonParser.parseString("{pkg:'com.sollevia.clouds',vc:'1',vn:'1.1',sz:'2048',"
                    + "showDialog:'2',content:'Fixes & <more>\\nSecond line',url:'" + standIn.url() + "app.apk',md5:'" + md5(APK) + "'}")
                    .getAsJsonObject();
            standIn.store().release = release;
            standIn.store().apk = APK;
            UpdateManager.getInstance().init(app);
            UpdateManager.newBuilder(activity).build().start();
            assertNull(awaitDialog());

            release.addProperty("vc", "2");
            UpdateManager.newBuilder(activity).build().start();
            Dialog dialog = awaitDialog();
            assertTrue(dialog.isShowing());
            assertEquals("Fixes & <more>\nSecond line",
                    ((TextView) dialog.findViewById(R.id.desc_tv)).getText().toString());
            click(dialog, R.id.agree_tv);
            completeDownload();
            Intent install = nextStarted();
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("com.sollevia.clouds.fileProvider", install.getData().getAuthority());
        } finally {
            standIn.stop();
        }
    }

    @Test
    public void upToDateVersion_showsNoDialog_andTheManualCheckSaysSo() {
        UpdateManager.newBuilder(activity).build().install(xml(1, "3", "x"));
        idle();
        assertNull(ShadowDialog.getLatestDialog());

        UpdateManager.newBuilder(activity).withDownloader(new NoUpdateHandler()).build().install(xml(1, "2", "x"));
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forcedUpdate_cannotBeDeclinedOrClosed() {
        UpdateManager.newBuilder(activity).build().install(xml(2, "3", "x"));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.disagree_tv).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.cb_ignore).getVisibility());
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle();
        assertTrue(dialog.isShowing());

        click(dialog, R.id.agree_tv);
        assertTrue(dialog.isShowing());
        assertFalse(dialog.findViewById(R.id.agree_tv).isEnabled());
        assertEquals(1, apkDownloads().size());
    }

    @Test
    public void declinedVersion_isNotOfferedAgain_butANewerOneIs() {
        for (UpdateTask.UpdateTaskBuilder builder : new UpdateTask.UpdateTaskBuilder[]{
                UpdateManager.newBuilder(activity),
                UpdateManager.newBuilder(activity).withDownloader(new DefaultUpdatePolicy())}) {
            app.getSharedPreferences("UPDATE", Context.MODE_PRIVATE).edit().clear().commit();
            builder.build().install(xml(2, "2", "x"));
            idle();
            click(ShadowDialog.getLatestDialog(), R.id.disagree_tv);
            ShadowDialog.reset();

            builder.build().install(xml(2, "2", "x"));
            idle();
            assertNull(ShadowDialog.getLatestDialog());
            builder.build().install(xml(3, "2", "x"));
            idle();
            assertNotNull(ShadowDialog.getLatestDialog());
            ShadowDialog.reset();
        }
    }

    @Test
    public void noMorePromptChecked_silencesOptionalUpdates() {
        UpdateManager.newBuilder(activity).build().install(xml(2, "2", "x"));
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog, R.id.cb_ignore);
        click(dialog, R.id.agree_tv);
        ShadowDialog.reset();

        UpdateManager.newBuilder(activity).build().install(xml(3, "2", "x"));
        idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void downloadWithWrongMd5_isNotInstalled() throws Exception {
        UpdateManager.newBuilder(activity).build().install(xml(2, "2", md5("other".getBytes())));
        idle();
        click(ShadowDialog.getLatestDialog(), R.id.agree_tv);
        completeDownload();
        assertNull(nextStarted());
    }

    @Test
    public void encryptedPostCheck_offersTheNewerVersion() throws Exception {
        answer = "{\"code\":0,\"data\":{\"vercode\":2,\"vername\":\"1.1\",\"link\":\"" + base
                + "/app.apk\",\"md5\":\"x\",\"size\":2048,\"upd_content\":\"Fixes\",\"force\":0}}";
        UpdateManager.newBuilder(activity).withStarter(new NetworkChecker())
                .withInstaller(new JsonResponseParser()).build().start();

        Dialog dialog = awaitDialog();
        assertEquals("Fixes", ((TextView) dialog.findViewById(R.id.desc_tv)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.disagree_tv).getVisibility());
        JSONObject posted = new JSONObject(postedJson);
        assertEquals("com.sollevia.clouds", posted.getString("pkgname"));
        assertEquals(1, posted.getInt("vc"));
    }

    @Test
    public void jsonAnswer_forceFlag2_isAForcedUpdate() {
        String json = "{\"vercode\":2,\"vername\":\"1.1\",\"link\":\"" + base + "/app.apk\",\"md5\":\"x\","
                + "\"size\":2048,\"upd_content\":\"Fixes\",\"force\":2}";
        UpdateManager.newBuilder(activity).withInstaller(new JsonResponseParser()).build().install(json);
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Fixes", ((TextView) dialog.findViewById(R.id.desc_tv)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.disagree_tv).getVisibility());
    }

    @Test
    public void downloadHandler_installsAnAlreadyDownloadedApk_withoutDownloadingAgain() throws Exception {
        UpdateTask.UpdateTaskBuilder builder = UpdateManager.newBuilder(activity)
                .withDownloader(new DefaultUpdatePolicy()).withScheduler(new DownloadHandler());
        builder.build().install(xml(2, "2", md5(APK)));
        idle();
        click(ShadowDialog.getLatestDialog(), R.id.agree_tv);
        ShadowDialog.reset();
        completeDownload();
        assertNotNull(nextStarted());

        builder.build().install(xml(2, "2", md5(APK)));
        idle();
        click(ShadowDialog.getLatestDialog(), R.id.agree_tv);
        assertNotNull(nextStarted());
        assertEquals(1, apkDownloads().size());
    }
}
